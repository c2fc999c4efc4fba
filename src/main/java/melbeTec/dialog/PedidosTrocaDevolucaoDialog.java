/*
 * Lists orders from a JSON array in a modal dialog and reports the one the user picks. Each row is
 * filled from the order's ID, number, customer name, date and total, formatted through
 * ReplicadorBaseCmd. Tapping a row sends that order's JSON to the listener and closes the dialog.
 * Closing it any other way sends null instead, so the listener gets one call per dialog however it
 * ends. A static instance stops a second copy opening while one is showing for the same activity.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.replicador.br.base.ReplicadorBaseCmd;

public class PedidosTrocaDevolucaoDialog {

    public interface Listener {
        void onGetPedido(TJSONObject pPedido);
    }

    /**
     * Last dialog created. show returns early while this one is still showing for the same
     * activity; otherwise it is replaced.
     */
    private static PedidosTrocaDevolucaoDialog sIntance;
    private final Activity mActivity;
    private final Dialog mDialog;
    /**
     * The adapter reads its rows from this array by position, so the array's size sets the row
     * count.
     */
    private final TJSONArray mPedidos;

    public static void show(Activity pActivity, TJSONArray pPedidos, Listener pListener) throws Exception {
        if (sIntance != null &&
            sIntance.mDialog != null &&
            sIntance.mDialog.isShowing()) {
            if (pActivity != null &&
                    pActivity == sIntance.mDialog.getOwnerActivity())
                return;
        }
        sIntance = new PedidosTrocaDevolucaoDialog(pActivity, pPedidos, pListener);
    }

    private PedidosTrocaDevolucaoDialog(Activity pActivity, TJSONArray pPedidos, Listener pListener) {
        mActivity = pActivity;
        mPedidos = pPedidos;
        LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_troca_devolucao, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(R.string.trocas_devolucoes);
        builder.setView(customView);
        final RecyclerView rvPedidos = customView.findViewById(R.id.DialogConta_rvPedidos);
        rvPedidos.setLayoutManager(new LinearLayoutManager(pActivity));
        ParcelaAdapter mParcelaAdapter = new ParcelaAdapter(pListener);
        rvPedidos.setAdapter(mParcelaAdapter);
        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        // Runs on every dismissal, including the back key, and null tells the listener nothing was
        // chosen. A row click removes this listener before dismissing.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pListener.onGetPedido(null);
            }
        });
        // Touches outside the dialog are ignored, so leaving without a pick goes through dismissal
        // and still produces the null callback.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Holds only the row layout; its child views are looked up again on each bind.
     */
    public class ParcelaViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public ParcelaViewHolder(LinearLayout pLinearLayout) {
            super(pLinearLayout);
            mLinearLayout = pLinearLayout;
        }
    }

    /**
     * An inner, non-static class, so it reads the outer mPedidos and mDialog directly.
     */
    public class ParcelaAdapter extends RecyclerView.Adapter<ParcelaViewHolder> {
        private PedidosTrocaDevolucaoDialog.Listener mListener;

        public ParcelaAdapter(PedidosTrocaDevolucaoDialog.Listener pListener) {
            mListener = pListener;
        }

        @Override
        public PedidosTrocaDevolucaoDialog.ParcelaViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
            LinearLayout lnTitulo = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.troca_devolucao_item, parent, false);
            ParcelaViewHolder vh = new ParcelaViewHolder(lnTitulo);
            return vh;
        }

        @Override
        public void onBindViewHolder(ParcelaViewHolder pHolder, int pPosition) {
            // The position is used directly as the array index, and the cast requires each element
            // to be a TJSONObject holding the five keys read below.
            final TJSONObject json = (TJSONObject) mPedidos.get(pPosition);
            TextView tvId = pHolder.mLinearLayout.findViewById(R.id.TrocaDevolucaoItem_tvId);
            TextView tvNroPedido = pHolder.mLinearLayout.findViewById(R.id.TrocaDevolucaoItem_tvNroPedido);
            TextView tvCliente = pHolder.mLinearLayout.findViewById(R.id.TrocaDevolucaoItem_tvCliente);
            TextView tvDataEntradaSaida = pHolder.mLinearLayout.findViewById(R.id.TrocaDevolucaoItem_tvDataEntradaSaida);
            TextView tvValor = pHolder.mLinearLayout.findViewById(R.id.TrocaDevolucaoItem_tvValor);

            String id = ReplicadorBaseCmd.getValorFormatado(json.get("ID").value, ReplicadorBaseCmd.FormatTipo.INTEGER);
            String nroPedido = ReplicadorBaseCmd.getValorFormatado(json.get("NRO_PEDIDO").value, ReplicadorBaseCmd.FormatTipo.INTEGER);
            String cliente = ReplicadorBaseCmd.getValorFormatado(json.get("RAZAO_SOCIAL").value, ReplicadorBaseCmd.FormatTipo.STRING);
            String dataEntradaSaida = ReplicadorBaseCmd.getValorFormatado(json.get("DATA_SAIDA_ENTRADA").value, ReplicadorBaseCmd.FormatTipo.DATE);
            // The total gets a literal "R$ " prefix in front of the FLOAT-formatted value.
            String valor = "R$ " + ReplicadorBaseCmd.getValorFormatado(json.get("TOTAL_PEDIDO").value, ReplicadorBaseCmd.FormatTipo.FLOAT);
            tvId.setText(id);
            tvNroPedido.setText(nroPedido);
            tvCliente.setText(cliente);
            tvDataEntradaSaida.setText(dataEntradaSaida);
            tvValor.setText(valor);

            pHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    // Removed before the dismiss below, so the chosen order is not followed by a
                    // second, null callback.
                    mDialog.setOnDismissListener(null);
                    mListener.onGetPedido(json);
                    mDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The array's size is cast to int, as the adapter API requires.
            return (int) mPedidos.size();
        }
    }
}
