/*
 * Shows a print-settings dialog for a cash movement and reports the OK press to the caller's
 * listener. show keeps the activity, id and listener in static fields. It then runs a
 * CustomAsyncTask that builds a ControleReplicacaoGetImpressoras in the background and, once that
 * finishes, constructs the instance. The constructor inflates the view, and getImpressora calls
 * dataBinding, which wires the buttons and then shows the AlertDialog.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.customizacoes.CheckableCardView;

import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.utils.CustomAsyncTask;

import java.util.ArrayList;

public class MovimentacaoCaixaTipoDialog {
    private ArrayList<String> Impressoras;
    private boolean mReimprimir;
    /**
     * These fields are static, so each call to show replaces the listener, activity and view of
     * any earlier call.
     */
    private static Listener mListener;
    private AlertDialog mDialog;
    private static View mView;
    private static MovimentacaoCaixaTipoDialog mInstance;
    private static ControleReplicacaoGetImpressoras mControleReplicacaoGetImpressoras;
    private static Integer mCaixaId;
    private static Activity mActivity;


    /**
     * Returns at once; the dialog appears only after the task's post-execute step builds the
     * instance.
     */
    public static void show(Activity activity, int caixaId, Listener listener) {
        mActivity = activity;
        mCaixaId = caixaId;
        mListener = listener;

        CustomAsyncTask.execute(mActivity, "", new CustomAsyncTask.CustomAsyncTaskListener() {
            @Override
            public void doInBackground() throws Exception {
                mControleReplicacaoGetImpressoras = new ControleReplicacaoGetImpressoras();
            }

            @Override
            public void onPostExecute() throws Exception {
                mInstance = new MovimentacaoCaixaTipoDialog();
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSucesso() {

            }

            @Override
            public void onErro(Exception ex) {
                // Errors the task reports go to the caller's listener, and no dialog is shown.
                mListener.onErro(ex);
            }
        });
    }

    /**
     * Reads the static mActivity, so show must set it before this constructor runs.
     */
    public MovimentacaoCaixaTipoDialog() {

        LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = li.inflate(R.layout.dialog_movimentacaocaixa_impresso, null);

        CheckableCardView chkImpBluetooth = mView.findViewById(R.id.DialogMovimentacaoImpressao_chkcardimpbluetooth);
        Button btnOk = mView.findViewById(R.id.DialogMovimentacaoImpressao_Ok);

        // The card gets the OK button's current text color as its original color.
        chkImpBluetooth.setColorOriginal(btnOk.getCurrentTextColor());

        chkImpBluetooth.setEnabled(true);

        getImpressora();
    }

    private void showInternal() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

        alertDialogBuilder.setTitle(R.string.configuracao_impressao);

        alertDialogBuilder.setView(mView);

        mDialog = alertDialogBuilder.create();
        mDialog.show();
    }

    public void dataBinding() {
        mView.findViewById(R.id.DialogMovimentacaoImpressao_Cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Dismisses before notifying, so the listener runs with the dialog already closed.
        mView.findViewById(R.id.DialogMovimentacaoImpressao_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mListener.onGetMovimentacaoImpressaoTipo();
            }
        });

        // The dialog is shown only after both buttons have listeners.
        showInternal();
    }

    private void setImpressoras(ArrayList<String> impressoras) {
        this.Impressoras = impressoras;
    }

    public void getImpressora() {
        dataBinding();
    }

    public interface Listener {
        void onGetMovimentacaoImpressaoTipo();
        void onErro(Exception e);
    }
}
