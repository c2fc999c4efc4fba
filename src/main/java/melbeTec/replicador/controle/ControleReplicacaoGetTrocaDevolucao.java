package melbeTec.replicador.controle;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * An order's exchange/return credit, from the server: how the PDV applies it (COMPLETA: all the
 * credit at once; SIMPLES: one order chosen), the credit, and the orders (ID, NRO_PEDIDO,
 * RAZAO_SOCIAL, DATA_SAIDA_ENTRADA, TOTAL_PEDIDO).
 */
public class ControleReplicacaoGetTrocaDevolucao extends ReplicadorSincronoRunnable {
    public enum TrocaPDVTipo { COMPLETA, SIMPLES }

    private Integer mPedidoId;
    private TrocaPDVTipo mTrocaPDVTipo;
    private float mCredito;
    private TJSONArray mPedidos;

    public void setPedidoId(Integer pedidoId) {
        mPedidoId = pedidoId;
    }

    public TrocaPDVTipo getTrocaPDVTipo() {
        return mTrocaPDVTipo;
    }

    public float getCredito() {
        return mCredito;
    }

    public TJSONArray getPedidos() {
        return mPedidos;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        TJSONObject troca = servidor.GetTrocaDevolucao(mPedidoId);
        mTrocaPDVTipo = TrocaPDVTipo.values()[((TJSONNumber) troca.get("TIPO").value).getValue().intValue()];
        mCredito = ((TJSONNumber) troca.get("CREDITO").value).getValue().floatValue();
        mPedidos = (TJSONArray) troca.get("PEDIDOS").value;
    }
}
