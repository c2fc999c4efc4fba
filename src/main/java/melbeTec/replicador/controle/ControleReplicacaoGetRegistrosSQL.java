package melbeTec.replicador.controle;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/** The records an SQL query gives on the server's database. */
public class ControleReplicacaoGetRegistrosSQL extends ReplicadorSincronoRunnable {
    private String mSQL;
    private Object[] mParametros;
    private TJSONArray mResult;

    /** The query, with a ? for each of the values given. */
    public void setSQL(String sql, Object... parametros) {
        mSQL = sql;
        mParametros = parametros;
    }

    public TJSONArray getResult() {
        return mResult;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        mResult = servidor.GetRegistrosSQL(mSQL, mParametros);
    }
}
