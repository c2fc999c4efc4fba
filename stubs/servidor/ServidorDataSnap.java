/* Stand-in for the company server, a DataSnap REST server that can't be had here: HTTP on
 * 127.0.0.1, GET /datasnap/rest/TfOtr_ServerMethodsUnit/<method>/<args> with basic authentication,
 * answering {"result":[value]} or {"error":"..."}. Its data lives in an embedded H2 database loaded
 * from an SQL file; each method is a real query on that data.
 * Start: java servidor.ServidorDataSnap <port> <file.sql> [user password] (see README). */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorDataSnap {
    private static final String PREFIXO = "/datasnap/rest/TfOtr_ServerMethodsUnit/";
    private static final AtomicInteger sBancos = new AtomicInteger();

    interface Metodo {
        Object executar(String[] args) throws Exception;
    }

    private final HttpServer mHttp;
    private final Connection mBanco;
    private final String mUsuario;
    private final String mSenha;
    private final Map<String, Metodo> mMetodos = new HashMap<>();

    /** Loads the SQL script into a new database and listens on 127.0.0.1:porta (0: a free port). */
    public ServidorDataSnap(int porta, String script, String usuario, String senha) throws Exception {
        mUsuario = usuario;
        mSenha = senha;
        mBanco = DriverManager.getConnection("jdbc:h2:mem:servidor" + sBancos.incrementAndGet() + ";MODE=MySQL");
        mBanco.createStatement().execute(script);

        mMetodos.put("EchoString", args -> args[0]);
        mMetodos.put("GetImpressoras", args -> linhas("SELECT nome FROM impressora ORDER BY nome"));
        mMetodos.put("GetEstoqueTodasEmpresas", args -> linhas(
                "SELECT empresa, quantidade FROM estoque WHERE produto_id = ? ORDER BY empresa", args[0]));
        mMetodos.put("GetContasCorrentes", args -> linhas("SELECT id, descricao, numero_conta FROM conta_corrente"
                + " WHERE empresa = ? AND tipo = ? AND status = ? ORDER BY id", args[0], args[1], args[2]));
        mMetodos.put("GetCartoes", args -> linhas("SELECT id, descricao FROM cartao"
                + " WHERE empresa = ? AND tipo = ? AND status = ? ORDER BY id", args[0], args[1], args[2]));
        mMetodos.put("GetNotaFiscal", args -> linhas(
                "SELECT modelo_doc_fiscal FROM nota_fiscal WHERE pedido_id = ?", args[0]));
        mMetodos.put("GetTrocaDevolucao", this::trocaDevolucao);
        mMetodos.put("GetRegistrosSQL", args -> linhas(args[0], (Object[]) Arrays.copyOfRange(args, 1, args.length)));
        mMetodos.put("FinalizarCaixa", this::finalizarCaixa);
        mMetodos.put("ImpressaoMovimentoCaixa", this::impressaoMovimentoCaixa);

        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        mHttp.createContext("/datasnap/rest/", this::atender);
        mHttp.start();
    }

    public int getPorta() {
        return mHttp.getAddress().getPort();
    }

    public void parar() throws Exception {
        mHttp.stop(0);
        mBanco.close();
    }

    /** The order's exchange/return kind (server parameter TROCA_PDV_TIPO), credit and orders. */
    private Object trocaDevolucao(String[] args) throws Exception {
        List<Map<String, Object>> pedidos = linhas("SELECT id, nro_pedido, razao_social, data_saida_entrada, total_pedido"
                + " FROM troca_devolucao WHERE pedido_id = ? ORDER BY id", args[0]);
        BigDecimal credito = BigDecimal.ZERO;
        for (Map<String, Object> pedido : pedidos) credito = credito.add(new BigDecimal(pedido.get("TOTAL_PEDIDO").toString()));
        List<Map<String, Object>> tipo = linhas("SELECT valor FROM parametro WHERE nome = 'TROCA_PDV_TIPO'");
        Map<String, Object> resposta = new LinkedHashMap<>();
        resposta.put("TIPO", tipo.isEmpty() ? 0 : Integer.valueOf(tipo.get(0).get("VALOR").toString()));
        resposta.put("CREDITO", credito);
        resposta.put("PEDIDOS", pedidos);
        return resposta;
    }

    /** Stores the closing's items (tipoPagamento:valorSistema:valorInformado, comma separated). */
    private Object finalizarCaixa(String[] args) throws Exception {
        executar("DELETE FROM caixa_fechamento WHERE caixa_id = ?", args[0]);
        for (String item : args[1].isEmpty() ? new String[0] : args[1].split(",")) {
            String[] campos = item.split(":");
            executar("INSERT INTO caixa_fechamento VALUES (?, ?, ?, ?)", args[0], campos[0], campos[1], campos[2]);
        }
        return true;
    }

    /** Spools the caixa's closing report (table impressao), from the closing the app sent. */
    private Object impressaoMovimentoCaixa(String[] args) throws Exception {
        List<Map<String, Object>> itens = linhas("SELECT tipo_pagamento_id, valor_sistema, valor_informado FROM caixa_fechamento"
                + " WHERE caixa_id = ? ORDER BY tipo_pagamento_id", args[0]);
        if (itens.isEmpty()) throw new Exception("Fechamento do caixa " + args[0] + " não encontrado");
        StringBuilder texto = new StringBuilder("Fechamento do caixa " + args[0] + "\n");
        for (Map<String, Object> item : itens)
            texto.append(item.get("TIPO_PAGAMENTO_ID")).append(' ').append(item.get("VALOR_SISTEMA")).append(' ')
                    .append(item.get("VALOR_INFORMADO")).append('\n');
        executar("INSERT INTO impressao VALUES (?, ?, ?)", args[0], args[1], texto.toString());
        return true;
    }

    public synchronized List<Map<String, Object>> linhas(String sql, Object... parametros) throws Exception {
        try (PreparedStatement comando = mBanco.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) comando.setObject(i + 1, parametros[i]);
            List<Map<String, Object>> linhas = new ArrayList<>();
            try (ResultSet rs = comando.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> linha = new LinkedHashMap<>();
                    for (int c = 1; c <= meta.getColumnCount(); c++) {
                        Object valor = rs.getObject(c);
                        linha.put(meta.getColumnLabel(c).toUpperCase(),
                                valor == null || valor instanceof Number ? valor : valor.toString());
                    }
                    linhas.add(linha);
                }
            }
            return linhas;
        }
    }

    synchronized int executar(String sql, Object... parametros) throws Exception {
        try (PreparedStatement comando = mBanco.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) comando.setObject(i + 1, parametros[i]);
            return comando.executeUpdate();
        }
    }

    private void atender(HttpExchange troca) throws IOException {
        int status = 200;
        String corpo;
        try {
            if (!autenticado(troca.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                throw new Exception("Usuário ou senha inválidos");
            }
            String caminho = troca.getRequestURI().getRawPath();
            if (!caminho.startsWith(PREFIXO)) throw new Exception("Classe não encontrada: " + caminho);
            String[] partes = caminho.substring(PREFIXO.length()).split("/", -1);
            Metodo metodo = mMetodos.get(partes[0]);
            if (metodo == null) throw new Exception("Método não encontrado: " + partes[0]);
            String[] args = Arrays.copyOfRange(partes, 1, partes.length);
            for (int i = 0; i < args.length; i++) args[i] = URLDecoder.decode(args[i], "UTF-8");
            corpo = "{\"result\":[" + json(metodo.executar(args)) + "]}";
        } catch (Exception e) {
            if (status == 200) status = 500;
            corpo = "{\"error\":" + json(e.getMessage() == null ? e.toString() : e.getMessage()) + "}";
        }
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The user and password as set, each possibly after a prefix and '@' (device id, client id). */
    private boolean autenticado(String cabecalho) {
        if (cabecalho == null || !cabecalho.startsWith("Basic ")) return false;
        String credenciais = new String(Base64.getDecoder().decode(cabecalho.substring(6)), StandardCharsets.UTF_8);
        int separador = credenciais.indexOf(':');
        if (separador < 0) return false;
        String usuario = credenciais.substring(0, separador);
        String senha = credenciais.substring(separador + 1);
        return (usuario.equals(mUsuario) || usuario.endsWith("@" + mUsuario))
                && (senha.equals(mSenha) || senha.endsWith("@" + mSenha));
    }

    public static String json(Object valor) {
        if (valor == null) return "null";
        if (valor instanceof BigDecimal) return ((BigDecimal) valor).toPlainString();
        if (valor instanceof Number || valor instanceof Boolean) return valor.toString();
        if (valor instanceof Map) {
            StringBuilder s = new StringBuilder("{");
            for (Map.Entry<?, ?> par : ((Map<?, ?>) valor).entrySet())
                s.append(s.length() > 1 ? "," : "").append(json(par.getKey().toString())).append(':').append(json(par.getValue()));
            return s.append('}').toString();
        }
        if (valor instanceof List) {
            StringBuilder s = new StringBuilder("[");
            for (Object item : (List<?>) valor) s.append(s.length() > 1 ? "," : "").append(json(item));
            return s.append(']').toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : valor.toString().toCharArray()) {
            if (c == '"' || c == '\\') s.append('\\').append(c);
            else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
            else s.append(c);
        }
        return s.append('"').toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Uso: ServidorDataSnap <porta> <arquivo.sql> [usuario senha]");
            System.exit(2);
        }
        String script = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        ServidorDataSnap servidor = new ServidorDataSnap(Integer.parseInt(args[0]), script,
                args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin");
        System.out.println("Servidor em 127.0.0.1:" + servidor.getPorta());
    }
}
