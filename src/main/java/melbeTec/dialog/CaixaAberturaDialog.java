/*
 * Shows a modal dialog for opening a cash register. It displays the register's company, opening
 * user and terminal code, and collects a starting change amount that is bound two-way to the
 * TrocoInicial field. The static show keeps the last instance in sInstance and skips building a
 * new dialog while the current one is showing for the same activity. The constructor builds and
 * shows the dialog itself. OK or the keyboard's done action validates the amount and passes it to
 * onAbrirCaixa, while Cancel dismisses the dialog and calls onCancel.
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
import bindroid.converters.ToStringConverter;
import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Caixa;
import melbeTec.model.geral.Parametros;

public class CaixaAberturaDialog {
    private final Activity mActivity;
    private final Listener mListener;
    private final Caixa    mCaixa;
    public static String SHARED_NRO_CAIXA = "nro_caixa_shared";

    public interface Listener {
        void onAbrirCaixa( float TrocoInicial);
        void onCancel();
    }

    /**
     * Holds the starting change amount; the edit text is bound to it two-way under the name
     * "TrocoInicial", and the OK handler reads it through getTrocoInicial.
     */
    private final TrackableField<Float> TrocoInicial;

    private final Dialog mDialog;

    /**
     * Last dialog created by show, kept only to avoid stacking a second one on the same activity.
     */
    private static CaixaAberturaDialog sInstance;

    /**
     * Returns early only when the previous dialog is still showing and is owned by this same
     * activity; a dismissed dialog or a different activity leads to a new dialog replacing
     * sInstance.
     */
    public static void show( Activity activity , Caixa pCaixa, Listener listener) {
        if (sInstance != null) {
            if ((sInstance.mDialog != null) && (sInstance.mDialog.isShowing())) {
                if (activity != null) {
                    if (activity == sInstance.mDialog.getOwnerActivity()) {
                        return;
                    }
                }
            }
        }

        sInstance = new CaixaAberturaDialog(activity, pCaixa, listener);
    }

    public CaixaAberturaDialog(final Activity pActivity, Caixa pCaixa, final Listener listener) {
        mActivity       = pActivity;
        mListener = listener;
        mCaixa          = pCaixa;

        TrocoInicial = new TrackableField<>();

        LayoutInflater factory   = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view                = factory.inflate(R.layout.dialog_caixa_abertura, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setTitle(R.string.abrir_caixa);
        // Registered with no listener only so the button exists; onShow later replaces its click
        // handler.
        builder.setPositiveButton(R.string.Ok, null);
        builder.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        builder.setView(view);

        final View.OnClickListener onClickOk = new View.OnClickListener() {
            @Override public void onClick( View v) {
                try {
                    if (mDialog.getCurrentFocus() != null) {
                        mDialog.getCurrentFocus().clearFocus();
                    }

                    // A negative amount raises ExceptionRes, which the catch below shows as an
                    // error while the dialog stays open; zero is accepted.
                    if (getTrocoInicial() < 0) {
                        throw new ExceptionRes(R.string.troco_inicial_menor_zero);
                    }

                    // Dismissed before the listener is notified, so onAbrirCaixa runs with the
                    // dialog already closed.
                    mDialog.dismiss();

                    if (mListener != null) {
                        mListener.onAbrirCaixa(getTrocoInicial());
                    }

                } catch (Exception ex) {
                    MensagemView.show(pActivity, FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                }
            }
        };

        final EditText edTrocoInicial = view.findViewById(R.id.DialogCaixaAbertura_edTrocoInicial);
        edTrocoInicial.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edTrocoInicial.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's done action runs the same validation as OK; passing null
                    // works because the handler never reads its view argument.
                    onClickOk.onClick(null);
                }
                return false;
            }
        });


        // One-way bindings only display the register's data; the dialog never writes back to
        // mCaixa.
        UiBinder.bind(view, R.id.DialogCaixaAbertura_tvEmpresa, "Text", mCaixa, "EmpresaFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(view, R.id.DialogCaixaAbertura_tvUsuario, "Text", mCaixa, "UsuarioAberturaNome", BindingMode.ONE_WAY);
        UiBinder.bind(view, R.id.DialogCaixaAbertura_tvCodTerminal, "Text", mCaixa, "CodTerminal", BindingMode.ONE_WAY, new ToStringConverter());

        // Two-way float binding, formatted with the configured number of decimal places.
        UiBinder.bind(new EditTextTextPropertyFloat(edTrocoInicial, Parametros.getInstace().getCasasDecimais()), this, "TrocoInicial", BindingMode.TWO_WAY);

        mDialog = builder.create();
        mDialog.setOwnerActivity(pActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow( DialogInterface dialog ) {
                // The positive button is wired here so that a validation error keeps the dialog open
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(onClickOk);

                // Each time the dialog shows, the amount resets to 0 and the whole text is
                // selected, so typing replaces it.
                setTrocoInicial(0f);

                edTrocoInicial.setSelection(0, edTrocoInicial.getText().length());
            }
        });

        // Opens the soft keyboard together with the dialog.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialog.show();
    }

    public Float getTrocoInicial() {
        return TrocoInicial.get();
    }

    public void setTrocoInicial( Float value ) {
        TrocoInicial.set(value);
    }
}
