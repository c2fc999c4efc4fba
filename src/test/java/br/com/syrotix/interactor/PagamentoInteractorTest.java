/*
 * Checks that PagamentoInteractor reads sale settings from the test server in the background. It
 * also checks that when those settings are missing, the activity ends once the error message is
 * confirmed.
 */
package br.com.syrotix.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import melbeTec.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class PagamentoInteractorTest {

    @Test
    public void readsTheSaleSettingsFromTheServerAndEndsTheActivityOnError() throws Exception {
        ServidorDataSnap servidor = ServidorTeste.iniciar("");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PagamentoInteractor interactor = new PagamentoInteractor(activity, 1);
        interactor.consultarServidor();
        // consultarServidor is asynchronous; the crediário flag turning non-null signals that the
        // answer has arrived.
        ServidorTeste.aguardar(() -> interactor.getMCadastroCrediario() != null);
        assertEquals(Integer.valueOf(99), interactor.getMClienteConsumidorID());
        assertEquals(true, interactor.getMCadastroCrediario());

        // With 5 in place of 1 the server finds no sale parameters, so an AlertDialog reports it.
        new PagamentoInteractor(activity, 5).consultarServidor();
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog erro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Parâmetros de venda da empresa não encontrados no servidor",
                ((TextView) erro.findViewById(android.R.id.message)).getText().toString());
        // Confirming the message must finish the activity; idling the main looper runs the work
        // the click posts.
        erro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        servidor.parar();
    }
}
