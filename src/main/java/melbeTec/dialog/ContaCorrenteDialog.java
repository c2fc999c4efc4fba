/*
 * Lets the user pick an active current account of a company. show queries the server for cash
 * accounts when the billing type is EM_CARTEIRA and for bank accounts otherwise. On success, each
 * row is listed as "DESCRICAO NUMERO_CONTA" in a single-choice dialog. Choosing an entry dismisses
 * the dialog and passes the row's ID to onGetContaCorrente, and query failures or errors while
 * building the list go to onErro.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import melbeTec.replicador.consulta.ContaCorrenteConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class ContaCorrenteDialog {
    public interface Listener {
        void onErro(Exception ex);
        void onGetContaCorrente(int pIdContaCorrente);
    }

    public static void show(final Activity pActivity, int pIdEmpresa, TiposComum.CobrancaTipo pTipoCobranca, final Listener pListener) throws Exception {
        ContaCorrenteConsultaServidor contaCorrenteConsulta = new ContaCorrenteConsultaServidor();
        contaCorrenteConsulta.setEmpresaInteger(pIdEmpresa);
        contaCorrenteConsulta.setStatus(TiposComum.ContaCorrenteStatus.ATIVO);
        // Billing type picks the account type: EM_CARTEIRA maps to CAIXA, and every other value,
        // null included, maps to BANCO.
        if (pTipoCobranca == TiposComum.CobrancaTipo.EM_CARTEIRA) {
            contaCorrenteConsulta.setTipo(TiposComum.ContaCorrenteTipo.CAIXA);
        } else {
            contaCorrenteConsulta.setTipo(TiposComum.ContaCorrenteTipo.BANCO);
        }
        contaCorrenteConsulta.setActivity(pActivity);
        contaCorrenteConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    // Runs when the query finishes; exceptions raised here reach onErro, not the
                    // caller of show.
                    exibirContaCorrente(pActivity, contaCorrenteConsulta.getResultado(), pListener);
                } catch (Exception ex) {
                    pListener.onErro(ex);
                }
            }

            @Override
            public void OnErro(String mensagem) {
                pListener.onErro(new Exception(mensagem));
            }
        });

        contaCorrenteConsulta.consultar();
    }

    private static void exibirContaCorrente(Activity pActivity, final ArrayList<HashMap<String, String>> pRegistros, final Listener pListener) {
        // An empty result is not special-cased, so the dialog opens with no entries.
        ArrayList<String> mListaContaCorrente = new ArrayList<String>();
        for (int i = 0; i < pRegistros.size(); i++) {
            final HashMap<String,String> valores = pRegistros.get(i);
            mListaContaCorrente.add(valores.get("DESCRICAO") + " " + valores.get("NUMERO_CONTA"));
        }

        final AlertDialog.Builder builderContaCorrente            = new AlertDialog.Builder(pActivity);
        final ArrayAdapter<String> contaCorrenteArrayAdapter = new ArrayAdapter<String>(pActivity, android.R.layout.select_dialog_singlechoice, mListaContaCorrente);
        builderContaCorrente.setTitle(R.string.selecione_conta_corrente);
        builderContaCorrente.setSingleChoiceItems(contaCorrenteArrayAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String,String> valor = pRegistros.get(which);
                // The index matches the row order used for the labels; for example, choosing a row
                // with ID "12" gives onGetContaCorrente(12).
                pListener.onGetContaCorrente(Integer.valueOf(valor.get("ID")));
            }
        });

        // Closing without a choice calls nothing on the listener, since no dismiss or cancel
        // handler is set.
        builderContaCorrente.create().show();
    }
}
