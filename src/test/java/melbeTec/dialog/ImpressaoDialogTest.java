/*
 * Drives PedidoImpressaoTipoDialog and DocAuxiliarImpressaoDialog under Robolectric against the
 * example data and a server started per test, then checks what each dialog shows and hands back.
 * Each test first calls iniciar, which loads the example script, runs its extra SQL, starts the
 * server with its own script and builds a BaseActivity; parar stops that server after every test.
 * abrir shows the order dialog and polls until either the listener has answered or a new dialog
 * with the Ok button exists. The test then reads either mEscolha or the returned root view.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import inicio.Iniciar;

import melbeTec.view.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class ImpressaoDialogTest {
    private ServidorDataSnap mServidor;
    private Activity mActivity;
    /**
     * Last answer seen by mListener: null while none came, "erro" on failure, otherwise the joined
     * arguments of the choice.
     */
    private String mEscolha;

    private final PedidoImpressaoTipoDialog.Listener mListener = new PedidoImpressaoTipoDialog.Listener() {
        @Override
        public void onGetPedidoImpressaoTipo(PedidoImpressaoTipoDialog.PedidoImpressaoTipo tipo, boolean reimprimir, String impressora,
                                             ReplicadorConfig.ReplicadorTipoImpressao tipoImpressora, Integer nroDevias,
                                             ReplicadorConfig.ReplicadorTipoPapel bobina) {
            // Joins type, reprint flag, printer, printer type and copy count with single spaces;
            // the bobina argument is left out, so no assertion sees it. Example: PEDIDO, false,
            // Cozinha, LASER, 2 gives "PEDIDO false Cozinha LASER 2", and a null printer becomes
            // the text "null".
            mEscolha = tipo.name() + " " + reimprimir + " " + impressora + " " + tipoImpressora + " " + nroDevias;
        }

        @Override
        public void onErro(Exception exception) {
            mEscolha = "erro";
        }
    };

    /**
     * The order matters: the example data is loaded before the parameter script, which inserts
     * into its tables, and the server is up before any dialog opens, since the dialogs' lookups go
     * to it.
     */
    private void iniciar(String parametros, String servidor) throws Exception {
        Iniciar.carregarDados("exemplo/local.sql");
        BaseDados.getInstance().executarScript(parametros);
        // The second script runs on the server side; dropping nota_fiscal there is how the failure
        // test makes the lookup fail.
        mServidor = ServidorTeste.iniciar(servidor);
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void parar() throws Exception {
        mServidor.parar();
    }

    /** Opens the order's print dialog with every type and waits for it. */
    private View abrir(int pedidoId) throws InterruptedException {
        // Remembers the latest dialog before showing, so the wait can tell a freshly opened dialog
        // from one left by an earlier abrir.
        final Dialog anterior = ShadowDialog.getLatestDialog();
        // Cleared so that an answer from an earlier open cannot end the wait at once.
        mEscolha = null;
        PedidoImpressaoTipoDialog.show(mActivity, pedidoId, PedidoImpressaoTipoDialog.PedidoImpressaoTipo.values(), mListener);
        // aguardar polls until the condition holds. It ends either on a listener answer, such as
        // onErro, or once a new dialog carries the Ok button, since the dialog may only appear
        // after its lookup.
        ServidorTeste.aguardar(() -> mEscolha != null || (ShadowDialog.getLatestDialog() != anterior
                && ShadowDialog.getLatestDialog().findViewById(R.id.DialogPedidoImpressao_Ok) != null));
        // Returns null when the listener already answered, so callers that expect the dialog get
        // no view in that case.
        return mEscolha != null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.DialogPedidoImpressao_Ok).getRootView();
    }

    private static boolean marcado(View tela, int card) {
        // Reads the checked state of a CheckableCardView, which is separate from the enabled state
        // that other assertions check.
        return ((futura.android.util.br.customizacoes.CheckableCardView) tela.findViewById(card)).isChecked();
    }

    @Test
    public void orderDialogListsTheServersPrintersRemembersTheChoiceAndHandsItBack() throws Exception {
        iniciar("", "");
        View tela = abrir(10);
        Spinner impressoras = tela.findViewById(R.id.DialogPedidoImpressao_spImpressora);
        // The example server data yields exactly two printers.
        assertEquals(2, impressoras.getAdapter().getCount());
        assertFalse(marcado(tela, R.id.DialogPedidoImpressao_chkcardimplaser));
        tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintpedido).performClick();
        tela.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser).performClick();
        impressoras.setSelection(1);
        // Spinner selection callbacks go through the main looper, so idling delivers the selection
        // before Ok is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) tela.findViewById(R.id.DialogPedidoImpressao_edNroVias)).setText("2");
        tela.findViewById(R.id.DialogPedidoImpressao_Ok).performClick();
        // Expected answer: type PEDIDO, not a reprint, Cozinha at index 1, LASER, and 2 copies.
        assertEquals("PEDIDO false Cozinha LASER 2", mEscolha);

        // Reopening the same order starts from the previous choice: the printer selection and both
        // checked cards come back.
        tela = abrir(10);
        assertEquals("Cozinha", ((Spinner) tela.findViewById(R.id.DialogPedidoImpressao_spImpressora)).getSelectedItem());
        assertTrue(marcado(tela, R.id.DialogPedidoImpressao_chkcardprintpedido));
        assertTrue(marcado(tela, R.id.DialogPedidoImpressao_chkcardimplaser));
        ((EditText) tela.findViewById(R.id.DialogPedidoImpressao_edNroVias)).setText("x");
        tela.findViewById(R.id.DialogPedidoImpressao_Ok).performClick();
        assertEquals("Número de vias inválido", Iniciar.mensagem());
        assertEquals(null, mEscolha);
    }

    @Test
    public void reprintFollowsTheFiscalDocumentAndTheOrderStatus() throws Exception {
        iniciar("", "");
        // Stores this value under tipo_impressao_choose_option before opening. With it, the laser
        // card starts unchecked and Ok without a printer type shows the message below.
        FuncoesUteis.getSharedPreferences().edit().putInt("tipo_impressao_choose_option", 3).commit();
        // The enabled reprint cards follow the order's data: order 20 allows NFC-e but not SAT,
        // and order 21 the reverse.
        View tela = abrir(20);
        assertFalse(tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat).isEnabled());
        assertTrue(tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce).isEnabled());
        assertFalse(marcado(tela, R.id.DialogPedidoImpressao_chkcardimplaser));
        tela.findViewById(R.id.DialogPedidoImpressao_Ok).performClick();
        assertEquals("Selecione o tipo de impressora", Iniciar.mensagem());

        tela = abrir(21);
        assertFalse(tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce).isEnabled());
        assertTrue(tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintsat).isEnabled());
    }

    @Test
    public void remoteModeOffersBluetoothOnly() throws Exception {
        // Adds parameters SERVIDOR_PREFERENCIAL = 2 and UTILIZA_IMPRESSORA_BLUETOOTH = S. With
        // them Bluetooth starts checked, and the laser and NFC-e cards are disabled.
        iniciar("INSERT INTO parametro VALUES ('SERVIDOR_PREFERENCIAL', '2'), ('UTILIZA_IMPRESSORA_BLUETOOTH', 'S');", "");
        View tela = abrir(10);
        assertTrue(marcado(tela, R.id.DialogPedidoImpressao_chkcardimpbluetooth));
        assertFalse(tela.findViewById(R.id.DialogPedidoImpressao_chkcardimplaser).isEnabled());
        assertFalse(tela.findViewById(R.id.DialogPedidoImpressao_chkcardprintnfce).isEnabled());
        tela.findViewById(R.id.DialogPedidoImpressao_Ok).performClick();
        // No printer is picked in this mode, so impressora arrives as null and the copy count
        // comes back as 1.
        assertEquals("PEDIDO false null BLUETOOTH 1", mEscolha);
    }

    @Test
    public void aFailedDocumentLookupReachesOnErro() throws Exception {
        // The table is dropped on the server only, so the dialog's document lookup fails and
        // reaches onErro instead of opening.
        iniciar("", "DROP TABLE nota_fiscal;");
        // abrir returns null here, because mEscolha is already set when the wait ends.
        abrir(10);
        assertEquals("erro", mEscolha);
    }

    @Test
    public void auxiliaryDocumentDialogListsAndRemembersThePrinter() throws Exception {
        iniciar("", "");
        // One-element array, so the anonymous listener can store the chosen printer name.
        final String[] impressora = {null};
        DocAuxiliarImpressaoDialog.Listener listener = new DocAuxiliarImpressaoDialog.Listener() {
            @Override public void onGetDocAuxiliarImpressora(String nome) { impressora[0] = nome; }
            @Override public void onErro(Exception exception) { }
        };
        // Two rounds: the first starts at Balcão, and the second starts at Cozinha, the printer
        // picked in the first round.
        for (int vez = 0; vez < 2; vez++) {
            final Dialog anterior = ShadowDialog.getLatestDialog();
            DocAuxiliarImpressaoDialog.show(mActivity, listener);
            // Waits until the latest dialog differs from the one remembered before show.
            ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != anterior);
            Dialog dialog = ShadowDialog.getLatestDialog();
            Spinner impressoras = dialog.findViewById(R.id.DialogDocAuxiliarImpressao_spImpressora);
            assertEquals(vez == 0 ? "Balcão" : "Cozinha", impressoras.getSelectedItem());
            // Index 1 is Cozinha, as the listener's answer after Ok shows.
            impressoras.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            dialog.findViewById(R.id.DialogDocAuxiliarImpressao_Ok).performClick();
            assertEquals("Cozinha", impressora[0]);
        }
    }
}
