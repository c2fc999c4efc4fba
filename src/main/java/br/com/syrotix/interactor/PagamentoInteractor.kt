/*
 * Runs one query for the company's parametro_venda row through ControleReplicacaoGetRegistrosSQL,
 * with ConsultarServidorListener as its completion handler. The parsing helpers read the first row
 * of the returned array and throw when it is empty. Errors end in a dialog that finishes the
 * activity. Nothing in this class assigns the two nullable fields.
 */
package br.com.syrotix.interactor

import android.app.Activity
import br.com.syrotix.genericmodel.R
import com.embarcadero.javaandroid.TJSONArray
import com.embarcadero.javaandroid.TJSONObject
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import melbeTec.replicador.controle.ControleReplicacaoGetRegistrosSQL

/**
 * Reads from the company server the sale settings of the order's company: the consumer customer
 * (the customer of sales with no one named) and whether credit sales need a credit registration.
 */
class PagamentoInteractor(private val activity: Activity, private val empresaId: Int) {
    var mClienteConsumidorID: Int? = null
    var mCadastroCrediario: Boolean? = null

    fun consultarServidor() {
        val getRegistrosSQL = ControleReplicacaoGetRegistrosSQL()
        getRegistrosSQL.setSQL("SELECT cliente_consumidor_id, cadastro_crediario FROM parametro_venda WHERE empresa_id = ?", empresaId)
        getRegistrosSQL.setOnFinalizada(ConsultarServidorListener(getRegistrosSQL, this))
        getRegistrosSQL.execute(activity)
    }

    private fun registro(jsonArray: TJSONArray): TJSONObject {
        // When the company has no row, this throws an exception with the
        // parametros_venda_nao_encontrados text.
        if (jsonArray.size() == 0L) throw Exception(activity.getString(R.string.parametros_venda_nao_encontrados))
        return jsonArray.get(0) as TJSONObject
    }

    fun getClienteConsumidorID(jsonArray: TJSONArray): Int = registro(jsonArray).getString("CLIENTE_CONSUMIDOR_ID").toInt()

    /**
     * Only the exact text "S" counts as true.
     */
    fun getCadastroCrediario(jsonArray: TJSONArray): Boolean = registro(jsonArray).getString("CADASTRO_CREDIARIO") == "S"

    fun exibirErroFinishActivity(e: Exception) {
        MensagemView.show(activity, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO) { activity.finish() }
    }
}
