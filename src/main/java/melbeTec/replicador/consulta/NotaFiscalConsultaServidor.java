package melbeTec.replicador.consulta;

import com.embarcadero.javaandroid.DSProxy;

/** The fiscal document of an order, from the server (MODELO_DOC_FISCAL: a NotaFiscalModelo ordinal). */
public class NotaFiscalConsultaServidor extends ConsultaServidor {
    private Integer mPedidoId;

    public void setPedidoId(Integer pedidoId) {
        mPedidoId = pedidoId;
    }

    @Override
    protected void replicar(DSProxy.TfOtr_ServerMethodsUnit servidor) throws Exception {
        mResultado = linhas(servidor.GetNotaFiscal(mPedidoId));
    }
}
