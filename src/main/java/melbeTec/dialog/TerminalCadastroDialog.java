/*
 * Asks the user for a terminal code in a modal dialog and returns it through the listener once
 * Terminal.Validar accepts it. The edit text is bound two-way to the CodTerminal property of a
 * fresh Terminal. That property is cleared when the dialog shows, so the field starts empty. OK
 * and the keyboard Done action run the same check: a failed check shows the error and keeps the
 * dialog open, while Cancel closes it and calls onCancel. A static instance stops a second dialog
 * while one is showing for the same activity.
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
import bindroid.ui.EditTextTextPropertyInteger;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Terminal;

public class TerminalCadastroDialog {
    public interface Listener {
        void onGetCodTerminal(int pCodTerminal);

        void onCancel();
    }

    /**
     * Last dialog created. show skips a new one while this is showing for the same activity, and
     * replaces it otherwise.
     */
    private static TerminalCadastroDialog sInstance;
    private final Activity mActivity;
    private final Dialog mDialog;
    private final Terminal mTerminal;
    private final Listener mListener;

    public static void show(Activity pActivity, Listener pListener) {
        if (sInstance != null &&
                sInstance.mDialog != null &&
                sInstance.mDialog.isShowing()) {
            if (pActivity != null &&
                    pActivity == sInstance.mDialog.getOwnerActivity())
                return;
        }
        sInstance = new TerminalCadastroDialog(pActivity, pListener);
    }

    public TerminalCadastroDialog(Activity pActivity, Listener pListener) {
        mActivity = pActivity;
        mListener = pListener;
        mTerminal = new Terminal();
        LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_terminal_cadastro, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(R.string.cadastro_terminal);
        // The listener is null here; onShow attaches onClickOk to the button, replacing the
        // default one that dismisses on every click, so a failed validation keeps the dialog open.
        builder.setPositiveButton(R.string.Ok, null);
        builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                if (mListener != null)
                    mListener.onCancel();
            }
        });
        builder.setView(customView);
        // Shared by the OK button and the keyboard Done action, so both go through the same
        // validation.
        final View.OnClickListener onClickOk = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog.getCurrentFocus() != null)
                    mDialog.getCurrentFocus().clearFocus();
                selecionarCodTerminal();
            }
        };
        EditText edCodTerminal = customView.findViewById(R.id.DialogTerminalCadastro_edCodTerminal);
        edCodTerminal.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edCodTerminal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickOk.onClick(null);
                }
                // Returns false even after running the OK logic, so the action is not reported as
                // consumed.
                return handled;
            }

        });
        // The code is parsed as an integer straight into mTerminal, which selecionarCodTerminal
        // then validates and reads.
        UiBinder.bind(new EditTextTextPropertyInteger(edCodTerminal), mTerminal, "CodTerminal", BindingMode.TWO_WAY);
        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                Button b = ((AlertDialog) di).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(onClickOk);
                // Setting the property to null clears the field through the two-way binding.
                mTerminal.setCodTerminal(null);
            }
        });
        // Shows the soft keyboard as soon as the dialog opens, so the code can be typed right
        // away.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialog.show();
    }

    private void selecionarCodTerminal() {
        try {
            // If Validar throws, the listener is not called, the message is shown as an error and
            // the dialog stays open for a corrected code.
            mTerminal.Validar();
            if (mListener != null)
                mListener.onGetCodTerminal(mTerminal.getCodTerminal());
            mDialog.dismiss();
        } catch (Exception e) {
            MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }
}
