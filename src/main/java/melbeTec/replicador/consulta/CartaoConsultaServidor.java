/*
 * Asks the server for one company's cards, filtered by card kind and status, and keeps the answer
 * in the inherited result rows for getResultado.
 */
package melbeTec.replicador.consulta;

import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;

/** The company's cards of a kind and status, from the server (ID, DESCRICAO). */
public class CartaoConsultaServidor extends ConsultaServidor {
    private int mEmpresa;
    private TiposComum.CartaoTipo mTipo;
    private TiposComum.CartaoStatus mStatus;

    public void setEmpresaInteger(int empresa) {
        mEmpresa = empresa;
    }

    public void setTipo(TiposComum.CartaoTipo tipo) {
        mTipo = tipo;
    }

    public void setStatus(TiposComum.CartaoStatus status) {
        mStatus = status;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        // All three setters must run first: kind and status are sent as enum ordinals, so an unset
        // one is null and throws here.
        mResultado = linhas(servidor.GetCartoes(mEmpresa, mTipo.ordinal(), mStatus.ordinal()));
    }
}
