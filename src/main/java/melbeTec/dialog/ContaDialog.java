/*
 * Shows a modal "duplicatas" dialog that lists installments taken from a JSON array, one row each
 * with its number, document, due date and amount to receive. The static show method keeps one
 * instance and builds a new dialog only when none is visible for the same activity. The inner
 * adapter reads each row straight from the enclosing instance's mParcelas, so the array must
 * outlive the dialog and keep its order. Dismissing the dialog, for example with its OK button,
 * reaches the caller through the dismiss listener passed in.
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
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.utils.GenericUtils;

public class ContaDialog
{
    private final Activity mActivity;
    private final Dialog mDialog;
    /**
     * Each element is read as a TJSONObject holding DOCUMENTO, DATA_VENCIMENTO and the six money
     * fields that getValorReceber sums.
     */
    private final TJSONArray mParcelas;

    private ContaDialog(Activity pActivity, TJSONObject pContaParcelas, TJSONArray pParcelas, DialogInterface.OnDismissListener pListener)
    {
        mActivity = pActivity;
        mParcelas = pParcelas;
        LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_conta,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(R.string.duplicatas);
        // A null listener is enough: the AlertDialog button dismisses on its own, and that fires
        // the dismiss listener set below.
        builder.setPositiveButton(R.string.Ok, null);
        builder.setView(view);

        RecyclerView rvParcelas = view.findViewById(R.id.DialogConta_rvParcelas);
        rvParcelas.setLayoutManager(new LinearLayoutManager(pActivity));
        rvParcelas.setAdapter(new ParcelaAdapter());

        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setOnDismissListener(pListener);
        // Only outside touches are blocked; the back key can still cancel, which also ends in the
        // dismiss listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public static void show(Activity pActivity, TJSONObject pContaParcelas, TJSONArray pParcelas, DialogInterface.OnDismissListener pListener) throws Exception
    {
        // A new dialog is built if there is no instance, its dialog is hidden, or the activity
        // differs from the owner. A second call while the dialog is up for the same activity does
        // nothing, so that call's array and listener are ignored.
        if (ContaDialog.sIntance == null || ContaDialog.sIntance.mDialog == null || !ContaDialog.sIntance.mDialog.isShowing() || pActivity == null || pActivity != ContaDialog.sIntance.mDialog.getOwnerActivity()) ContaDialog.sIntance = new ContaDialog(pActivity, pContaParcelas, pParcelas, pListener);
    }
    private static ContaDialog sIntance;

    public class ParcelaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public class ParcelaViewHolder extends RecyclerView.ViewHolder
        {
            public LinearLayout mLinearLayout;

            public ParcelaViewHolder(LinearLayout pLinearLayout)
            {
                super(pLinearLayout);
                mLinearLayout = pLinearLayout;
            }
         }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, int pViewType)
        {
            return new ParcelaViewHolder((LinearLayout) LayoutInflater.from(pParent.getContext()).inflate(R.layout.conta_parcela_item, pParent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int pPosition)
        {
            ParcelaViewHolder holder = (ParcelaViewHolder)pViewHolder;
            // The position indexes the array directly, so row order is array order.
            TJSONObject json = (TJSONObject)mParcelas.get(pPosition);

            TextView tvNro = holder.mLinearLayout.findViewById(R.id.ContaParcelaItem_tvNro);
            TextView tvDocumento = holder.mLinearLayout.findViewById(R.id.ContaParcelaItem_tvDocumento);
            TextView tvDataVencimento = holder.mLinearLayout.findViewById(R.id.ContaParcelaItem_tvDataVencimento);
            TextView tvValor = holder.mLinearLayout.findViewById(R.id.ContaParcelaItem_tvValor);

            String documento = ReplicadorBaseCmd.getValorFormatado(json.get("DOCUMENTO").value, ReplicadorBaseCmd.FormatTipo.STRING);
            String dataVencimento = ReplicadorBaseCmd.getValorFormatado(json.get("DATA_VENCIMENTO").value, ReplicadorBaseCmd.FormatTipo.DATE);
            String valor = "R$ " + GenericUtils.formatarValor(getValorReceber(json));

            // The position counts from zero but the label from one: the first row, position 0,
            // shows "1".
            tvNro.setText(String.valueOf(pPosition + 1));
            tvDocumento.setText(documento);
            tvDataVencimento.setText(dataVencimento);
            tvValor.setText(valor);
        }

        /**
         * Adds parcel, fine, interest and financial addition, then subtracts discount and
         * financial fee, all as float. Example: 100 + 2 + 1 + 0 - 5 - 3 = 95. If a field is
         * missing or is not a TJSONNumber, binding that row throws.
         */
        private float getValorReceber(TJSONObject pJson)
        {
            float valorReceber = ((TJSONNumber)pJson.get("VALOR_PARCELA").value).getValue().floatValue();
            valorReceber += ((TJSONNumber)pJson.get("VALOR_MULTA").value).getValue().floatValue();
            valorReceber += ((TJSONNumber)pJson.get("VALOR_JUROS").value).getValue().floatValue();
            valorReceber += ((TJSONNumber)pJson.get("ACRESCIMO_FINANCEIRO").value).getValue().floatValue();
            valorReceber -= ((TJSONNumber)pJson.get("VALOR_DESCONTO").value).getValue().floatValue();
            valorReceber -= ((TJSONNumber)pJson.get("TAXA_FINANCEIRA").value).getValue().floatValue();

            return valorReceber;
        }

        @Override
        public int getItemCount()
        {
            // The array size is cast to int, the type the adapter contract needs.
            return (int)mParcelas.size();
        }
    }
}
