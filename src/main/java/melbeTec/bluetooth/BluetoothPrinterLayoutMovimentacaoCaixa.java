/*
 * Builds the plain text of a caixa's closing report for a Bluetooth printer. gerar reads the line
 * width from the print layout and loads the caixa for the header lines. It then adds four lines
 * for each payment type counted at closing, and linha pads every line to that width. The result
 * goes to BluetoothPrinterLayout.print, which sends it to the printer.
 */
package melbeTec.bluetooth;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;

import melbeTec.model.geral.Caixa;
import melbeTec.utils.GenericUtils;

/**
 * A caixa's closing report (local table caixa_fechamento), laid out in the columns of the print
 * layout given (local table layout_impressao).
 */
public class BluetoothPrinterLayoutMovimentacaoCaixa extends BluetoothPrinterLayout {
    private final Integer mLayoutId;
    private final Integer mCaixaId;

    public BluetoothPrinterLayoutMovimentacaoCaixa(BluetoothPrinter printer, Integer layoutId, Integer caixaId) {
        super(printer);
        mLayoutId = layoutId;
        mCaixaId = caixaId;
    }

    @Override
    protected String gerar() throws Exception {
        // The layout's colunas value is the number of characters per printed line; a missing
        // layout stops the report with a resource message, and a value that isn't an integer makes
        // parseInt throw NumberFormatException.
        String colunas = BaseDados.getInstance().getLoockup(String.valueOf(mLayoutId), "layout_impressao", "_id", "colunas", null);
        if (colunas == null) throw new ExceptionRes(R.string.layout_movimentacao_caixa_nao_encontrado);
        int largura = Integer.parseInt(colunas);
        Caixa caixa = new Caixa();
        caixa.LoadDB(mCaixaId);
        StringBuilder texto = new StringBuilder()
                .append(linha(caixa.getEmpresaFantasia(), "", largura))
                .append(linha("Fechamento do caixa " + mCaixaId, "", largura))
                .append(linha("Data", Formatadores.getInstance().formataData(caixa.getData_hora_fechamento()), largura))
                .append(linha("Terminal " + caixa.getCodTerminal(), caixa.getUsuarioFechamentoNome(), largura));
        // Payment types come in tipo_pagamento id order, each with the amount the system expected
        // and the amount counted.
        Cursor c = BaseDados.getInstance().select("SELECT t.descricao, f.valor_sistema, f.valor_informado FROM caixa_fechamento f"
                + " JOIN tipo_pagamento t ON t._id = f.fk_tipo_pagamento WHERE f.fk_caixa = ? ORDER BY t._id",
                new String[]{String.valueOf(mCaixaId)});
        // The do-while reads a row before moving, so it takes the cursor as already on its first
        // row; when no closing rows exist, only the header is printed.
        if (c != null) {
            do {
                // Signed as the closing screens show it: "-" where money is missing, "+" where it is over.
                float diferenca = c.getFloat(2) - c.getFloat(1);
                // Example: system 100 and informed 110 give 10, printed as +10; zero and negative
                // differences get no prefix here.
                texto.append(linha(c.getString(0), "", largura))
                        .append(linha("  Sistema", GenericUtils.formatarValor(c.getFloat(1)), largura))
                        .append(linha("  Informado", GenericUtils.formatarValor(c.getFloat(2)), largura))
                        .append(linha("  Diferença", (diferenca > 0 ? "+" : "") + GenericUtils.formatarValor(diferenca), largura));
            } while (c.moveToNext());
            c.close();
        }
        return texto.append("\n\n").toString();
    }

    /** The left text and the right one at the line's end, within the columns. */
    private static String linha(String esquerda, String direita, int largura) {
        String e = esquerda == null ? "" : esquerda;
        String d = direita == null ? "" : direita;
        // At least one space always separates the two texts. Example: width 32, a 10-character
        // left text and a 6-character right one give 16 spaces and exactly 32 characters; a
        // 30-character left and 6-character right give 1 space and 37 characters, cut back to 32,
        // so the right text loses its end.
        int espaco = Math.max(1, largura - e.length() - d.length());
        // A new char array is filled with '\0', so the replace yields exactly espaco spaces.
        String linha = e + new String(new char[espaco]).replace('\0', ' ') + d;
        return (linha.length() > largura ? linha.substring(0, largura) : linha) + "\n";
    }
}
