/*
 * Handles the end of a synchronous replication query: on success it reads the query's JSON result
 * into the payment interactor's consumer client ID and credit registration, and on error it has
 * the interactor show the failure and finish.
 */
package br.com.syrotix.interactor

import com.embarcadero.javaandroid.TJSONArray
import melbeTec.replicador.controle.ControleReplicacaoGetRegistrosSQL
import melbeTec.replicador.core.ReplicadorSincronoRunnable

class ConsultarServidorListener internal constructor(private val getRegistrosSQL: ControleReplicacaoGetRegistrosSQL, private val pagamentoInteractor: PagamentoInteractor) : ReplicadorSincronoRunnable.ReplicacaoFinalizada {

    override fun OnSucesso() {
        try {
            // A null result throws here, and the catch below routes it to the same error display.
            val jsonArray: TJSONArray = getRegistrosSQL.result!!

            pagamentoInteractor.mClienteConsumidorID = pagamentoInteractor.getClienteConsumidorID(jsonArray)
            pagamentoInteractor.mCadastroCrediario = pagamentoInteractor.getCadastroCrediario(jsonArray)

        } catch (e: Exception) {
            pagamentoInteractor.exibirErroFinishActivity(e)
        }

    }

    override fun OnErro(pErro: String?) {
        // pErro may be null, which gives an Exception with no message.
        pagamentoInteractor.exibirErroFinishActivity(Exception(pErro))
    }
}
