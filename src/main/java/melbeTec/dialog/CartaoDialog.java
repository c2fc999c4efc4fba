/*
 * Lets the user pick an active card of a given type for a company. show starts a server query, and
 * on success exibirCartoes lists the results as "ID - DESCRICAO" in a single-choice dialog. The
 * listener gets onGetCartao with the chosen id, or onGetCartao(0) when the dialog closes without a
 * choice. onErro covers query failures, an empty result and errors while building the list.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.application.br.ExceptionRes;

import melbeTec.replicador.consulta.CartaoConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class CartaoDialog {
    public interface Listener {
        void onErro(Exception ex);
        void onGetCartao(int pIdCartao);
    }

    public static void show(final Activity pActivity, int pEmpresa, TiposComum.CartaoTipo pCartaoTipo, final Listener pListener) throws Exception {
        CartaoConsultaServidor cartaoConsulta = new CartaoConsultaServidor();
        cartaoConsulta.setActivity(pActivity);
        cartaoConsulta.setEmpresaInteger(pEmpresa);
        cartaoConsulta.setTipo(pCartaoTipo);
        cartaoConsulta.setStatus(TiposComum.CartaoStatus.ATIVO);
        cartaoConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    // Runs in the query's finish callback, so the dialog opens only once the
                    // result is ready; exceptions from building it go to onErro rather than to the
                    // caller of show.
                    exibirCartoes(pActivity, cartaoConsulta.getResultado(), pListener);
                } catch (Exception ex) {
                    pListener.onErro(ex);
                }
            }

            @Override
            public void OnErro(String mensagem) {
                pListener.onErro(new Exception(mensagem));
            }
        });

        cartaoConsulta.consultar();
    }

    private static void exibirCartoes(Activity pActivity, final ArrayList<HashMap<String, String>> pRegistros, final Listener pListener) {
        // An empty result is reported as an error, and no dialog is shown.
        if (pRegistros.size() == 0) {
            pListener.onErro(new ExceptionRes(R.string.nenhum_cartao_selecionado_forma_pagamento));
            return;
        }

        ArrayList<String> mListaCartao = new ArrayList<String>();
        for (int i = 0; i < pRegistros.size(); i++) {
            final HashMap<String,String> valores = pRegistros.get(i);
            // Labels follow row order, so the clicked index maps straight back to the same row in
            // pRegistros.
            mListaCartao.add(valores.get("ID") + " - "  + valores.get("DESCRICAO"));
        }

        final AlertDialog.Builder builder            = new AlertDialog.Builder(pActivity);
        final ArrayAdapter<String> cartaoArrayAdapter = new ArrayAdapter<String>(pActivity, android.R.layout.select_dialog_singlechoice, mListaCartao);
        builder.setTitle(R.string.selecione_cartao);
        builder.setSingleChoiceItems(cartaoArrayAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Detach the dismiss listener so the selection is not followed by a "no card" notification
                AlertDialog alert = (AlertDialog) dialog;
                alert.setOnDismissListener(null);
                dialog.dismiss();
                HashMap<String, String> valor = pRegistros.get(which);
                // ID comes back as text and is parsed here; for example, a row with ID "7" yields
                // onGetCartao(7).
                pListener.onGetCartao(Integer.valueOf(valor.get("ID")));
            }
        });

        AlertDialog alert = builder.create();
        // Any close other than a selection, such as back or cancel, reports 0, meaning no card was
        // chosen.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface alert) {
                pListener.onGetCartao(0);
            }
        });

        alert.show();
    }
}
