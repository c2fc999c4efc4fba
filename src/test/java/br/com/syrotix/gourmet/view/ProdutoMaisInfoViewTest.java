/*
 * Robolectric tests of the product detail screens, run against the example SQL loaded locally and
 * a test server started for each test. Each test opens a screen through Iniciar, which waits for
 * the server's answers. It then checks the "name: text" lines that Iniciar.mostrar prints,
 * including the stock row that comes from the server.
 */
package br.com.syrotix.gourmet.view;

import static org.junit.Assert.assertTrue;

import br.com.syrotix.gourmet.R;
import br.com.syrotix.gourmet.fragment.produto.ProdutoMaisInfoGourmetFrag;

import inicio.Iniciar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorDataSnap;
import servidor.ServidorTeste;

@RunWith(RobolectricTestRunner.class)
public class ProdutoMaisInfoViewTest {
    private ServidorDataSnap mServidor;

    @Before
    public void iniciar() throws Exception {
        // Data is loaded before the server starts and the screen opens, since the screen reads the
        // local database when it opens.
        Iniciar.carregarDados("exemplo/local.sql");
        mServidor = ServidorTeste.iniciar("");
    }

    @After
    public void parar() throws Exception {
        mServidor.parar();
    }

    private static void assertMostra(String tela, String... textos) {
        // Requiring the trailing newline makes each expected text match up to a line end, so 3.00
        // would not match 3.005.
        for (String texto : textos) assertTrue(texto + " em\n" + tela, tela.contains(texto + "\n"));
    }

    @Test
    public void showsTheProductFromTheLocalDatabaseAndItsStockFromTheServer() throws Exception {
        String tela = Iniciar.mostrar(Iniciar.abrir(ProdutoMaisInfoView.class, ProdutoMaisInfoView.PRODUTO_ID_EXTRA_NAME, 1));
        assertMostra(tela, "ProdutoMaisInfoFrag_tvDescricao: X-Burguer", "ProdutoMaisInfoFrag_tvCusto: 8.40",
                "ProdutoMaisInfoFrag_vpImagem: 2 página(s)", "ProdutoMaisInfoItemCodigoBarra_tvCodBarra: 7891234567901",
                "ProdutoMaisInfoFrag_ItemOutrasConversoes: 1 CX = 12 UN",
                "ProdutoMaisInfoItemTabelaPreco_tvDescricao: Delivery\nProdutoMaisInfoItemTabelaPreco_tvValor: 21.50",
                "ProdutoMaisInfoItemPromocao_tvPromocao: A partir de 10 unidades: 5% de desconto",
                "ProdutoMaisInfoItemEstoque_tvEmpresa: Loja Norte\nProdutoMaisInfoItemEstoque_tvEstoque: 3.00");
        // The size row must be absent for a product opened outside a grade.
        assertTrue(tela, !tela.contains("tvTamanho"));

        tela = Iniciar.mostrar(Iniciar.abrir(ProdutoMaisInfoView.class, ProdutoMaisInfoView.PRODUTO_ID_EXTRA_NAME, 99));
        // An unknown id hides the main scroll view, which mostrar reports with this marker line.
        assertMostra(tela, "(produto não encontrado: tela oculta)");
    }

    @Test
    public void aSecondProductShowsTheRowsTheFirstHid() throws Exception {
        // Opens product 2 and then switches the same fragment to product 1, checking that rows
        // hidden for the first product appear for the second.
        ProdutoMaisInfoView tela = Iniciar.abrir(ProdutoMaisInfoView.class, ProdutoMaisInfoView.PRODUTO_ID_EXTRA_NAME, 2);
        ((ProdutoMaisInfoGourmetFrag) tela.getSupportFragmentManager().findFragmentById(R.id.ProdutoMaisInfoView_fragProduto)).setProdutoID(1);
        // setProdutoID starts new server work, so its answers are waited for again.
        Iniciar.esperarServidor();
        assertMostra(Iniciar.mostrar(tela), "ProdutoMaisInfoFrag_tvObservacao: Pão, carne e queijo",
                "ProdutoMaisInfoItemPromocao_tvPromocao: A partir de 10 unidades: 5% de desconto");
    }

    @Test
    public void showsOnePagePerProductOfTheGradeTitledBySize() throws Exception {
        // The grade screen prints a "== title" header before each pager page; each size shows one
        // image and its own description, and the stock row is checked separately.
        String tela = Iniciar.mostrar(Iniciar.abrir(ProdutoGradeMaisInfoView.class,
                ProdutoGradeMaisInfoView.PRODUTO_GRADE_ID_EXTRA_NAME, 1));
        assertMostra(tela, "== Pequeno\nProdutoMaisInfoFrag_vpImagem: 1 página(s)\nProdutoMaisInfoFrag_tvDescricao: Suco de laranja 300 ml",
                "== Médio\nProdutoMaisInfoFrag_vpImagem: 1 página(s)\nProdutoMaisInfoFrag_tvDescricao: Suco de laranja 500 ml",
                "== Grande\nProdutoMaisInfoFrag_vpImagem: 1 página(s)\nProdutoMaisInfoFrag_tvDescricao: Suco de laranja 700 ml",
                "ProdutoMaisInfoItemEstoque_tvEmpresa: Loja Norte\nProdutoMaisInfoItemEstoque_tvEstoque: 6.00");
    }
}
