/*
 * Asks for a CPF or CNPJ in a dialog, validates it and passes it to a listener. If an order ID is
 * given, the field is pre-filled from that order's registration. The text box is bound two ways to
 * a TrackableField, and the OK button and the keyboard's Done key both go through mOnClickOk into
 * selecionarCpfCnpj. The dialog closes only when the value passes validation. As in the other
 * dialogs, one static instance is reused while it is showing for the same activity.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bindroid.BindingMode;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.validador.CNPJCPFValidator;

import melbeTec.model.pedido.Pedido;

public class CpfCnpjDialog
{
    public interface CpfCnpjDialogListener
    {
        void onSetCpfCnpj(String pCpfCnpj);
        void onCancel();
    }

    /**
     * The binding call names this object and the string "CpfCnpj", which matches this field and
     * the get/set pair below. A rename must keep all of them in step.
     */
    private final TrackableField<String> CpfCnpj;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final CpfCnpjDialogListener mListener;

    private CpfCnpjDialog(final Activity pActivity, final Integer pPedidoID, final String pTitulo, CpfCnpjDialogListener pListener)
    {
        mActivity = pActivity;
        mListener = pListener;

        CpfCnpj = new TrackableField<>();

        LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_cpfcnpj,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(pTitulo);
        // The null listener here is replaced in onShow by mOnClickOk on the button itself. This
        // stops the default auto-dismiss, so an invalid entry leaves the dialog open.
        builder.setPositiveButton(R.string.Ok, null);
        builder.setNegativeButton(R.string.Cancelar, mOnClickCancelar);
        builder.setView(view);

        EditText edCpfCnpj = view.findViewById(R.id.DialogCpfCnpj_edCpfCnpj);
        edCpfCnpj.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edCpfCnpj.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done reuses the OK handler with a null view, which it does not read. Returning
                // false lets the keyboard's own handling go on.
                if (actionId == EditorInfo.IME_ACTION_DONE) mOnClickOk.onClick(null);
                return false;
            }
        });
        // The binding mode is FOCUS, so edits reach the field on focus changes. That is why
        // mOnClickOk clears focus before reading the value.
        UiBinder.bind(new EditTextTextPropertyString(edCpfCnpj, Property.OnBlinding.FOCUS), this, "CpfCnpj", BindingMode.TWO_WAY);

        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface pDialog)
            {
                Button b = ((AlertDialog) pDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(mOnClickOk);

                FuncoesUteis.exibirTeclado(mActivity, view.findViewById(R.id.DialogCpfCnpj_edCpfCnpj));

                // Zero means no order, and the field is cleared. For a real order, a failed load
                // leaves the field unset and only prints the exception.
                if (pPedidoID != 0)
                {
                    Pedido pedido = new Pedido();
                    try { if (pedido.LoadDB(pPedidoID)) CpfCnpj.set(pedido.getCadastro().getCnpj_cpf()); }
                    catch (Exception ex) { ex.printStackTrace(); }
                }
                else CpfCnpj.set(null);
            }
        });
        mDialog.show();
    }

    public static void show(Activity pActivity, int pPedidoID, String pTitulo, CpfCnpjDialogListener pSetCpfCnpjListener) throws Exception
    {
        // Same reuse rule as the other dialogs: the call is ignored while a dialog from this class
        // is showing for the same activity.
        if (CpfCnpjDialog.sIntance == null || CpfCnpjDialog.sIntance.mDialog == null || !CpfCnpjDialog.sIntance.mDialog.isShowing() || pActivity == null || pActivity != CpfCnpjDialog.sIntance.mDialog.getOwnerActivity())
            CpfCnpjDialog.sIntance = new CpfCnpjDialog(pActivity, pPedidoID, pTitulo, pSetCpfCnpjListener);
    }

    private static CpfCnpjDialog sIntance;

    public static void show(Activity pActivity, int pPedidoID, int pResIDTitulo, CpfCnpjDialogListener pSetCpfCnpjListener) throws Exception
    {
        // Resolves the title resource and delegates, so both overloads share the reuse check.
        show(pActivity, pPedidoID, pActivity.getString(pResIDTitulo), pSetCpfCnpjListener);
    }

    final DialogInterface.OnClickListener mOnClickCancelar = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface di, int i)
        {
            mDialog.dismiss();
            // Called only from the Cancel button. A back-key dismissal does not reach onCancel
            // from this code.
            if (mListener != null) mListener.onCancel();
        }
    };

    final View.OnClickListener mOnClickOk = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Removing focus pushes the typed text into the bound field, so getCpfCnpj sees the
            // latest edit.
            if (mDialog.getCurrentFocus() != null) mDialog.getCurrentFocus().clearFocus();

            selecionarCpfCnpj(getCpfCnpj());
        }
    };

    public String getCpfCnpj() { return CpfCnpj.get(); }
    public void setCpfCnpj(String pCpfCnpj) { CpfCnpj.set(pCpfCnpj); }

    /**
     * An empty or null value and a failed validator check each throw an ExceptionRes. The catch
     * shows its message and keeps the dialog open. Only a valid value reaches the listener and
     * then dismisses.
     */
    private void selecionarCpfCnpj(String pCpfCnpj)
    {
        try
        {
            if ((pCpfCnpj == null) || pCpfCnpj.equals("")) throw new ExceptionRes(R.string.digite_cpf_cnpj);

            if (!CNPJCPFValidator.getInstance().validaCnpjCpf(getCpfCnpj())) throw new ExceptionRes(R.string.cnpj_cpf_invalido);

            if (mListener != null) mListener.onSetCpfCnpj(pCpfCnpj);

            mDialog.dismiss();
        }
        catch (Exception ex) { MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO); }
    }
}
