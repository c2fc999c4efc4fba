/*
 * Runs a listener's doInBackground on a new thread while an optional indeterminate progress dialog
 * is shown, then finishes on the activity's UI thread. onPreExecute runs on the caller's thread
 * before the worker starts. Back on the UI thread the dialog is dismissed first. Then a background
 * exception, or one thrown by onPostExecute, goes to onErro; otherwise onPostExecute and onSucesso
 * run in that order.
 */
package melbeTec.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Background work with a progress message: doInBackground runs off the UI thread, then
 * onPostExecute and onSucesso (or onErro) run on it.
 */
public class CustomAsyncTask {
    public interface CustomAsyncTaskListener {
        void onPreExecute();

        void doInBackground() throws Exception;

        void onPostExecute() throws Exception;

        void onSucesso();

        void onErro(Exception e);
    }

    public static void execute(Activity activity, int mensagem, CustomAsyncTaskListener listener) {
        // Resolves the string resource id into the message text.
        execute(activity, activity.getString(mensagem), listener);
    }

    public static void execute(final Activity activity, String mensagem, final CustomAsyncTaskListener listener) {
        // A null or empty message shows no dialog, and progresso stays null so the dismiss step
        // skips it.
        final ProgressDialog progresso = mensagem == null || mensagem.isEmpty() ? null
                : ProgressDialog.show(activity, "", mensagem, true);
        listener.onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception erro = null;
                try {
                    listener.doInBackground();
                } catch (Exception e) {
                    erro = e;
                }
                final Exception erroFundo = erro;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progresso != null && progresso.isShowing()) progresso.dismiss();
                        try {
                            // Rethrowing the background error lets one catch send both kinds of
                            // failure to onErro, so onSucesso never runs after either.
                            if (erroFundo != null) throw erroFundo;
                            listener.onPostExecute();
                            listener.onSucesso();
                        } catch (Exception e) {
                            listener.onErro(e);
                        }
                    }
                });
            }
        }).start();
    }
}
