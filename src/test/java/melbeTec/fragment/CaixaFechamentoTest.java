/*
 * Tests the cash closing fragments CaixaFechamentoFrag and PDVCaixaFechamentoFrag, plus
 * MovimentacaoCaixaTipoDialog, hosted in Hospedeiro. iniciar loads the example data and runs extra
 * parameter SQL. It then starts the server and gives Hospedeiro a CaixaFechamento built from caixa
 * row 1, which the fragments fetch through the listener. A closing ends with the host finishing
 * and a broadcast with action caixa_fechamento_intent_filter. aguardarFechamento waits for both;
 * in the broadcast, caixa_fechamento_extra_erro is null on success and holds the reason otherwise.
 */
package melbeTec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Formatadores;

import inicio.Iniciar;

import melbeTec.dialog.MovimentacaoCaixaTipoDialog;
import melbeTec.model.geral.Caixa;
import melbeTec.model.pedido.CaixaFechamento;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class CaixaFechamentoTest {
    /**
     * The cancel test stops this server midway and starts a new one at its end, so parar finds one
     * to stop.
     */
    private ServidorDataSnap mServidor;
    private Hospedeiro mHospedeiro;

    /** Loads the example data with these parameters, then starts the server. */
    private void iniciar(String parametros) throws Exception {
        Iniciar.carregarDados("exemplo/local.sql");
        BaseDados.getInstance().executarScript(parametros);
        mServidor = ServidorTeste.iniciar("");
        Caixa caixa = new Caixa();
        caixa.LoadDB(1);
        // Static and read by the fragments through Hospedeiro.onGetCaixaFechamento, so it must be
        // set before hospedar creates them.
        Hospedeiro.sCaixaFechamento = new CaixaFechamento(caixa);
    }

    @After
    public void parar() throws Exception {
        mServidor.parar();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private View abrirPDV() {
        mHospedeiro = Hospedeiro.hospedar(new PDVCaixaFechamentoFrag());
        // Idles so the fragment's list is bound before the test reads its rows.
        idle();
        return Hospedeiro.sFragment.getView();
    }

    private Intent aguardarFechamento() throws InterruptedException {
        // Polls until the host activity is finishing, which marks the end of the closing.
        ServidorTeste.aguardar(() -> mHospedeiro.isFinishing());
        List<Intent> enviados = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the last broadcast sent as the closing result.
        Intent fechamento = enviados.get(enviados.size() - 1);
        assertEquals("caixa_fechamento_intent_filter", fechamento.getAction());
        return fechamento;
    }

    @Test
    public void confirmationListEditsValuesAndTheResultShowsTheDifferences() throws Exception {
        iniciar("");
        CaixaFechamentoFrag frag = new CaixaFechamentoFrag();
        // Found under the host's container android.R.id.custom, where a non-dialog fragment is
        // added.
        View tela = Hospedeiro.hospedar(frag).findViewById(android.R.id.custom);
        RecyclerView confirmacao = tela.findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
        // By the assertions, row 0 of the confirmation list is Dinheiro.
        assertEquals("Dinheiro", texto(confirmacao.getChildAt(0), R.id.CaixaFechamentoItem_tvDescricao));

        // Clicking a row opens a value dialog whose view is an EditText; its positive button sets
        // the row to 125, shown as "R$ 125,00".
        confirmacao.getChildAt(0).findViewById(R.id.CaixaFechamentoItem_lyMain).performClick();
        AlertDialog valor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(valor).getView()).setText("125");
        valor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("R$ 125,00", texto(confirmacao.getChildAt(0), R.id.CaixaFechamentoItem_tvValor));

        // Called directly to show the results, which compare typed values with expected ones.
        // Dinheiro expects 130 (see the PDV test), so 125 gives -R$ 5,00; the untouched second row
        // gives -R$ 80,00.
        frag.exibirResultadoCaixa();
        idle();
        RecyclerView resultado = tela.findViewById(R.id.CaixaFechamentoFrag_rvItensResultado);
        assertEquals(View.VISIBLE, resultado.getVisibility());
        assertEquals("-R$ 5,00", texto(resultado.getChildAt(0), R.id.CaixaFechamentoResultadoItem_tvDiferenca));
        assertEquals("-R$ 80,00", texto(resultado.getChildAt(1), R.id.CaixaFechamentoResultadoItem_tvDiferenca));
    }

    @Test
    public void pdvConfirmsFinalizesPrintsThroughTheServerAndBroadcasts() throws Exception {
        iniciar("");
        View tela = abrirPDV();
        RecyclerView itens = tela.findViewById(R.id.dialog_caixa_fechamento_itens_recycler_view);
        ((EditText) itens.getChildAt(0).findViewById(R.id.item_caixa_fechamento_valor_numeric_input_cell)).setText("140");
        View botao = tela.findViewById(R.id.dialog_caixa_fechamento_confirmar_button);
        // The first press confirms: the button turns into "Finalizar" and the difference shows,
        // 140 − 130 = +R$ 10,00.
        botao.performClick();
        idle();
        assertEquals("Finalizar", ((TextView) botao).getText().toString());
        assertEquals("+R$ 10,00", texto(itens.getChildAt(0), R.id.item_caixa_fechamento_diferenca_text_view));

        // The second press finalizes, which goes to the server and ends with the broadcast.
        botao.performClick();
        assertNull(aguardarFechamento().getStringExtra("caixa_fechamento_extra_erro"));
        // After closing, caixa row 1 has status "1".
        assertEquals("1", BaseDados.getInstance().getLoockup("1", "caixa", "_id", "status", ""));
        // The server kept a print text for caixa 1 containing the expected 130.00 and the typed
        // 140.00.
        assertTrue(mServidor.linhas("SELECT texto FROM impressao WHERE caixa_id = 1").get(0).get("TEXTO").toString()
                .contains("1 130.00 140.00"));
    }

    @Test
    public void cancelAsksFirstAndAConnectionFailureStillCloses() throws Exception {
        iniciar("");
        // Cancel asks first, and confirming makes the broadcast carry "Operação cancelada pelo
        // usuário".
        abrirPDV().findViewById(R.id.dialog_caixa_fechamento_cancelar_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Operação cancelada pelo usuário", aguardarFechamento().getStringExtra("caixa_fechamento_extra_erro"));

        // With the server stopped, confirm and finalize lead to an AlertDialog. Its positive
        // button still closes, and the broadcast carries no error.
        mServidor.parar();
        View botao = abrirPDV().findViewById(R.id.dialog_caixa_fechamento_confirmar_button);
        botao.performClick();
        botao.performClick();
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(aguardarFechamento().getStringExtra("caixa_fechamento_extra_erro"));
        // A new server is started, so parar has one to stop.
        mServidor = ServidorTeste.iniciar("");
    }

    /** "Finalizar", then Ok in the print type dialog. */
    private void finalizarImprimindo(View botao) throws InterruptedException {
        botao.performClick();
        // Waits for the print type dialog that finalizing opens, then presses its Ok.
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.DialogMovimentacaoImpressao_Ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogMovimentacaoImpressao_Ok).performClick();
    }

    @Test
    public void bluetoothPrintingGoesThroughThePrintTypeDialogAndARetryClosesOnce() throws Exception {
        // Turns on Bluetooth printing with printer name MPT-II, sets LAYOUT_MOVIMENTACAO_CAIXA and
        // gives every print layout 30 columns.
        iniciar("INSERT INTO parametro VALUES ('UTILIZA_IMPRESSORA_BLUETOOTH', 'S'),"
                + " ('IMPRESSORA_BLUETOOTH_NOME', 'MPT-II'), ('LAYOUT_MOVIMENTACAO_CAIXA', '1');"
                + " UPDATE layout_impressao SET colunas = 30;");
        ShadowBluetoothAdapter adaptador = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adaptador.setEnabled(true);
        // A device named like the configured printer, not yet paired with the adapter.
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        ((ShadowBluetoothDevice) Shadow.extract(impressora)).setName("MPT-II");

        View tela = abrirPDV();
        RecyclerView itens = tela.findViewById(R.id.dialog_caixa_fechamento_itens_recycler_view);
        ((EditText) itens.getChildAt(0).findViewById(R.id.item_caixa_fechamento_valor_numeric_input_cell)).setText("140");
        View botao = tela.findViewById(R.id.dialog_caixa_fechamento_confirmar_button);
        botao.performClick();
        finalizarImprimindo(botao);
        // Waits until the progress dialog is gone. The unpaired printer cannot be reached, the
        // message shows, and the button stays "Finalizar" for a retry.
        ServidorTeste.aguardar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Erro ao conectar à impressora Bluetooth", Iniciar.mensagem());
        assertEquals("Finalizar", ((TextView) botao).getText().toString());

        // Pairs the device, so the retry can connect.
        adaptador.setBondedDevices(Collections.singleton(impressora));
        finalizarImprimindo(botao);
        assertNull(aguardarFechamento().getStringExtra("caixa_fechamento_extra_erro"));
        // Two caixa_fechamento rows for caixa 1 are expected after the failed attempt and the
        // retry.
        assertEquals(2, BaseDados.getInstance().select("SELECT _id FROM caixa_fechamento WHERE fk_caixa = 1", null).getCount());
        // Reads the bytes sent to the printer from the shadow socket's output sink; ISO-8859-1
        // maps each byte to one char.
        PipedInputStream saida = ((ShadowBluetoothSocket) Shadow.extract(impressora.createRfcommSocketToServiceRecord(UUID.randomUUID())))
                .getOutputStreamSink();
        byte[] impresso = new byte[saida.available()];
        saida.read(impresso);
        String comprovante = new String(impresso, StandardCharsets.ISO_8859_1);
        // The receipt holds the closing date as Formatadores formats it, Dinheiro once only, and
        // both differences.
        assertTrue(comprovante, comprovante.contains(Formatadores.getInstance()
                .formataData(Hospedeiro.sCaixaFechamento.getCaixa().getData_hora_fechamento())));
        assertEquals(comprovante.indexOf("Dinheiro"), comprovante.lastIndexOf("Dinheiro"));
        assertTrue(comprovante, comprovante.contains("+10,00") && comprovante.contains("-80,00"));
    }

    @Test
    public void printTypeDialogOkReachesItsListener() throws Exception {
        iniciar("");
        final boolean[] escolhido = {false};
        // Shows the dialog for record 1 over a host running CaixaMovimentoFrag.
        MovimentacaoCaixaTipoDialog.show(Hospedeiro.hospedar(new CaixaMovimentoFrag()), 1, new MovimentacaoCaixaTipoDialog.Listener() {
            @Override public void onGetMovimentacaoImpressaoTipo() { escolhido[0] = true; }
            @Override public void onErro(Exception e) { }
        });
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.DialogMovimentacaoImpressao_Ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogMovimentacaoImpressao_Ok).performClick();
        assertTrue(escolhido[0]);
    }
}
