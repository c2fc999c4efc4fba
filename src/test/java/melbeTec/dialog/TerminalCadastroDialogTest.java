/*
 * Checks that TerminalCadastroDialog refuses an empty terminal code with a message dialog, and
 * that it hands a typed code to its listener and then closes.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import melbeTec.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TerminalCadastroDialogTest {

    @Test
    public void handsBackAValidTerminalCodeAndRefusesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // One-element array holding the code the listener receives; it stays 0 until a valid Ok.
        final int[] codigo = {0};
        TerminalCadastroDialog.show(activity, new TerminalCadastroDialog.Listener() {
            @Override public void onGetCodTerminal(int pCodTerminal) { codigo[0] = pCodTerminal; }
            @Override public void onCancel() { }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles after showing, so work the show posted has run before the buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Ok with the field still empty opens an error dialog, and the terminal dialog stays
        // usable for the second try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The error is a platform android.app.AlertDialog, while the terminal dialog is the
        // androidx one, hence the two types.
        android.app.AlertDialog erro = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Código de terminal inválido", ((TextView) erro.findViewById(android.R.id.message)).getText().toString());
        erro.dismiss();

        ((EditText) dialog.findViewById(R.id.DialogTerminalCadastro_edCodTerminal)).setText("12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The text "12" reaches the listener as the int 12.
        assertEquals(12, codigo[0]);
        assertEquals(false, dialog.isShowing());
    }
}
