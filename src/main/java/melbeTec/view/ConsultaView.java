/*
 * Reads payment types from the local tipo_pagamento table, ordered by descricao, and offers them
 * in a single-choice AlertDialog whose pick is reported through the caller's result handler.
 */
package melbeTec.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;

import java.util.ArrayList;
import java.util.List;

/** Lookups of local records. */
public class ConsultaView {

    /** Lists the local payment types that match the filter (SQL built by BaseDadosUtil). */
    public static void TipoPagamento(final View clicado, Activity activity, final DinamicaConsultaView.DinamicaConsultaResult result,
                                     String filtro) {
        // ids and descricoes are filled in the same order, so the tapped position indexes both
        // lists.
        final List<Integer> ids = new ArrayList<>();
        List<String> descricoes = new ArrayList<>();
        Cursor c = BaseDados.getInstance().select("SELECT _id, descricao FROM tipo_pagamento"
                + (filtro == null || filtro.isEmpty() ? "" : " WHERE " + filtro) + " ORDER BY descricao", null);
        if (c != null) {
            do {
                ids.add(c.getInt(0));
                descricoes.add(c.getString(1));
            } while (c.moveToNext());
            c.close();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tipo_pagamento)
                .setItems(descricoes.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the chosen _id together with the id of the view that opened the
                        // lookup, so one handler can serve several fields.
                        result.OnResult(ids.get(which), clicado.getId());
                    }
                })
                .show();
    }
}
