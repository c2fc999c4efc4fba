/*
 * Tests LoginDialog opened for module CAIXA, with three users inserted before each test. By the
 * outcomes, ana has a password, access code 1234 and module CAIXA; bruno has no employee; carla
 * has an employee but no module. abrir shows the dialog and keeps the shown dialog that holds the
 * login method layout in mLogin. entrar types into a field, presses Confirm and idles the main
 * looper, so errors, message dialogs and logins are in place before the test reads them.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.view.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private Activity mActivity;
    /**
     * The dialog found by abrir; message dialogs shown later are kept apart from it.
     */
    private Dialog mLogin;

    @Before
    public void iniciar() {
        BaseDados.getInstance().executarScript("INSERT INTO funcionario VALUES (1, 'Ana');"
                + "INSERT INTO usuario VALUES (1, 'ana', 'segredo', '1234', 1), (2, 'bruno', 'x', NULL, NULL), (3, 'carla', 'y', NULL, 1);"
                + "INSERT INTO usuario_modulo VALUES (1, 'CAIXA');");
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private void abrir() {
        new LoginDialog().ShowLogin(mActivity, R.layout.login_default, R.layout.login_codigo_acesso, new ModuloAcesso("CAIXA"));
        // Scans every shown dialog and keeps the last one containing LyLoginMetodo, so a second
        // abrir replaces mLogin with the new dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.LyLoginMetodo) != null) mLogin = dialog;
    }

    private EditText entrar(int campo, String texto) {
        EditText edit = mLogin.findViewById(campo);
        edit.setText(texto);
        mLogin.findViewById(R.id.Login_btnConfirmar).performClick();
        // Idles so that work posted by the click has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    private String erroDoUsuario(String usuario, String senha) {
        ((EditText) mLogin.findViewById(R.id.Login_txtNomeUsuario)).setText(usuario);
        // User errors are set on the user field, so its error is read there; String.valueOf turns
        // a missing error into "null".
        return String.valueOf(entrar(R.id.Login_txtSenhaAcesso, senha).getRootView()
                .<TextView>findViewById(R.id.Login_txtNomeUsuario).getError());
    }

    @Test
    public void userAndPasswordGiveEachOutcome() {
        abrir();
        assertEquals("Informe o usuário", erroDoUsuario("", ""));
        // A blank password puts its error on the password field instead of the user field.
        erroDoUsuario("ana", " ");
        assertEquals("Informe a senha", String.valueOf(((EditText) mLogin.findViewById(R.id.Login_txtSenhaAcesso)).getError()));
        assertEquals("Usuário ou senha inválidos", erroDoUsuario("ana", "errada"));
        assertEquals("Usuário sem funcionário", erroDoUsuario("bruno", "x"));

        // carla passes the password check but lacks module CAIXA, so a separate AlertDialog says
        // "Acesso restrito".
        erroDoUsuario("carla", "y");
        AlertDialog mensagem = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Acesso restrito", ((TextView) mensagem.findViewById(android.R.id.message)).getText().toString());
        mensagem.dismiss();

        // The login succeeds with spaces around the name and the password in other case, so both
        // are normalised before comparing.
        erroDoUsuario(" ana ", "SEGREDO");
        assertFalse(mLogin.isShowing());
        // Success closes the dialog and makes ana the current user in ControleAcesso.
        assertEquals("ana", ControleAcesso.getInstance().getUser_current().getNome());
    }

    @Test
    public void enterInThePasswordFieldSubmitsOnce() {
        abrir();
        ((EditText) mLogin.findViewById(R.id.Login_txtNomeUsuario)).setText("carla");
        EditText senha = mLogin.findViewById(R.id.Login_txtSenhaAcesso);
        senha.setText("y");
        // Sends both key down and key up; the count below shows that this yields one message
        // dialog, not one per event.
        senha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        senha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        int mensagens = 0;
        // Counts dialogs other than mLogin that are still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog != mLogin && dialog.isShowing()) mensagens++;
        assertEquals(1, mensagens);
    }

    @Test
    public void accessCodeLoginLinksTheFingerprintThatThenLogsTheUserIn() {
        // Reports fingerprint hardware as present; the fingerprint layout still stays hidden until
        // a user is linked.
        ShadowFingerprintManager digital = Shadow.extract(mActivity.getSystemService(FingerprintManager.class));
        digital.setIsHardwareDetected(true);
        abrir();
        assertEquals(View.GONE, mLogin.findViewById(R.id.lyLoginDigital).getVisibility());
        // Switches the dialog to access code entry.
        mLogin.findViewById(R.id.Login_TvLoginCodigo).performClick();
        assertEquals("Código de acesso inválido", String.valueOf(entrar(R.id.Login_txtCodigoAcesso, "999").getError()));
        entrar(R.id.Login_txtCodigoAcesso, "1234");
        assertFalse(mLogin.isShowing());

        // After a code login a dialog offers to link the fingerprint. Accepting it and then a
        // successful scan store the user name under digital_login.
        AlertDialog vincular = (AlertDialog) ShadowDialog.getLatestDialog();
        vincular.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        digital.authenticationSucceeds();
        assertEquals("ana", FuncoesUteis.getStringSharedpreferences("digital_login"));

        abrir();
        // With a linked user the fingerprint layout shows, and a successful scan alone closes the
        // dialog.
        assertEquals(View.VISIBLE, mLogin.findViewById(R.id.lyLoginDigital).getVisibility());
        assertTrue(mLogin.isShowing());
        digital.authenticationSucceeds();
        assertFalse(mLogin.isShowing());
    }
}
