/*
 * Robolectric tests of client dialogs and the sales-group fragment, run against the example local
 * database. They cover the CPF/CNPJ dialog's prefill and validation messages, and the address
 * lookup backed by a local CEP stub server. They also check group lists that depend on whether the
 * logged-in user has permission to see all groups.
 */
package melbeTec.cliente;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import cep.ServidorCEP;

import futura.android.basedados.br.BaseDados;

import inicio.Iniciar;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.dialog.ConsultaEnderecoDialog;
import melbeTec.dialog.CpfCnpjDialog;
import melbeTec.fragment.ClienteGrupoVendaFrag;
import melbeTec.geral.WebServiceCEP;
import melbeTec.view.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class ClienteTest {
    private Activity mActivity;

    @Before
    public void iniciar() throws Exception {
        Iniciar.carregarDados("exemplo/local.sql");
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cpfCnpjIsPrefilledFromTheOrderValidatedAndHandedBack() throws Exception {
        // One-element arrays let the anonymous listeners store what they receive.
        final String[] informado = {null};
        CpfCnpjDialog.show(mActivity, 10, "CPF/CNPJ", new CpfCnpjDialog.CpfCnpjDialogListener() {
            @Override public void onSetCpfCnpj(String pCpfCnpj) { informado[0] = pCpfCnpj; }
            @Override public void onCancel() { }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the dialog's posted setup, which prefills the field from the record passed as 10.
        idle();
        EditText edCpfCnpj = dialog.findViewById(R.id.DialogCpfCnpj_edCpfCnpj);
        assertEquals("52998224725", edCpfCnpj.getText().toString());

        // Empty input and two numbers that fail validation each keep the dialog open with the
        // paired message, which mensagem reads and closes.
        for (String[] caso : new String[][]{{"", "Digite o CPF/CNPJ"}, {"52998224726", "CNPJ/CPF inválido"}, {"11.222.333/0001-82", "CNPJ/CPF inválido"}}) {
            edCpfCnpj.requestFocus();
            edCpfCnpj.setText(caso[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(caso[1], Iniciar.mensagem());
        }
        edCpfCnpj.requestFocus();
        edCpfCnpj.setText("11.222.333/0001-81");
        // The accepted value is handed back as typed, punctuation included.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("11.222.333/0001-81", informado[0]);
    }

    @Test
    public void addressSearchListsTheMatchesAndHandsBackTheOnePicked() throws Exception {
        ServidorCEP cep = new ServidorCEP(0, Files.readAllLines(Paths.get("stubs/cep/enderecos.csv")));
        // Points URL_WEBSERVICE_CEP at the stub, using the port that getPorta reports.
        BaseDados.getInstance().executarScript("INSERT INTO parametro VALUES ('URL_WEBSERVICE_CEP', 'http://127.0.0.1:" + cep.getPorta() + "/ws');");
        final WebServiceCEP.CepRetorno[] escolhido = {null};
        ConsultaEnderecoDialog.show(mActivity, new ConsultaEnderecoDialog.ConsultaEnderecoListener() {
            @Override public void onSelectEndereco(WebServiceCEP.CepRetorno pEndereco) { escolhido[0] = pEndereco; }
            @Override public void onCancelar() { }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        EditText consulta = dialog.findViewById(R.id.ConsultaEndereco_edConsulta);
        RecyclerView enderecos = dialog.findViewById(R.id.ConsultaEndereco_RecyclerView);
        consulta.setText("curitiba CENTRO");
        // The search runs on the IME search action and answers asynchronously, so the test waits
        // until the list has two rows.
        consulta.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServidorTeste.aguardar(() -> enderecos.getChildCount() == 2);
        assertEquals("80020-310\n Rua Marechal Deodoro Centro Curitiba PR",
                ((TextView) enderecos.getChildAt(1).findViewById(R.id.ConsultaEnderecoItem_Endereco)).getText().toString());
        // Tapping the row hands the picked CepRetorno back to the listener.
        enderecos.getChildAt(1).performClick();
        assertEquals("Marechal Deodoro", escolhido[0].getEndereco());

        // Opened with a null listener; this search finds nothing, and the test waits for a new
        // dialog to replace the search dialog before reading the no-results message.
        ConsultaEnderecoDialog.show(mActivity, null);
        dialog = ShadowDialog.getLatestDialog();
        idle();
        ((EditText) dialog.findViewById(R.id.ConsultaEndereco_edConsulta)).setText("Manaus");
        ((EditText) dialog.findViewById(R.id.ConsultaEndereco_edConsulta)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Dialog pesquisa = dialog;
        ServidorTeste.aguardar(() -> ShadowDialog.getLatestDialog() != pesquisa);
        assertEquals("Nenhum endereço encontrado", Iniciar.mensagem());
        cep.parar();
    }

    private String grupos(ClienteGrupoVendaFrag frag) {
        // hospedar attaches the fragment so that its view and RecyclerView exist before they are
        // read.
        RecyclerView lista = melbeTec.fragment.Hospedeiro.hospedar(frag).findViewById(R.id.GrupoVendaFrag_rvItens);
        idle();
        StringBuilder grupos = new StringBuilder();
        // Each description is followed by a semicolon, the last one included.
        for (int i = 0; i < lista.getChildCount(); i++)
            grupos.append(((TextView) lista.getChildAt(i).findViewById(R.id.GrupoVendaItem_Descricao)).getText()).append(';');
        return grupos.toString();
    }

    @Test
    public void salesGroupsListTheSellersOwnUnlessPermittedAndToggleIntoTheResult() {
        ControleAcesso.getInstance().login("ANA", "SEGREDO", null);
        ClienteGrupoVendaFrag frag = new ClienteGrupoVendaFrag();
        // A user without the permission sees only the two groups of their own.
        assertEquals("Atacado;Varejo;", grupos(frag));
        RecyclerView lista = frag.getView().findViewById(R.id.GrupoVendaFrag_rvItens);
        // Clicking the first, the second, then the first again toggles the first off, leaving only
        // the second group's id, 2.
        lista.getChildAt(0).performClick();
        lista.getChildAt(1).performClick();
        lista.getChildAt(0).performClick();
        assertEquals("[2]", frag.getGrupoVendaRetorno().toString());

        ControleAcesso.getInstance().login("BIA", "GERENTE", null);
        // A user with the permission also sees Delivery.
        assertEquals("Atacado;Varejo;Delivery;", grupos(new ClienteGrupoVendaFrag()));
    }
}
