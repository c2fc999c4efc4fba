/*
 * Drives the payment screen of a sales order end to end. abrir loads an order, starts a local
 * server with optional extra SQL and hosts PedidoVendaPagamentoFrag around a Pagamento kept in
 * Hospedeiro.sPagamento. The helpers then click rows, fill the value dialog and read texts back.
 * Every helper needs abrir to have run first, since they share mHospedeiro, mItens and that static
 * Pagamento. UI work is posted to the main looper, so helpers idle it before reading, and
 * ServidorTeste.aguardar is used wherever a server reply must arrive first.
 */
package melbeTec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import inicio.Iniciar;

import melbeTec.model.pedido.Pagamento;
import melbeTec.model.pedido.Pedido;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

/**
 * The 1000dp-tall screen lets the RecyclerView lay out every payment row. Without it,
 * findViewHolderForAdapterPosition could return null for lower rows, and getChildCount would fall
 * short of the item count that linhas checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PedidoVendaPagamentoFragTest {
    private ServidorDataSnap mServidor;
    private Hospedeiro mHospedeiro;
    private RecyclerView mItens;
    /**
     * The last value dialog confirmed by informar; tests wait for a dialog other than this one
     * when a card list is expected.
     */
    private Dialog mValor;

    /**
     * Can be called again within one test to switch order or server script: each call replaces the
     * server and the hosted fragment.
     */
    private void abrir(int pedidoId, String servidor) throws Exception {
        // The local database script is loaded only on the first call; later calls instead stop the
        // server started before.
        if (mServidor == null) Iniciar.carregarDados("exemplo/local.sql");
        else mServidor.parar();
        mServidor = ServidorTeste.iniciar(servidor);
        Pedido pedido = new Pedido();
        pedido.LoadDB(pedidoId);
        // The static slot is filled before hosting, and the tests read the same Pagamento back
        // through it.
        Hospedeiro.sPagamento = new Pagamento(pedido);
        mHospedeiro = Hospedeiro.hospedar(new PedidoVendaPagamentoFrag());
        mItens = mHospedeiro.findViewById(R.id.PagamentoFrag_rvItens);
        // With no animator, added or removed rows change the child count at once; animated
        // removals would stay attached and break the count check in linhas.
        mItens.setItemAnimator(null);
    }

    @After
    public void parar() throws Exception {
        // Only the latest server is still running, because abrir stops each earlier one.
        mServidor.parar();
    }

    private String texto(int id) {
        return ((TextView) mHospedeiro.findViewById(id)).getText().toString();
    }

    private View item(int i) {
        // Pending adapter updates and layout run first, otherwise the holder for row i may not
        // exist yet and itemView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return mItens.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Gives "description value", e.g. "Cheque R$ 30,00".
     */
    private String linha(int i) {
        View linha = item(i);
        return ((TextView) linha.findViewById(R.id.PagamentoItem_tvDescricao)).getText() + " "
                + ((TextView) linha.findViewById(R.id.PagamentoItem_tvValor)).getText();
    }

    /** Rows from the first given on show these texts, and the list has one row per payment item. */
    private void linhas(int primeira, String... textos) {
        for (int i = 0; i < textos.length; i++) assertEquals(textos[i], linha(primeira + i));
        // The child count equals the item count here only because of the tall screen and the
        // disabled animator.
        assertEquals(Hospedeiro.sPagamento.getPagamentoItemCount(), mItens.getChildCount());
    }

    /** Opens item i and returns the value dialog's field. */
    private EditText abrirItem(int i) {
        item(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.DialogPedidoVendaPagamentoItem_edValor);
    }

    /**
     * Types the value, confirms with the positive button and idles so totals and rows are redrawn
     * before the caller asserts.
     */
    private void informar(int i, String valor) {
        abrirItem(i).setText(valor);
        mValor = ShadowDialog.getLatestDialog();
        ((AlertDialog) mValor).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void valuesUpdateEveryTotalAndOnlyCashGivesChange() throws Exception {
        abrir(10, "");
        assertEquals("100,00", texto(R.id.PagamentoFrag_tvTotalPedido));
        assertEquals("12,50", texto(R.id.PagamentoFrag_tvImpostos));
        assertEquals("5,00", texto(R.id.PagamentoFrag_tvDesconto));

        // The value dialog is prefilled with the amount still owed, written with a point, while
        // the screen totals use a comma.
        assertEquals("100.00", abrirItem(3).getText().toString());
        informar(3, "30");
        assertEquals("Cheque R$ 30,00", linha(3));
        assertEquals("30,00", texto(R.id.PagamentoFrag_tvTotalPago));
        // 100,00 total minus 30,00 paid leaves 70,00.
        assertEquals("70,00", texto(R.id.PagamentoFrag_tvRestante));

        // A long click adds a new Cheque row at 0,00 below row 3 and opens its value dialog.
        item(3).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        linhas(3, "Cheque R$ 30,00", "Cheque R$ 0,00", "Troca/Devolução R$ 0,00");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        linhas(3, "Cheque R$ 30,00", "Troca/Devolução R$ 0,00");
        item(3).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.DialogPedidoVendaPagamentoItem_edValor)).setText("10");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming 10 instead keeps the new row, so the cheques now add up to 40,00.
        linhas(3, "Cheque R$ 30,00", "Cheque R$ 10,00", "Troca/Devolução R$ 0,00");

        informar(0, "90");
        // 90 in cash plus 40 in cheques is 130 against a 100 total, so the change is 30,00.
        assertEquals("30,00", texto(R.id.PagamentoFrag_tvTroco));
        informar(0, "50");
        // Cash at 50 brings the paid total to 90; 80 on the credit card would overpay by 70, which
        // only cash may do, so the row is reset to 0,00 and the paid total stays 90,00.
        informar(1, "80");
        assertEquals("Somente pagamento em dinheiro pode ter troco", Iniciar.mensagem());
        assertEquals("Cartão de crédito R$ 0,00", linha(1));
        assertEquals("90,00", texto(R.id.PagamentoFrag_tvTotalPago));
    }

    @Test
    public void cardTypesAskForTheCardAndAnEmptyCardListIsReported() throws Exception {
        abrir(10, "");
        informar(2, "10");
        // After the value is confirmed, the card list arrives from the server, so the test waits
        // for a dialog newer than the value dialog.
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != mValor);
        AlertDialog cartoes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("3 - Elo Débito", cartoes.getListView().getAdapter().getItem(0));
        cartoes.getListView().performItemClick(null, 0, 0);
        // Choosing entry 0 stores card id 3 on row 2.
        assertEquals(3, Hospedeiro.sPagamento.getPagamentoItem(2).getCartaoId());

        abrir(11, "");
        informar(2, "10");
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != mValor);
        // For order 11 the card query comes back empty, so the message is shown and the row
        // returns to 0,00.
        assertEquals("Nenhum cartão cadastrado para esta forma de pagamento", Iniciar.mensagem());
        assertEquals("Cartão de débito R$ 0,00", linha(2));
    }

    @Test
    public void exchangeCreditIsAppliedWhenCompleteAndChosenWhenSimple() throws Exception {
        abrir(11, "");
        // On order 11 the exchange row refuses to open and asks for the order's client.
        item(4).performClick();
        assertEquals("Informe o cliente do pedido para usar troca/devolução", Iniciar.mensagem());

        abrir(10, "");
        informar(0, "60");
        item(4).performClick();
        // The credit is fetched from the server, so the test waits until the row holds a value.
        ServidorTeste.aguardar(() -> Hospedeiro.sPagamento.getPagamentoItem(4).getValor() > 0);
        // 40,00 is what is still owed after 60 in cash, which is below the 45,50 credit that
        // ReplicacaoTest reads for order 10.
        assertEquals("Troca/Devolução R$ 40,00", linha(4));

        // Setting TROCA_PDV_TIPO to '1' makes the exchange simple, so the user picks a past order
        // instead of having the credit applied.
        abrir(10, "UPDATE parametro SET valor = '1' WHERE nome = 'TROCA_PDV_TIPO';");
        item(4).performClick();
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.DialogConta_rvPedidos) != null);
        RecyclerView pedidos = ShadowDialog.getLatestDialog().findViewById(R.id.DialogConta_rvPedidos);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1502", ((TextView) pedidos.getChildAt(1).findViewById(R.id.TrocaDevolucaoItem_tvNroPedido)).getText().toString());
        pedidos.getChildAt(1).performClick();
        // Picking the second order, 1502, applies its 15,50 total.
        assertEquals("Troca/Devolução R$ 15,50", linha(4));
    }
}
