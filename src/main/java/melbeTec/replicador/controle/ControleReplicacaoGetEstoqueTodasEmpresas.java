/*
 * Fetches from the server one product's stock across the companies and keeps the raw JSON array,
 * without converting it, for getJSONArray.
 */
package melbeTec.replicador.controle;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/** A product's stock in each company (rows EMPRESA, QUANTIDADE), from the server. */
public class ControleReplicacaoGetEstoqueTodasEmpresas extends ReplicadorSincronoRunnable {
    private Integer mProdutoId;
    /**
     * Null until a server call has set it.
     */
    private TJSONArray mJSONArray;

    public void setProdutoId(Integer produtoId) {
        mProdutoId = produtoId;
    }

    public TJSONArray getJSONArray() {
        return mJSONArray;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        // setProdutoId must run first; the id is passed on as it is, null included.
        mJSONArray = servidor.GetEstoqueTodasEmpresas(mProdutoId);
    }
}
