/*
 * Asks the server for its printers and keeps only their names, in the order the rows arrive.
 */
package melbeTec.replicador.controle;

import com.embarcadero.javaandroid.DSProxy;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/** The printers of the local server. */
public class ControleReplicacaoGetImpressoras extends ReplicadorSincronoRunnable {
    private ArrayList<String> mImpressoras;

    public ArrayList<String> getImpressoras() {
        return mImpressoras;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        ArrayList<String> impressoras = new ArrayList<>();
        // Each row adds its NOME value; a row without that column adds null to the list.
        for (HashMap<String, String> linha : linhas(servidor.GetImpressoras())) impressoras.add(linha.get("NOME"));
        // Assigned only after the loop, so a failure partway through leaves the earlier list in
        // place, or null before any run.
        mImpressoras = impressoras;
    }
}
