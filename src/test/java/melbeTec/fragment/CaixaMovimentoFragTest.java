/*
 * Checks that CaixaMovimentoFrag writes its edits into the CaixaMovimento item and fills its
 * header from the example data. The fragment gets the movement from Hospedeiro.sCaixaMovimento, so
 * the field is set before hosting. The payment lookup lists the types allowed for the selected
 * movement kind, read here from the list dialog it opens.
 */
package melbeTec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;

import futura.android.util.br.customizacoes.Getlookup;

import inicio.Iniciar;

import melbeTec.model.geral.Caixa;
import melbeTec.model.pedido.CaixaMovimento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaixaMovimentoFragTest {

    /**
     * Joins the list dialog's items, each followed by ';', so an empty list gives "".
     */
    private static String opcoes(AlertDialog consulta) {
        ListView lista = consulta.getListView();
        StringBuilder opcoes = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) opcoes.append(lista.getAdapter().getItem(i)).append(';');
        return opcoes.toString();
    }

    @Test
    public void editsTheMovementBothWaysAndOffersThePaymentTypesOfItsKind() throws Exception {
        Iniciar.carregarDados("exemplo/local.sql");
        Caixa caixa = new Caixa();
        caixa.LoadDB(1);
        // Must be set before hospedar, which creates the fragment at once.
        Hospedeiro.sCaixaMovimento = new CaixaMovimento(caixa);
        CaixaMovimento.Item item = Hospedeiro.sCaixaMovimento.getCaixaItem();
        View tela = Hospedeiro.hospedar(new CaixaMovimentoFrag()).findViewById(android.R.id.custom);

        assertEquals("Loja Centro", ((TextView) tela.findViewById(R.id.CaixaMovimentoFrag_tvEmpresa)).getText().toString());
        assertEquals("3", ((TextView) tela.findViewById(R.id.CaixaMovimentoFrag_tvCodTerminal)).getText().toString());

        ((EditText) tela.findViewById(R.id.CaixaMovimentoFrag_edValor)).setText("12,5");
        assertEquals(12.5f, item.getValor(), 0f);
        EditText historico = tela.findViewById(R.id.CaixaMovimentoFrag_edHistorico);
        historico.setText("Sangria");
        // History is stored only when the field loses focus, so the focus listener is called by
        // hand.
        historico.getOnFocusChangeListener().onFocusChange(historico, false);
        assertEquals("Sangria", item.getHistorico());

        Getlookup lookup = tela.findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento);
        lookup.performClick();
        AlertDialog consulta = (AlertDialog) ShadowDialog.getLatestDialog();
        // For the first movement kind only Dinheiro is offered.
        assertEquals("Dinheiro;", opcoes(consulta));
        // Picking it stores payment type 1 in the item and shows its name in the lookup.
        shadowOf(consulta).clickOnItem(0);
        assertEquals(Integer.valueOf(1), item.getTipoPagamentoInteger());
        assertEquals("Dinheiro", lookup.getAutoFitTextViewText());

        ((Spinner) tela.findViewById(R.id.CaixaMovimentoFrag_spTipoMovimento)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TiposCaixa.TipoMovimento.SAIDA, item.getMovimentoTipo());
        lookup.performClick();
        // For SAIDA four types are offered, in this order.
        assertEquals("Cartão de crédito;Cartão de débito;Cheque;Dinheiro;", opcoes((AlertDialog) ShadowDialog.getLatestDialog()));
    }
}
