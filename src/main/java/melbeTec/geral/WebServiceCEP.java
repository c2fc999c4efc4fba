/*
 * Looks up Brazilian addresses from free text through a JSON web service whose base address comes
 * from the parameters. executeEndereco reads that address on the caller's thread and runs
 * consultar on a new thread. It then posts either the array of CepRetorno or an error message back
 * to the UI thread through the listener. consultar builds the request URL, reads the whole body
 * and turns it into results or an exception.
 */
package melbeTec.geral;

import android.app.Activity;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import melbeTec.model.geral.Parametros;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Searches addresses in the CEP web service whose base address is the parameter URL_WEBSERVICE_CEP:
 * GET <base>/<text>/json/ answers an array of {cep, tipo_logradouro, logradouro, bairro, cidade, uf},
 * or {"erro": message}.
 */
public class WebServiceCEP {
    private static final WebServiceCEP sInstance = new WebServiceCEP();

    public interface ServiceEnderecoListener {
        void onGetEndereco(CepRetorno... enderecos);

        void onError(String message);
    }

    /** One address found. */
    public static class CepRetorno {
        /**
         * The getters read straight from the JSON object, so a missing key gives an empty string
         * rather than null.
         */
        private final JSONObject mJson;

        CepRetorno(JSONObject json) {
            mJson = json;
        }

        public String getCEP() { return mJson.optString("cep"); }
        public String getTipo() { return mJson.optString("tipo_logradouro"); }
        public String getEndereco() { return mJson.optString("logradouro"); }
        public String getBairro() { return mJson.optString("bairro"); }
        public String getCidade() { return mJson.optString("cidade"); }
        public String getUF() { return mJson.optString("uf"); }
    }

    public static WebServiceCEP getInstance() {
        return sInstance;
    }

    /** Searches off the UI thread and answers the listener on it. */
    public void executeEndereco(final Activity activity, final String texto, final ServiceEnderecoListener listener) {
        // Read before the thread starts; an unset parameter gives an empty string, not null.
        final String base = Parametros.getInstace().getUrlWebServiceCep();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An unset address fails inside the try, so its message reaches the listener
                    // like any other error.
                    if (base.isEmpty()) throw new Exception(activity.getString(R.string.webservice_cep_nao_configurado));
                    final CepRetorno[] enderecos = consultar(base, texto);
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() { listener.onGetEndereco(enderecos); }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() { listener.onError(FuncoesUteis.getExceptionMessage(e)); }
                    });
                }
            }
        }).start();
    }

    private static CepRetorno[] consultar(String base, String texto) throws Exception {
        // Spaces are sent as %20: URLEncoder turns "Rua A" into "Rua+A", and the replace makes it
        // "Rua%20A"; a typed plus is encoded as %2B and stays untouched.
        HttpURLConnection con = (HttpURLConnection) new URL(base + "/" + URLEncoder.encode(texto.trim(), "UTF-8")
                .replace("+", "%20") + "/json/").openConnection();
        // Waits at most 5 seconds to connect and 15 seconds for each read.
        con.setConnectTimeout(5000);
        con.setReadTimeout(15000);
        try {
            // Status 400 and above read the error stream, so a JSON error body sent with such a
            // status is still parsed.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream leaves the body empty, and the JSONArray parse below then rejects it
            // with an exception.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String resposta = out.toString("UTF-8").trim();
            // An object body means failure: its erro text, or the whole body when that key is
            // missing, becomes the exception message.
            if (resposta.startsWith("{")) throw new Exception(new JSONObject(resposta).optString("erro", resposta));
            JSONArray lista = new JSONArray(resposta);
            CepRetorno[] enderecos = new CepRetorno[lista.length()];
            // An empty array gives an empty result, which reaches onGetEndereco rather than
            // onError.
            for (int i = 0; i < enderecos.length; i++) enderecos[i] = new CepRetorno(lista.getJSONObject(i));
            return enderecos;
        } finally {
            con.disconnect();
        }
    }
}
