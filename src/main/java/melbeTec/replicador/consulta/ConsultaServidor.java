package melbeTec.replicador.consulta;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/** A query on the company server whose answer is rows of column name to text. */
public abstract class ConsultaServidor extends ReplicadorSincronoRunnable {
    protected ArrayList<HashMap<String, String>> mResultado = new ArrayList<>();

    public ArrayList<HashMap<String, String>> getResultado() {
        return mResultado;
    }

    /** Runs the query on the activity given to setActivity. */
    public void consultar() {
        execute(getActivity());
    }
}
