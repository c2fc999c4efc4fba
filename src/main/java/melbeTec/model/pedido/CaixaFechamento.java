package melbeTec.model.pedido;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Caixa;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.TipoPagamento;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The closing of a caixa: per payment type, what its movements add up to (entries less exits,
 * local table caixa_movimento) against what the user counted.
 */
public class CaixaFechamento {
    public interface FinalizacaoListener {
        void onSucesso(boolean imprimir);

        void onErro(Exception ex);

        void onErroConexao();
    }

    /** One payment type of the closing. */
    public static class Item {
        private final TipoPagamento mTipoPagamento;
        private final float mValorSistema;
        private float mValor;

        Item(TipoPagamento tipoPagamento, float valorSistema) {
            mTipoPagamento = tipoPagamento;
            mValorSistema = valorSistema;
        }

        public TipoPagamento getTipoPagamento() { return mTipoPagamento; }

        /** What the user counted. */
        public Float getValor() { return mValor; }
        public void setValor(float valor) { mValor = valor; }

        /** What the movements add up to less what was counted: positive when money is missing. */
        public float getDiferenca() { return mValorSistema - mValor; }
    }

    private final Caixa mCaixa;
    private final ArrayList<Item> mItens = new ArrayList<>();
    private boolean mConfirmado;

    public CaixaFechamento(Caixa caixa) {
        mCaixa = caixa;
        Cursor c = BaseDados.getInstance().select("SELECT fk_tipo_pagamento, SUM(CASE tipo WHEN 0 THEN valor ELSE -valor END)"
                + " FROM caixa_movimento WHERE fk_caixa = ? GROUP BY fk_tipo_pagamento ORDER BY fk_tipo_pagamento",
                new String[]{String.valueOf(caixa.getId())});
        if (c == null) return;
        do mItens.add(new Item(TipoPagamento.load(c.getInt(0)), c.getFloat(1))); while (c.moveToNext());
        c.close();
    }

    public Caixa getCaixa() { return mCaixa; }
    public ArrayList<Item> getItensConfirmacao() { return mItens; }
    public ArrayList<Item> getItensResultado() { return mItens; }
    public boolean isConfirmado() { return mConfirmado; }

    /** The user confirms the counted values; the differences are then shown. */
    public void confirmar() {
        mConfirmado = true;
    }

    /**
     * Closes the caixa in the local database (its closing rows replaced, so a retry keeps one set), then sends the closing to the company server off the
     * UI thread; the listener hears on the UI thread (whether to print: parameter
     * IMPRIMIR_FECHAMENTO_CAIXA).
     */
    public void finalizar(final FinalizacaoListener listener) {
        final StringBuilder itens = new StringBuilder();
        SQLiteDatabase db = BaseDados.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues caixa = new ContentValues();
            caixa.put("status", 1);
            caixa.put("data_hora_fechamento", System.currentTimeMillis());
            if (ControleAcesso.getInstance().getUser_current() != null)
                caixa.put("fk_usuario_fechamento", ControleAcesso.getInstance().getUser_current().getId());
            db.update("caixa", caixa, "_id = ?", new String[]{String.valueOf(mCaixa.getId())});
            db.delete("caixa_fechamento", "fk_caixa = ?", new String[]{String.valueOf(mCaixa.getId())});
            for (Item item : mItens) {
                ContentValues linha = new ContentValues();
                linha.put("fk_caixa", mCaixa.getId());
                linha.put("fk_tipo_pagamento", item.getTipoPagamento().getId());
                linha.put("valor_sistema", item.mValorSistema);
                linha.put("valor_informado", item.mValor);
                db.insertOrThrow("caixa_fechamento", null, linha);
                itens.append(itens.length() == 0 ? "" : ",").append(String.format(Locale.US, "%d:%.2f:%.2f",
                        item.getTipoPagamento().getId(), item.mValorSistema, item.mValor));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        mCaixa.LoadDB(mCaixa.getId());

        final boolean imprimir = Parametros.getInstace().getImprimirFechamentoCaixa();
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplicadorSincronoRunnable.conectar().FinalizarCaixa(mCaixa.getId(), itens.toString());
                    ui.post(new Runnable() { @Override public void run() { listener.onSucesso(imprimir); } });
                } catch (final IOException e) {
                    ui.post(new Runnable() { @Override public void run() { listener.onErroConexao(); } });
                } catch (final Exception e) {
                    ui.post(new Runnable() { @Override public void run() { listener.onErro(e); } });
                }
            }
        }).start();
    }
}
