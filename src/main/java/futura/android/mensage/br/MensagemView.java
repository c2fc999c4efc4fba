/*
 * Each overload resolves a string resource if needed and ends in the four-argument show. That one
 * builds an alert on the UI thread with an Erro or Aviso title and one OK button that runs the
 * optional callback.
 */
package futura.android.mensage.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.syrotix.genericmodel.R;

/** Shows a message to the user in a dialog titled by its kind. */
public class MensagemView {
    public enum MensageTipo { ERRO, AVISO }

    public interface OnMensageClickOK {
        void OnClickOK();
    }

    public static void show(Activity activity, String mensagem, MensageTipo tipo) {
        show(activity, mensagem, tipo, null);
    }

    public static void show(Activity activity, int mensagem, MensageTipo tipo) {
        show(activity, activity.getString(mensagem), tipo, null);
    }

    public static void show(Activity activity, int mensagem, MensageTipo tipo, OnMensageClickOK onClickOK) {
        show(activity, activity.getString(mensagem), tipo, onClickOK);
    }

    public static void show(final Activity activity, final String mensagem, final MensageTipo tipo,
                             final OnMensageClickOK onClickOK) {
        // With no activity, or one already finishing, nothing is shown and the callback never
        // runs.
        if (activity == null || activity.isFinishing()) return;
        // Posting to the UI thread lets callers on other threads use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so only OK dismisses it and Back cannot skip the
                // callback.
                new AlertDialog.Builder(activity)
                        .setTitle(tipo == MensageTipo.ERRO ? R.string.Erro : R.string.Aviso)
                        .setMessage(mensagem)
                        .setCancelable(false)
                        .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onClickOK != null) onClickOK.OnClickOK();
                            }
                        })
                        .show();
            }
        });
    }
}
