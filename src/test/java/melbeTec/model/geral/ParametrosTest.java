/*
 * Checks that Parametros reads its settings from the local parameter and company tables, and that
 * MensagemView shows the text of a string resource passed through ExceptionRes. The parameters are
 * inserted with plain SQL first, so every getter is traced back to one inserted row or to a row
 * that is absent.
 */
package melbeTec.model.geral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ParametrosTest {

    @Test
    public void readsTheLocalParameters() {
        // Company 3 is inserted so that the EMPRESA parameter can be resolved to a full row with
        // its fantasia.
        BaseDados.getInstance().executarScript("INSERT INTO empresa VALUES (3, 'Loja Centro');"
                + "INSERT INTO parametro VALUES ('CASAS_DECIMAIS', '3'), ('EMPRESA', '3'), ('MULTI_EMPRESA', 'S'),"
                + " ('SERVIDOR_PREFERENCIAL', '2'), ('IP_LOCAL', '127.0.0.1'), ('PORTA_LOCAL', '8080');");

        Parametros parametros = Parametros.getInstace();
        assertEquals(3, parametros.getCasasDecimais());
        // CASAS_DECIMAIS 3 gives both the number 3 and a mask with three zeros after the point.
        assertEquals("0.000", parametros.getCasasDecimaisMask());
        assertEquals("Loja Centro", parametros.getEmpresa().getFantasia());
        assertEquals(true, parametros.getMultiEmpresa());
        // Parameters that were not inserted come back as false and null.
        assertEquals(false, parametros.getUtilizaSistemaFlex());
        assertNull(parametros.getTabelaPrecoPadraoInteger());
        // The stored code '2' maps to SOMENTE_REMOTO.
        assertEquals(ReplicadorConfig.ServidorPreferencial.SOMENTE_REMOTO, parametros.getServidor_Preferencial());
        assertEquals("127.0.0.1", Parametros.getParametrosConfigReplicacao().IPLocal);
        // The port is read from the text '8080' as an int.
        assertEquals(8080, Parametros.getParametrosConfigReplicacao().PortaLocal);
    }

    @Test
    public void showsAMessageWithTheTextOfAStringResource() {
        // The activity is built and set up so the dialog has a window to attach to.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The resource id is resolved to its text by getMessage, so the dialog shows "Cancelar"
        // rather than a number.
        MensagemView.show(activity, new ExceptionRes(R.string.Cancelar).getMessage(), MensagemView.MensageTipo.ERRO);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cancelar", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
