/* Stand-in for the public CEP web service, which can't be reached here: HTTP on 127.0.0.1,
 * GET /ws/<text>/json/ answers the addresses of its own data file (one per line:
 * cep;tipo_logradouro;logradouro;bairro;cidade;uf) that hold every word of the text, ignoring case
 * and accents, as an array of {cep, tipo_logradouro, logradouro, bairro, cidade, uf}; nothing found
 * answers {"erro": ...}. Start: java cep.ServidorCEP <port> <file.csv> (see README). */
package cep;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import servidor.ServidorDataSnap;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorCEP {
    private static final String[] CAMPOS = {"cep", "tipo_logradouro", "logradouro", "bairro", "cidade", "uf"};

    private final HttpServer mHttp;
    private final List<String> mEnderecos;

    public ServidorCEP(int porta, List<String> enderecos) throws IOException {
        mEnderecos = enderecos;
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        mHttp.createContext("/ws/", this::atender);
        mHttp.start();
    }

    public int getPorta() {
        return mHttp.getAddress().getPort();
    }

    public void parar() {
        mHttp.stop(0);
    }

    private static String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getRawPath();
        String texto = caminho.substring("/ws/".length()).replaceFirst("/json/?$", "");
        String[] palavras = normalizar(URLDecoder.decode(texto, "UTF-8")).trim().split("\\s+");
        List<Map<String, Object>> achados = new ArrayList<>();
        for (String linha : mEnderecos) {
            String alvo = normalizar(linha.replace(';', ' '));
            boolean todas = !texto.isEmpty();
            for (String palavra : palavras) todas &= alvo.contains(palavra);
            if (!todas) continue;
            String[] valores = linha.split(";", -1);
            Map<String, Object> endereco = new LinkedHashMap<>();
            for (int i = 0; i < CAMPOS.length; i++) endereco.put(CAMPOS[i], i < valores.length ? valores[i] : "");
            achados.add(endereco);
        }
        Map<String, Object> erro = new LinkedHashMap<>();
        erro.put("erro", "Nenhum endereço encontrado");
        byte[] corpo = ServidorDataSnap.json(achados.isEmpty() ? erro : achados).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(achados.isEmpty() ? 404 : 200, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Uso: ServidorCEP <porta> <enderecos.csv>");
            System.exit(2);
        }
        ServidorCEP servidor = new ServidorCEP(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8));
        System.out.println("Serviço de CEP em http://127.0.0.1:" + servidor.getPorta() + "/ws");
    }
}
