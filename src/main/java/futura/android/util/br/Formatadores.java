/*
 * A single shared instance hands out pt-BR formats for dd/MM/yyyy dates and HH:mm times. Each call
 * builds a new formatter, so no formatter is shared between callers.
 */
package futura.android.util.br;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date and time formats of the app. */
public class Formatadores {
    private static final Formatadores sInstance = new Formatadores();

    public static Formatadores getInstance() {
        return sInstance;
    }

    public Format formatadorData() {
        return new SimpleDateFormat("dd/MM/yyyy", FuncoesUteis.getLocale());
    }

    public Format formatadorHoraMinuto() {
        return new SimpleDateFormat("HH:mm", FuncoesUteis.getLocale());
    }

    public String formataData(Date data) {
        // A null date gives an empty string.
        return data == null ? "" : formatadorData().format(data);
    }
}
