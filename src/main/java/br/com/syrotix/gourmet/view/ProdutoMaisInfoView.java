/*
 * Shows the details of a single product. The layout holds a static info fragment, and loadProduto
 * passes it the product id taken from the launching intent; onGetProdutoId reports that same id
 * back through the listener interface.
 */
package br.com.syrotix.gourmet.view;

import android.os.Bundle;

import br.com.syrotix.gourmet.R;
import br.com.syrotix.gourmet.fragment.produto.ProdutoMaisInfoGourmetFrag;

import futura.android.util.br.FuncoesUteis;

import melbeTec.fragment.ProdutoMaisInfoFrag;
import melbeTec.view.BaseActivity;

public class ProdutoMaisInfoView extends BaseActivity implements ProdutoMaisInfoFrag.ProdutoMaisInfoListener {
    public static final String PRODUTO_ID_EXTRA_NAME = "produto_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FuncoesUteis.setViewScreen(this, R.layout.activity_produto_mais_info_view, FuncoesUteis.getOrientation(this));
        FuncoesUteis.setToolbar(this, R.drawable.ic_cardapio_titulo);

        loadProduto();
    }

    private void loadProduto() {
        // The fragment comes from the inflated layout, so this must run after setViewScreen has
        // set the content.
        ProdutoMaisInfoGourmetFrag frag = (ProdutoMaisInfoGourmetFrag) getSupportFragmentManager().findFragmentById(R.id.ProdutoMaisInfoView_fragProduto);
        // A missing extra gives product id 0.
        frag.setProdutoID(getIntent().getIntExtra(PRODUTO_ID_EXTRA_NAME, 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FuncoesUteis.setAnimacaoFecharActivity(this);
    }

    @Override
    public Integer onGetProdutoId() {
        // Reads the same extra as loadProduto, with the same default of 0.
        return getIntent().getIntExtra(PRODUTO_ID_EXTRA_NAME, 0);
    }
}
