/* Stand-in for the DataSnap proxy generated for the company server (com.embarcadero.javaandroid):
 * one method a server method, each calling it through DSRESTConnection. */
package com.embarcadero.javaandroid;

public class DSProxy {

    public static class TfOtr_ServerMethodsUnit {
        private final DSRESTConnection mConnection;

        public TfOtr_ServerMethodsUnit(DSRESTConnection connection) {
            mConnection = connection;
        }

        /**
         * Every method here goes through this one helper, which sends each argument as its
         * String.valueOf text, whereas the generated proxy prepares a DSRESTCommand per method
         * with parameter metadata and typed parameter values.
         */
        private TJSONArray call(String metodo, Object... args) throws Exception {
            return mConnection.execute("TfOtr_ServerMethodsUnit", metodo, args);
        }

        public String EchoString(String value) throws Exception {
            return call("EchoString", value).get(0).asString();
        }

        public TJSONArray GetImpressoras() throws Exception {
            return (TJSONArray) call("GetImpressoras").get(0);
        }

        public TJSONArray GetEstoqueTodasEmpresas(int produtoId) throws Exception {
            return (TJSONArray) call("GetEstoqueTodasEmpresas", produtoId).get(0);
        }

        public TJSONArray GetContasCorrentes(int empresa, int tipo, int status) throws Exception {
            return (TJSONArray) call("GetContasCorrentes", empresa, tipo, status).get(0);
        }

        public TJSONArray GetCartoes(int empresa, int tipo, int status) throws Exception {
            return (TJSONArray) call("GetCartoes", empresa, tipo, status).get(0);
        }

        public TJSONArray GetNotaFiscal(int pedidoId) throws Exception {
            return (TJSONArray) call("GetNotaFiscal", pedidoId).get(0);
        }

        public TJSONObject GetTrocaDevolucao(int pedidoId) throws Exception {
            return (TJSONObject) call("GetTrocaDevolucao", pedidoId).get(0);
        }

        /** Records a caixa's closing; itens: tipoPagamento:valorSistema:valorInformado, comma separated. */
        public void FinalizarCaixa(int caixaId, String itens) throws Exception {
            call("FinalizarCaixa", caixaId, itens);
        }

        public void ImpressaoMovimentoCaixa(int caixaId, int tipo) throws Exception {
            call("ImpressaoMovimentoCaixa", caixaId, tipo);
        }

        public TJSONArray GetRegistrosSQL(String sql, Object... parametros) throws Exception {
            Object[] args = new Object[parametros.length + 1];
            args[0] = sql;
            System.arraycopy(parametros, 0, args, 1, parametros.length);
            return (TJSONArray) call("GetRegistrosSQL", args).get(0);
        }
    }
}
