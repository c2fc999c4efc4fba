/*
 * Shows a login dialog over an activity and lets the user sign in with a user name and password,
 * with an access code, or by fingerprint. ShowLogin builds the dialog and inflates one of two
 * caller-given layouts into its method area. A link swaps between the two layouts, and mTipoLogin
 * records which one is showing so onClick knows which fields to check and which
 * ControleAcesso.login overload to call. A fingerprint success arrives in onSucess and logs in the
 * name stored under the digital_login preference with no password. After a successful typed login
 * on Android M or later, showConfirmacaoVinculoDigital may offer to link a fingerprint, and
 * cancelling the dialog finishes the activity.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.MobileApp;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.FingerPrintAuth;
import melbeTec.controleacesso.ModuloAcesso;

public class LoginDialog implements View.OnClickListener, FingerPrintAuth.OnLoginAuthListener {
    /**
     * Static and shared across instances: the last instance that built a dialog, which ShowLogin
     * checks so that a second call for the same activity does nothing while that activity's dialog
     * is still showing.
     */
    private static LoginDialog sDialog;
    /**
     * Boolean preference key. It is set true after Yes or "don't ask again" in the
     * fingerprint-link prompt and false after No, and while it is true a successful typed login
     * skips the prompt.
     */
    private final String SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL = "nao_perguntar_novamente_login_digital";
    private Dialog controleAcesso = null;
    private EditText txtNomeUsuario, txtSenhaAcesso;
    private Button btnConfirmarLogin, btnLoginAcesso;
    private Activity activityPrincipal;
    /**
     * Tells which layout sits in LyLoginMetodo: CODIGO_ACESSO while the user-and-password layout
     * (mLayoutDefault) shows, and DEFAULT while the access-code layout shows.
     */
    private TipoLogin mTipoLogin;
    private ModuloAcesso moduloAcesso;
    private int mLayoutCodigoAcesso, mLayoutDefault;
    private TextView tvLoginCodigo;
    private EditText txtCodigoAcesso;
    private FingerPrintAuth mFingerPrint;
    private FingerPrintDialog mDialogFinger;
    private View.OnKeyListener mSenhaOnKeyListener;

    //Método principal
    public void ShowLogin(Activity activityPrincipal, int layoutLoginDefault, int layoutLoginPorCodigoAcesso, ModuloAcesso moduloAcessoDaTela) {
        // A new dialog is built unless the given activity already owns a showing one. A null
        // activity, or one different from the owner, always rebuilds, and this instance then
        // replaces sDialog.
        if (sDialog == null || sDialog.controleAcesso == null || !sDialog.controleAcesso.isShowing() || activityPrincipal == null || activityPrincipal != sDialog.controleAcesso.getOwnerActivity()) {
            sDialog = this;
            mLayoutCodigoAcesso = layoutLoginPorCodigoAcesso;
            mLayoutDefault = layoutLoginDefault;
            this.activityPrincipal = activityPrincipal;
            this.moduloAcesso = moduloAcessoDaTela;

            // Uses the app's current theme. The owner activity is set so the guard above can
            // compare the next caller's activity against it.
            controleAcesso = new Dialog(this.activityPrincipal, MobileApp.getInstance().getThemes());
            controleAcesso.setOwnerActivity(activityPrincipal);
            controleAcesso.setContentView(R.layout.dialog_login);

            if (FuncoesUteis.getAndroidVersion() >= Build.VERSION_CODES.M) {
                mFingerPrint = new FingerPrintAuth(this.activityPrincipal);
                // The fingerprint row shows only when the device has the sensor and a non-empty
                // user name is stored under digital_login.
                controleAcesso.findViewById(R.id.lyLoginDigital).setVisibility(mFingerPrint.HardwareIsFingerPrint() && !FuncoesUteis.getStringSharedpreferences("digital_login").equals("") ? View.VISIBLE : View.GONE);
            } else {
                controleAcesso.findViewById(R.id.lyLoginDigital).setVisibility(View.GONE);
            }


            final LinearLayout mLinearDefault = controleAcesso.findViewById(R.id.LyLoginMetodo);
            // Inflating with attachToRoot false gives the view layout params from the container
            // without attaching it, and addView then attaches it at index 0.
            mLinearDefault.addView(controleAcesso.getLayoutInflater().inflate(mLayoutDefault, mLinearDefault, false), 0);

            // Under the dark theme the logo is tinted white.
            if (MobileApp.getInstance().getThemes() == R.style.FuturaDark) {

                ((ImageView) controleAcesso.findViewById(R.id.dialog_login_logo_img)).setColorFilter(Color.WHITE);
            }

            btnLoginAcesso = mLinearDefault.findViewById(R.id.Login_btnLoginPorCodigo);
            txtSenhaAcesso = mLinearDefault.findViewById(R.id.Login_txtSenhaAcesso);

            txtNomeUsuario = mLinearDefault.findViewById(R.id.Login_txtNomeUsuario);

            // Starts in user-and-password mode, which matches the layout just inflated.
            mTipoLogin = TipoLogin.CODIGO_ACESSO;

            tvLoginCodigo = controleAcesso.findViewById(R.id.Login_TvLoginCodigo);
            // Each tap swaps the layout in LyLoginMetodo for the other one and flips mTipoLogin.
            // The link text changes with it, to LoginCodigo or LoginDefault.
            tvLoginCodigo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    switch (mTipoLogin) {
                        case DEFAULT:
                            tvLoginCodigo.setText(R.string.LoginCodigo);
                            // Clearing first keeps only one method layout in the container. The
                            // field references must then be looked up again because the old views
                            // are gone, and the password field gets the shared Enter listener
                            // again, or Enter would stop submitting after a round trip.
                            mLinearDefault.removeAllViews();
                            final LinearLayout linearCodigoAcesso = controleAcesso.findViewById(R.id.LyLoginMetodo);
                            linearCodigoAcesso.addView(controleAcesso.getLayoutInflater().inflate(mLayoutDefault, linearCodigoAcesso, false), 0);
                            txtSenhaAcesso = linearCodigoAcesso.findViewById(R.id.Login_txtSenhaAcesso);
                            txtNomeUsuario = linearCodigoAcesso.findViewById(R.id.Login_txtNomeUsuario);
                            txtSenhaAcesso.setOnKeyListener(mSenhaOnKeyListener);
                            mTipoLogin = TipoLogin.CODIGO_ACESSO;
                            break;
                        case CODIGO_ACESSO:
                            tvLoginCodigo.setText(R.string.LoginDefault);
                            // When switching to the access code, the user and password references
                            // still point at the removed views. onClick reads them only in the
                            // other mode, so they are looked up again on the way back.
                            mLinearDefault.removeAllViews();
                            final LinearLayout linearDefault = controleAcesso.findViewById(R.id.LyLoginMetodo);
                            linearDefault.addView(controleAcesso.getLayoutInflater().inflate(mLayoutCodigoAcesso, linearDefault, false), 0);
                            txtCodigoAcesso = linearDefault.findViewById(R.id.Login_txtCodigoAcesso);
                            txtCodigoAcesso.requestFocus();
                            mTipoLogin = TipoLogin.DEFAULT;
                            break;
                    }
                }
            });

            txtNomeUsuario = controleAcesso.findViewById(R.id.Login_txtNomeUsuario);

            txtSenhaAcesso = controleAcesso.findViewById(R.id.Login_txtSenhaAcesso);

            // Kept in a field so the password field inflated again by the toggle gets it too.
            mSenhaOnKeyListener = new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter submits the same way as the confirm button, once per press: only its
                    // key-down submits. Returning true consumes both key-down and key-up.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) onClick(btnConfirmarLogin);
                        return true;
                    }
                    return false;
                }
            };
            txtSenhaAcesso.setOnKeyListener(mSenhaOnKeyListener);

            // This is assigned after the Enter listener is built. onKey reads the field only when
            // a key arrives, and by then it is set.
            btnConfirmarLogin = controleAcesso.findViewById(R.id.Login_btnConfirmar);

            // The click is handled by this class's onClick, which the Enter key also calls
            // directly.
            btnConfirmarLogin.setOnClickListener(LoginDialog.this);

            controleAcesso.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            // Touching outside does not cancel. A cancel, such as the back key, finishes the
            // owning activity through the listener below.
            controleAcesso.setCanceledOnTouchOutside(false);

            controleAcesso.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    LoginDialog.this.activityPrincipal.finish();
                }
            });

            controleAcesso.show();

            // When a user name is stored under digital_login and the sensor is present, the
            // fingerprint prompt opens right away over the shown dialog for that stored name.
            if (!FuncoesUteis.getStringSharedpreferences("digital_login").equals("") && mFingerPrint.HardwareIsFingerPrint()) {
                mDialogFinger = new FingerPrintDialog();
                mDialogFinger.showFingerPrintAuth(LoginDialog.this.activityPrincipal, LoginDialog.this, FuncoesUteis.getStringSharedpreferences("digital_login"));
            }

            controleAcesso.findViewById(R.id.lyLoginDigital).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row reopens the prompt only if one was created when the dialog was
                    // shown; otherwise a tap does nothing.
                    if (mDialogFinger != null) {
                        mDialogFinger.setFingerPrintShowing(true);
                        mDialogFinger.showFingerPrintAuth(LoginDialog.this.activityPrincipal, LoginDialog.this, FuncoesUteis.getStringSharedpreferences("digital_login"));
                    }
                }
            });
        }
    }

    /**
     * Fingerprint success logs in the stored digital_login name through loginSemValidacao, with no
     * password checked here. OK closes the dialog and SEM_PERMICAO shows the restricted-access
     * message. LOGIN_INVALIDO or SEM_FUNCIONARIO leave the dialog open without a message.
     */
    @Override
    public void onSucess() {
        switch (ControleAcesso.getInstance().loginSemValidacao(FuncoesUteis.getStringSharedpreferences("digital_login"), moduloAcesso)) {

            case OK:
                controleAcesso.dismiss();
                break;
            case LOGIN_INVALIDO:
                break;
            case SEM_PERMICAO:
                MensagemView.show(activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                break;
            case SEM_FUNCIONARIO:
                break;
        }
    }

    @Override
    public void onError(String message) {
    }

    /**
     * Handles the confirm button, both clicks and Enter. It checks the current mode's fields,
     * calls ControleAcesso.login and reacts to the result. Each error path posts its focus and
     * error to the view's queue, so they run after the current event has been handled.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.Login_btnConfirmar) {

            // DEFAULT means the access-code layout, where only the code must be non-blank. Text
            // made only of spaces counts as blank after trim.
            if (mTipoLogin == TipoLogin.DEFAULT) {
                if (String.valueOf(this.txtCodigoAcesso.getText()).trim().length() == 0) {

                    this.txtCodigoAcesso.post(new Runnable() {

                        public void run() {
                            LoginDialog.this.txtCodigoAcesso.requestFocus();
                            FuncoesUteis.setTextViewError(txtCodigoAcesso, R.string.informe_codigo_acesso);
                        }
                    });

                    return;
                }
            } else {

                // In user-and-password mode the name is checked before the password, so one press
                // shows at most one field error.
                if (String.valueOf(this.txtNomeUsuario.getText()).trim().length() == 0) {

                    this.txtNomeUsuario.post(new Runnable() {

                        public void run() {
                            LoginDialog.this.txtNomeUsuario.requestFocus();

                            FuncoesUteis.setTextViewError(txtNomeUsuario, R.string.InformeUsuario);
                        }
                    });

                    return;
                } else {
                    if (String.valueOf(this.txtSenhaAcesso.getText()).trim().length() == 0) {

                        this.txtSenhaAcesso.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtSenhaAcesso.requestFocus();

                                FuncoesUteis.setTextViewError(txtSenhaAcesso, R.string.InformeSenha);
                            }
                        });

                        return;
                    }
                }
            }

            // User and password are trimmed and uppercased with FuncoesUteis.getLocale(), so "
            // admin " is sent as "ADMIN". The access code is only trimmed, keeping its case.
            switch (mTipoLogin != TipoLogin.DEFAULT ? ControleAcesso.getInstance().login(this.txtNomeUsuario.getText().toString().trim().toUpperCase(FuncoesUteis.getLocale()), this.txtSenhaAcesso.getText().toString().trim().toUpperCase(FuncoesUteis.getLocale()), moduloAcesso) : ControleAcesso.getInstance().login(this.txtCodigoAcesso.getText().toString().trim(), moduloAcesso)) {
                case OK:
                    // On Android M or later the fingerprint-link offer appears unless the
                    // preference is true. The login dialog is dismissed either way.
                    if (FuncoesUteis.getAndroidVersion() >= Build.VERSION_CODES.M && !FuncoesUteis.getBooleanSharedpreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL)) {
                        showConfirmacaoVinculoDigital();
                    }
                    controleAcesso.dismiss();
                    break;
                case LOGIN_INVALIDO:
                    // A rejected login clears the fields of the current mode and puts the
                    // invalid-login error on the first field.
                    if (mTipoLogin != TipoLogin.DEFAULT) {

                        this.txtNomeUsuario.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtNomeUsuario.setText("");
                                LoginDialog.this.txtSenhaAcesso.setText("");
                                LoginDialog.this.txtNomeUsuario.requestFocus();
                                FuncoesUteis.setTextViewError(txtNomeUsuario, R.string.UsuarioSenhaInvalido);
                            }
                        });
                    } else {

                        this.txtCodigoAcesso.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtCodigoAcesso.setText("");
                                LoginDialog.this.txtCodigoAcesso.requestFocus();
                                FuncoesUteis.setTextViewError(txtCodigoAcesso, R.string.codigo_acesso_invalido);
                            }
                        });
                    }
                    break;
                // Same clearing as an invalid login, but with a fixed "user without employee"
                // error text.
                case SEM_FUNCIONARIO:
                    if (mTipoLogin != TipoLogin.DEFAULT) {

                        this.txtNomeUsuario.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtNomeUsuario.setText("");
                                LoginDialog.this.txtSenhaAcesso.setText("");
                                LoginDialog.this.txtNomeUsuario.requestFocus();
                                FuncoesUteis.setTextViewError(txtNomeUsuario, "Usu\u00e1rio sem funcion\u00e1rio");
                            }
                        });
                    } else {

                        this.txtCodigoAcesso.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtCodigoAcesso.setText("");
                                LoginDialog.this.txtCodigoAcesso.requestFocus();
                                FuncoesUteis.setTextViewError(txtCodigoAcesso, "Usu\u00e1rio sem funcion\u00e1rio");
                            }
                        });
                    }
                    break;
                // Fields are cleared and a restricted-access message is shown through MensagemView
                // instead of a field error.
                case SEM_PERMICAO:
                    if (mTipoLogin != TipoLogin.DEFAULT) {

                        this.txtNomeUsuario.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtNomeUsuario.setText("");
                                LoginDialog.this.txtSenhaAcesso.setText("");
                                LoginDialog.this.txtNomeUsuario.requestFocus();
                                MensagemView.show(LoginDialog.this.activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                            }
                        });
                    } else {

                        this.txtCodigoAcesso.post(new Runnable() {

                            public void run() {
                                LoginDialog.this.txtCodigoAcesso.setText("");
                                LoginDialog.this.txtCodigoAcesso.requestFocus();
                                MensagemView.show(LoginDialog.this.activityPrincipal, R.string.AcessoRestrito, MensagemView.MensageTipo.ERRO);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Offers to link a fingerprint to the signed-in user when the sensor exists. It relies on
     * mFingerPrint, which ShowLogin creates only on Android M or later, and onClick checks that
     * version before calling.
     */
    public void showConfirmacaoVinculoDigital() {
        if (mFingerPrint.HardwareIsFingerPrint()) {
            final FingerPrintDialog fingerDialog = new FingerPrintDialog();

            DialogInterface.OnClickListener clickSim = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Yes opens the fingerprint prompt for the current user's name and sets the
                    // flag so the offer is not made again.
                    fingerDialog.showFingerPrintAuth(LoginDialog.this.activityPrincipal, LoginDialog.this, ControleAcesso.getInstance().getUser_current().getNome());
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, true);
                }
            };

            DialogInterface.OnClickListener clickNao = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // No clears the flag, so the offer returns after the next successful typed
                    // login.
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, false);
                }
            };

            // The third button, labelled nao_perguntar_novamente, sets the flag like Yes but does
            // not open the prompt.
            DialogInterface.OnClickListener clickNaoPerguntar = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    FuncoesUteis.setBooleanSharedPreferences(SHARED_PREFERENCES_NAO_PERGUNTAR_DIGITAL, true);
                }
            };

            FuncoesUteis.Confirmacao(R.string.autenticacao_por_digital, R.string.vincular_digital_confirmacao, activityPrincipal, clickSim, clickNao, clickNaoPerguntar, R.string.nao_perguntar_novamente);
        }
    }

    protected enum TipoLogin {
        DEFAULT, CODIGO_ACESSO
    }
}
