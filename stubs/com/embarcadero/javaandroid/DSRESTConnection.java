/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): calls a
 * server method over HTTP in the DataSnap REST form, GET /datasnap/rest/<class>/<method>/<args>
 * with basic authentication; the answer is {"result":[...]} or {"error":"..."}. */
package com.embarcadero.javaandroid;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DSRESTConnection {
    private String mHost = "";
    private int mPort;
    private String mUserName = "";
    private String mPassword = "";

    public void setHost(String host) {
        mHost = host;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /** Calls the method and gives back the answer's result array. */
    public TJSONArray execute(String classe, String metodo, Object... args) throws Exception {
        // The scheme here is always http and the path always starts at /datasnap/rest, whereas the
        // real client lets setProtocol and setUrlPath change both; this stub has neither setter.
        StringBuilder url = new StringBuilder("http://" + mHost + ":" + mPort + "/datasnap/rest/" + classe + "/" + metodo);
        for (Object arg : args)
            url.append('/').append(URLEncoder.encode(String.valueOf(arg), "UTF-8").replace("+", "%20"));

        HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(30000);
        String credenciais = mUserName + ":" + mPassword;
        con.setRequestProperty("Authorization", "Basic "
                + Base64.encodeToString(credenciais.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        try {
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String texto = out.toString("UTF-8");
            JSONObject resposta = texto.isEmpty() ? new JSONObject() : new JSONObject(texto);
            if (resposta.has("error")) throw new Exception(resposta.getString("error"));
            if (status >= 400 || !resposta.has("result")) throw new Exception("HTTP " + status + " em " + metodo);
            return new TJSONArray(resposta.getJSONArray("result"));
        } finally {
            con.disconnect();
        }
    }
}
