/*
 * Asks the server for one company's current accounts, filtered by account kind and status, and
 * stores the rows in the inherited result for getResultado.
 */
package melbeTec.replicador.consulta;

import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.DSProxy;

/** The company's current accounts of a kind and status, from the server (ID, DESCRICAO, NUMERO_CONTA). */
public class ContaCorrenteConsultaServidor extends ConsultaServidor {
    private int mEmpresa;
    private TiposComum.ContaCorrenteTipo mTipo;
    private TiposComum.ContaCorrenteStatus mStatus;

    public void setEmpresaInteger(int empresa) {
        mEmpresa = empresa;
    }

    public void setTipo(TiposComum.ContaCorrenteTipo tipo) {
        mTipo = tipo;
    }

    public void setStatus(TiposComum.ContaCorrenteStatus status) {
        mStatus = status;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        // Kind and status are sent as enum ordinals, so both setters must run before the query; an
        // unset one is still null and throws when ordinal() is called.
        mResultado = linhas(servidor.GetContasCorrentes(mEmpresa, mTipo.ordinal(), mStatus.ordinal()));
    }
}
