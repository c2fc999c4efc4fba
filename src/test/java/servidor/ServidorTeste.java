package servidor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosConfigReplicacao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in on a free port with the example data and points the settings at it. */
public final class ServidorTeste {
    public static ServidorDataSnap iniciar(String scriptExtra) throws Exception {
        String script = new String(Files.readAllBytes(Paths.get("stubs/servidor/exemplo.sql")), StandardCharsets.UTF_8);
        ServidorDataSnap servidor = new ServidorDataSnap(0, script + scriptExtra, "admin", "segredo");
        ParametrosConfigReplicacao config = Parametros.getParametrosConfigReplicacao();
        config.IPLocal = "127.0.0.1";
        config.PortaLocal = servidor.getPorta();
        config.Usuario = "admin";
        config.Senha = "segredo";
        config.ClienteID = 7;
        return servidor;
    }

    /** Runs the UI thread's queue until the condition holds (10 s at most). */
    public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) fail("tempo esgotado");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
