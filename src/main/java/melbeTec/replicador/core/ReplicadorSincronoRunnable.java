/*
 * Runs one request against the DataSnap REST server on a new thread and reports the outcome on the
 * UI thread. execute stores the activity and starts a thread whose run builds a proxy with
 * conectar and hands it to the subclass's replicar. Any exception becomes a message through
 * FuncoesUteis.getExceptionMessage. The outcome is posted with runOnUiThread to the activity
 * stored last, so execute or setActivity must have supplied one before run. The listener is read
 * only at that moment, so it may be set after execute as long as that happens before the work
 * ends.
 */
package melbeTec.replicador.core;

import android.app.Activity;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ApplicationContext;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.InfoUtility;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosConfigReplicacao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One call to the company server: replicar runs off the UI thread, then OnSucesso or OnErro runs on
 * the UI thread of the activity given to execute.
 */
public abstract class ReplicadorSincronoRunnable implements Runnable {
    /**
     * Exactly one of these is called per run, and only when a listener is set.
     */
    public interface ReplicacaoFinalizada {
        void OnSucesso();

        void OnErro(String mensagem);
    }

    private ReplicacaoFinalizada mOnFinalizada;
    private Activity mActivity;

    public void setOnFinalizada(ReplicacaoFinalizada onFinalizada) {
        mOnFinalizada = onFinalizada;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    public void execute(Activity activity) {
        mActivity = activity;
        new Thread(this).start();
    }

    /**
     * Subclasses make their server calls here and keep the results in fields that the callbacks
     * read afterwards; throwing anything marks the run as failed.
     */
    protected abstract void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception;

    @Override
    public void run() {
        String erro = null;
        try {
            replicar(conectar());
        } catch (Exception e) {
            erro = FuncoesUteis.getExceptionMessage(e);
        }
        // erro stays null on success; it is copied into a final local so the anonymous Runnable
        // can capture it.
        final String mensagem = erro;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check happens on the UI thread, so a listener set while the work runs still
                // gets the outcome; with none, the outcome is dropped.
                if (mOnFinalizada == null) return;
                if (mensagem == null) mOnFinalizada.OnSucesso();
                else mOnFinalizada.OnErro(mensagem);
            }
        });
    }

    /**
     * The server named by ParametrosConfigReplicacao. Without AutenticacaoLocal the device id goes
     * before the user and ClienteID before the password.
     */
    public static DSProxy.TfOtr_ServerMethodsUnit conectar() {
        ParametrosConfigReplicacao config = Parametros.getParametrosConfigReplicacao();
        DSRESTConnection conexao = new DSRESTConnection();
        conexao.setHost(FuncoesUteis.coalesce(config.IPLocal));
        conexao.setPort(config.PortaLocal);
        if (config.AutenticacaoLocal) {
            conexao.setUserName(config.Usuario);
            conexao.setPassword(config.Senha);
        } else {
            // Without local authentication the credentials are joined with @: a user X on device D
            // logs in as D@X, and the password is prefixed with ClienteID.
            conexao.setUserName(new InfoUtility(ApplicationContext.get()).getDeviceID() + "@" + config.Usuario);
            conexao.setPassword(config.ClienteID + "@" + config.Senha);
        }
        return new DSProxy.TfOtr_ServerMethodsUnit(conexao);
    }

    /** The rows of an answer, each as column name to text. */
    protected static ArrayList<HashMap<String, String>> linhas(TJSONArray registros) {
        ArrayList<HashMap<String, String>> linhas = new ArrayList<>();
        for (int i = 0; i < registros.size(); i++) {
            TJSONObject registro = (TJSONObject) registros.get(i);
            HashMap<String, String> linha = new HashMap<>();
            // Each column is read as a string and passed through coalesce, so every map holds one
            // entry per name in its record, in the array's row order.
            for (String nome : registro.getNames()) linha.put(nome, FuncoesUteis.coalesce(registro.getString(nome)));
            linhas.add(linha);
        }
        return linhas;
    }
}
