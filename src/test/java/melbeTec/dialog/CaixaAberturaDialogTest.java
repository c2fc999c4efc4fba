/*
 * Checks the cash-register opening dialog. It shows the register's company, user and terminal code
 * loaded from the local database. A negative opening change is rejected with an error dialog,
 * while 0 is handed back and the dialog closes.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import inicio.Iniciar;

import melbeTec.model.geral.Caixa;
import melbeTec.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaixaAberturaDialogTest {

    @Test
    public void showsTheCaixaAndHandsBackTheOpeningChangeRefusingANegativeOne() throws Exception {
        Iniciar.carregarDados("exemplo/local.sql");
        Caixa caixa = new Caixa();
        caixa.LoadDB(1);
        // -1 marks that the listener has not been called yet.
        final float[] troco = {-1};
        CaixaAberturaDialog.show(Robolectric.buildActivity(BaseActivity.class).setup().get(), caixa, new CaixaAberturaDialog.Listener() {
            @Override public void onAbrirCaixa(float TrocoInicial) { troco[0] = TrocoInicial; }
            @Override public void onCancel() { }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the posted UI work so the dialog's fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Loja Centro", ((TextView) dialog.findViewById(R.id.DialogCaixaAbertura_tvEmpresa)).getText().toString());
        assertEquals("ana", ((TextView) dialog.findViewById(R.id.DialogCaixaAbertura_tvUsuario)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.DialogCaixaAbertura_tvCodTerminal)).getText().toString());

        EditText edTroco = dialog.findViewById(R.id.DialogCaixaAbertura_edTrocoInicial);
        edTroco.setText("-5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The error appears as a platform AlertDialog, not the appcompat one under test.
        android.app.AlertDialog erro = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("O troco inicial não pode ser menor que zero",
                ((TextView) erro.findViewById(android.R.id.message)).getText().toString());
        // A rejected value leaves the listener uncalled.
        assertEquals(-1f, troco[0], 0f);

        edTroco.setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Zero is accepted, since only values below zero are refused.
        assertEquals(0f, troco[0], 0f);
        assertFalse(dialog.isShowing());
    }
}
