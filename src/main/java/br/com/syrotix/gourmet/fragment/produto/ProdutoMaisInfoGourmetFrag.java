package br.com.syrotix.gourmet.fragment.produto;

import android.os.Bundle;

import melbeTec.fragment.ProdutoMaisInfoFrag;

/**
 * The product details of the gourmet app: shows the product handed to setProdutoID (the host's
 * onGetProdutoId may give 0, as in the grade pager), then asks the server for its stock per company.
 */
public class ProdutoMaisInfoGourmetFrag extends ProdutoMaisInfoFrag {
    private Integer mProdutoID;
    private boolean mActivityCreated;

    public void setProdutoID(Integer produtoID) {
        mProdutoID = produtoID;
        if (mActivityCreated) carregarProduto();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivityCreated = true;
        carregarProduto();
    }

    private void carregarProduto() {
        loadProduto(mProdutoID);
        if (getProduto().getId() != null) carregaEstoqueTodasEmpresas();
    }
}
