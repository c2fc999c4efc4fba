package melbeTec.replicador.controle;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/** The records an SQL query gives on the server's database. */
public class ControleReplicacaoGetRegistrosSQL extends ReplicadorSincronoRunnable {
    private String mSQL;
    private TJSONArray mResult;

    public void setSQL(String sql) {
        mSQL = sql;
    }

    public TJSONArray getResult() {
        return mResult;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        mResult = servidor.GetRegistrosSQL(mSQL);
    }
}
