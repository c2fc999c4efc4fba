/*
 * Asks the company server to print a caixa's movement report. execute wraps the remote call in a
 * ReplicadorSincronoRunnable, turns its finish callbacks into calls on the caller's Listener, and
 * starts it with the activity.
 */
package melbeTec.geral;

import android.app.Activity;

import com.embarcadero.javaandroid.DSProxy;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/** Prints a caixa's movement report on the company server's printer. */
public class ImpressaoMovimentoCaixa {
    public enum ImpressaoTipo { FECHAMENTO }

    public interface Listener {
        void onSucesso();

        void onErro(Exception e);
    }

    public static void execute(Activity activity, final Integer caixaId, final ImpressaoTipo tipo, final Listener listener) {
        ReplicadorSincronoRunnable impressao = new ReplicadorSincronoRunnable() {
            @Override
            protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
                // The report kind travels as its ordinal, so FECHAMENTO goes as 0, and reordering
                // ImpressaoTipo changes the number sent.
                servidor.ImpressaoMovimentoCaixa(caixaId, tipo.ordinal());
            }
        };
        impressao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                listener.onSucesso();
            }

            @Override
            public void OnErro(String mensagem) {
                // The server's message is wrapped in a plain Exception for the listener.
                listener.onErro(new Exception(mensagem));
            }
        });
        impressao.execute(activity);
    }
}
