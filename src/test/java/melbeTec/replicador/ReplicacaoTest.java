/*
 * Runs the app's replication commands against a local server and checks what each one returns, or
 * the message it reports on failure. executar attaches one shared listener that writes "ok" or
 * "erro: " plus the message into mFim, starts the command on the activity, and then waits by
 * idling the main looper until that slot is filled. Each test gets a fresh server and activity,
 * and the server is stopped after it.
 */
package melbeTec.replicador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.replicador.br.base.ReplicadorBaseCmd;

import melbeTec.model.geral.Parametros;
import melbeTec.replicador.consulta.CartaoConsultaServidor;
import melbeTec.replicador.consulta.ContaCorrenteConsultaServidor;
import melbeTec.replicador.controle.ControleReplicacaoGetEstoqueTodasEmpresas;
import melbeTec.replicador.controle.ControleReplicacaoGetImpressoras;
import melbeTec.replicador.controle.ControleReplicacaoGetRegistrosSQL;
import melbeTec.replicador.controle.ControleReplicacaoGetTrocaDevolucao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.view.BaseActivity;

import com.embarcadero.javaandroid.TJSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class ReplicacaoTest {
    private ServidorDataSnap mServidor;
    private Activity mActivity;
    /**
     * A one-element array so the anonymous listener can write to it; null means the command has
     * not finished yet.
     */
    private final String[] mFim = new String[1];

    private final ReplicadorSincronoRunnable.ReplicacaoFinalizada mOnFinalizada = new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
        @Override public void OnSucesso() { mFim[0] = "ok"; }
        @Override public void OnErro(String mensagem) { mFim[0] = "erro: " + mensagem; }
    };

    @Before
    public void iniciar() throws Exception {
        mServidor = ServidorTeste.iniciar("");
        // execute needs a running activity, so one is built and set up.
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void parar() throws Exception {
        mServidor.parar();
    }

    private void executar(ReplicadorSincronoRunnable replicacao) throws InterruptedException {
        // Reset before every command: a leftover result would end the wait at once, with the
        // previous command's outcome.
        mFim[0] = null;
        replicacao.setOnFinalizada(mOnFinalizada);
        replicacao.execute(mActivity);
        // aguardar also runs the main looper, which lets callbacks posted to the UI thread reach
        // the listener.
        ServidorTeste.aguardar(() -> mFim[0] != null);
    }

    @Test
    public void eachCallReturnsWhatTheServerDataHolds() throws Exception {
        ControleReplicacaoGetImpressoras impressoras = new ControleReplicacaoGetImpressoras();
        executar(impressoras);
        assertEquals("[Balcão, Cozinha]", impressoras.getImpressoras().toString());

        ControleReplicacaoGetEstoqueTodasEmpresas estoque = new ControleReplicacaoGetEstoqueTodasEmpresas();
        estoque.setProdutoId(1);
        executar(estoque);
        assertEquals(2, estoque.getJSONArray().size());
        // Quantities come back in JSON as text, here "12.5" for the first entry.
        assertEquals("12.5", ((TJSONObject) estoque.getJSONArray().get(0)).getString("QUANTIDADE"));

        ControleReplicacaoGetTrocaDevolucao troca = new ControleReplicacaoGetTrocaDevolucao();
        troca.setPedidoId(10);
        executar(troca);
        assertEquals(ControleReplicacaoGetTrocaDevolucao.TrocaPDVTipo.COMPLETA, troca.getTrocaPDVTipo());
        // A tolerance of 0.001 absorbs float rounding of 45.5.
        assertEquals(45.5f, troca.getCredito(), 0.001f);
        TJSONObject pedido = (TJSONObject) troca.getPedidos().get(1);
        // Dates are formatted as day/month/year, and floats with a comma and two decimals.
        assertEquals("05/12/2026", ReplicadorBaseCmd.getValorFormatado(pedido.get("DATA_SAIDA_ENTRADA").value, ReplicadorBaseCmd.FormatTipo.DATE));
        assertEquals("15,50", ReplicadorBaseCmd.getValorFormatado(pedido.get("TOTAL_PEDIDO").value, ReplicadorBaseCmd.FormatTipo.FLOAT));

        ContaCorrenteConsultaServidor contas = new ContaCorrenteConsultaServidor();
        contas.setEmpresaInteger(1);
        contas.setTipo(TiposComum.ContaCorrenteTipo.BANCO);
        contas.setStatus(TiposComum.ContaCorrenteStatus.ATIVO);
        executar(contas);
        assertEquals(2, contas.getResultado().size());
        assertEquals("12345-6", contas.getResultado().get(0).get("NUMERO_CONTA"));

        CartaoConsultaServidor cartoes = new CartaoConsultaServidor();
        cartoes.setEmpresaInteger(1);
        cartoes.setTipo(TiposComum.CartaoTipo.DEBITO);
        cartoes.setStatus(TiposComum.CartaoStatus.ATIVO);
        executar(cartoes);
        // The same card, id 3, that the payment screen lists as "3 - Elo Débito".
        assertEquals("Elo Débito", cartoes.getResultado().get(0).get("DESCRICAO"));
    }

    @Test
    public void serverErrorsAndRefusedLoginsReachOnErro() throws Exception {
        ControleReplicacaoGetRegistrosSQL sql = new ControleReplicacaoGetRegistrosSQL();
        sql.setSQL("SELECT * FROM tabela_que_nao_existe");
        executar(sql);
        // The server's error text reaches OnErro and names the missing table in upper case.
        assertTrue(mFim[0], mFim[0].startsWith("erro: ") && mFim[0].contains("TABELA_QUE_NAO_EXISTE"));

        // The shared replication config is changed only until the next test, whose setup writes
        // the right password back through ServidorTeste.iniciar.
        Parametros.getParametrosConfigReplicacao().Senha = "errada";
        executar(new ControleReplicacaoGetImpressoras());
        assertEquals("erro: Usuário ou senha inválidos", mFim[0]);
    }
}
