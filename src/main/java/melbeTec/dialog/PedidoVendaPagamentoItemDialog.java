/*
 * Shows a modal dialog where the user enters the amount for one payment item. The field starts at
 * the item's own value or, when that is zero, at the amount still remaining on the payment. The
 * edit text is bound two-way to the Valor property, so getValor reads what was typed. OK, the
 * keyboard Done action and Enter all go to confirmar, which passes the amount to the listener and
 * closes the dialog only if the listener does not throw. Cancel closes the dialog and reports
 * onCancel. A static reference stops a second dialog opening over one already showing for the same
 * activity.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.Pagamento;
import melbeTec.model.pedido.Pagamento.PagamentoItem;

public class PedidoVendaPagamentoItemDialog {
    public interface Listener {
        void onSetValor(PagamentoItem pPagamentoItem, Float Valor) throws Exception;

        void onCancel(PagamentoItem pPagamentoItem);
    }

    /**
     * Last dialog created. show checks it to skip a duplicate open while it is still showing in
     * the same activity, and replaces it in every other case.
     */
    private static PedidoVendaPagamentoItemDialog sIntance;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final PagamentoItem mPagamentoItem;
    private final Listener mListener;

    public static void show(Activity pActivity, PagamentoItem pPagamentoItem, Listener pListener, Pagamento pPagamento) throws Exception {
        if (sIntance != null &&
                sIntance.mDialog != null &&
                sIntance.mDialog.isShowing()) {
            // A dialog that is showing but owned by a different activity does not block; a new
            // dialog is built and becomes the static instance.
            if (pActivity != null &&
                    pActivity == sIntance.mDialog.getOwnerActivity())
                return;
        }
        sIntance = new PedidoVendaPagamentoItemDialog(pActivity, pPagamentoItem, pListener, pPagamento);
    }
    /**
     * Backs the property that the UiBinder looks up by the name "Valor" in the constructor.
     */
    private final TrackableField<Float> Valor = new TrackableField<Float>();
    public Float getValor() {
        return Valor.get();
    }
    public void setValor(Float value) {
        Valor.set(value);
    }
    private PedidoVendaPagamentoItemDialog(Activity pActivity, PagamentoItem pPagamentoItem, Listener pListener, Pagamento pPagamento) {
        mActivity = pActivity;
        mPagamentoItem = pPagamentoItem;
        mListener = pListener;
        LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_pedido_venda_pagamento_item, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(pPagamentoItem.getTipoPagamento().getDescricao());
        // The listener is null here because the real OK handler is attached in onShow. That
        // handler replaces the default one that dismisses on every click, so the dialog stays open
        // when confirmar fails.
        builder.setPositiveButton(R.string.Ok, null);
        // mOnClickCancelar is a field initializer, which Java runs before this constructor body,
        // so it is already set at this point.
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar);
        builder.setView(customView);
        final EditText edValor = customView.findViewById(R.id.DialogPedidoVendaPagamentoItem_edValor);
        edValor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edValor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mOnClickOk.onClick(null);
                }
                // Returns false even after confirming, so the action is not reported as consumed.
                return handled;
            }

        });
        edValor.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter confirms only when the field has text, and only on key down; the matching
                // key up falls through and returns false.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && !edValor.getText().toString().equalsIgnoreCase("")) {
                    // Perform action on key press
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mOnClickOk.onClick(null);
                        return true;
                    }
                }
                return false;
            }
        });

        // The two-way binding formats the float with the configured number of decimal places.
        // Calling setValor after it pushes the starting amount into the field.
        UiBinder.bind(new EditTextTextPropertyFloat(edValor, Parametros.getInstace().getCasasDecimais()), this, "Valor", BindingMode.TWO_WAY);
        // Example: an item worth 0 on a payment with 50 remaining opens showing 50, while an item
        // already worth 30 opens showing 30.
        setValor(mPagamentoItem.getValor()==0 ? pPagamento.getRestanteFloat() : mPagamentoItem.getValor());
        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                Button b = ((AlertDialog) di).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(mOnClickOk);
                // When the starting value is 0, as when nothing remains, the field is emptied so
                // the user types into a blank field instead of over a formatted zero.
                if (getValor()==0)
                    edValor.setText("");
            }
        });
        // Keeps the soft keyboard up as soon as the dialog opens, so the amount can be typed
        // straight away.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialog.show();
    }

    final View.OnClickListener mOnClickOk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Takes focus off the amount field before the bound value is read and confirmed.
            if (mDialog.getCurrentFocus() != null)
                mDialog.getCurrentFocus().clearFocus();
            confirmar(getValor());
        }
    };

    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first and the listener is told afterwards; with no listener,
            // cancelling just closes it.
            mDialog.dismiss();
            if (mListener != null)
                mListener.onCancel(mPagamentoItem);
        }
    };
    /**
     * If onSetValor throws, its message is shown as an error, the duplicate flag is left unchanged
     * and the dialog stays open for another try. With no listener, the value is simply accepted.
     */
    private void confirmar(Float pValor){
        try{
            if (mListener!=null)
                mListener.onSetValor(mPagamentoItem, pValor);
            // Reset only after the listener has accepted the value.
            mPagamentoItem.setPagamentoDuplicado(false);
            mDialog.dismiss();
        }catch (Exception e){
            MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }
}
