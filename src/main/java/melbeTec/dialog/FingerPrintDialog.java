/*
 * Shows an alert dialog while FingerPrintAuth waits for a finger, and passes the outcome to the
 * caller's listener. A success saves the user name under the preference key and closes the dialog.
 * An error shows its message in the dialog, which stays open for another try. The
 * mFingerPrintShowing flag decides whether showFingerPrintAuth acts at all.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.FingerPrintAuth;

/**
 * Asks for the user's finger. A recognised finger links it to that user (shared preference
 * "digital_login") and reaches the listener's onSucess; a cancelled prompt stays closed until
 * setFingerPrintShowing(true).
 */
public class FingerPrintDialog {
    private boolean mFingerPrintShowing = true;
    private AlertDialog mDialog;
    private FingerPrintAuth mFingerPrintAuth;

    public void setFingerPrintShowing(boolean showing) {
        mFingerPrintShowing = showing;
    }

    public void showFingerPrintAuth(Activity activity, final FingerPrintAuth.OnLoginAuthListener listener, final String userName) {
        // Returns without action when prompts were cancelled or a dialog is already up, so
        // repeated calls never stack dialogs or scans.
        if (!mFingerPrintShowing || (mDialog != null && mDialog.isShowing())) return;
        mFingerPrintAuth = new FingerPrintAuth(activity);
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.autenticacao_por_digital)
                .setMessage(activity.getString(R.string.toque_sensor_digital, userName))
                .setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the scan behind the dialog; the cleared flag then blocks new
                        // prompts.
                        mFingerPrintAuth.cancelar();
                        mFingerPrintShowing = false;
                    }
                })
                .show();
        mFingerPrintAuth.autenticar(new FingerPrintAuth.OnLoginAuthListener() {
            @Override
            public void onSucess() {
                // Saved before the listener runs, so the listener already sees the stored name.
                FuncoesUteis.getSharedPreferences().edit().putString("digital_login", userName).apply();
                mDialog.dismiss();
                listener.onSucess();
            }

            @Override
            public void onError(String message) {
                // The dialog stays open with the error text, since the sensor may still be
                // listening.
                mDialog.setMessage(message);
                listener.onError(message);
            }
        });
    }
}
