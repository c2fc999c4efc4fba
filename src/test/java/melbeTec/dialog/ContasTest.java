/*
 * Robolectric tests against a test DataSnap server started for each test. One lists the accounts
 * that ContaCorrenteDialog offers for each billing type and checks which id the last entry hands
 * back. The other fetches installments with ControleReplicacaoGetRegistrosSQL, waits for its
 * success callback, and shows them in ContaDialog to check the document, due date and money
 * formatting.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import melbeTec.replicador.controle.ControleReplicacaoGetRegistrosSQL;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class ContasTest {
    private ServidorDataSnap mServidor;
    private Activity mActivity;
    /**
     * Holds the last account id a listener reported, shared across calls to contas.
     */
    private final int[] mConta = {0};

    @Before
    public void iniciar() throws Exception {
        mServidor = ServidorTeste.iniciar("");
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void parar() throws Exception {
        mServidor.parar();
    }

    private String contas(TiposComum.CobrancaTipo cobranca) throws Exception {
        // The previous dialog is remembered so the wait ends only when a new list dialog appears.
        final Object anterior = ShadowDialog.getLatestDialog();
        ContaCorrenteDialog.show(mActivity, 1, cobranca, new ContaCorrenteDialog.Listener() {
            @Override public void onErro(Exception ex) { }
            @Override public void onGetContaCorrente(int pIdContaCorrente) { mConta[0] = pIdContaCorrente; }
        });
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != anterior);
        AlertDialog lista = (AlertDialog) ShadowDialog.getLatestDialog();
        StringBuilder contas = new StringBuilder();
        for (int i = 0; i < lista.getListView().getAdapter().getCount(); i++)
            contas.append(lista.getListView().getAdapter().getItem(i)).append(';');
        // Always picks the last entry, so the test can read that entry's id from mConta.
        lista.getListView().performItemClick(null, lista.getListView().getAdapter().getCount() - 1, 0);
        return contas.toString();
    }

    @Test
    public void listsTheCompanysActiveCashOrBankAccounts() throws Exception {
        // In carteira a single cash account is offered and handed back as id 1; for boleto two
        // accounts are listed, and the last is id 3.
        assertEquals("Caixa Loja 001;", contas(TiposComum.CobrancaTipo.EM_CARTEIRA));
        assertEquals(1, mConta[0]);
        assertEquals("Banco do Brasil 12345-6;Itaú 98765-4;", contas(TiposComum.CobrancaTipo.BOLETO));
        assertEquals(3, mConta[0]);
    }

    @Test
    public void listsEachInstallmentWithItsAmountDue() throws Exception {
        final ControleReplicacaoGetRegistrosSQL parcelas = new ControleReplicacaoGetRegistrosSQL();
        // 7 is bound to the placeholder.
        parcelas.setSQL("SELECT * FROM conta_receber WHERE conta_id = ? ORDER BY documento", 7);
        final boolean[] fim = {false};
        parcelas.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override public void OnSucesso() { fim[0] = true; }
            @Override public void OnErro(String mensagem) { }
        });
        // execute works on its own thread; OnSucesso fires on the UI thread, which aguardar waits
        // for.
        parcelas.execute(mActivity);
        ServidorTeste.aguardar(() -> fim[0]);

        ContaDialog.show(mActivity, null, parcelas.getResult(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = ShadowDialog.getLatestDialog().findViewById(R.id.DialogConta_rvParcelas);
        View primeira = lista.getChildAt(0);
        assertEquals("DUP-1501/1", ((TextView) primeira.findViewById(R.id.ContaParcelaItem_tvDocumento)).getText().toString());
        assertEquals("20/12/2026", ((TextView) primeira.findViewById(R.id.ContaParcelaItem_tvDataVencimento)).getText().toString());
        // Amounts print with R$ and comma decimals: 95,00 for the first row and 100,00 for the
        // second.
        assertEquals("R$ 95,00", ((TextView) primeira.findViewById(R.id.ContaParcelaItem_tvValor)).getText().toString());
        assertEquals("R$ 100,00", ((TextView) lista.getChildAt(1).findViewById(R.id.ContaParcelaItem_tvValor)).getText().toString());
    }
}
