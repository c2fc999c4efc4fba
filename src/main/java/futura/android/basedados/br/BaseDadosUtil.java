/*
 * Each method appends one condition to an existing filter string through juntar.
 */
package futura.android.basedados.br;

import java.util.List;

/** Builds SQL filters (WHERE conditions joined by AND) from the callers' constants. */
public class BaseDadosUtil {
    public enum FiltroStringTipo { IGUAL }

    public enum FiltroIntegerTipo { IGUAL }

    public static String SetFiltroString(String campo, String filtro, String valor, FiltroStringTipo tipo) {
        // Quotes are doubled, so O'Neil becomes 'O''Neil'.
        return juntar(filtro, campo + " = '" + valor.replace("'", "''") + "'");
    }

    public static String SetFiltroInteger(String campo, String filtro, int valor, FiltroIntegerTipo tipo) {
        return juntar(filtro, campo + " = " + valor);
    }

    /** The field is one of the enums' ordinals. */
    public static String SetFiltroEnumIn(String campo, String filtro, List<? extends Enum<?>> valores) {
        StringBuilder lista = new StringBuilder();
        // For example, PedidoStatus ABERTO and FATURADO give "campo IN (0, 2)".
        for (Enum<?> valor : valores) lista.append(lista.length() == 0 ? "" : ", ").append(valor.ordinal());
        return juntar(filtro, campo + " IN (" + lista + ")");
    }

    private static String juntar(String filtro, String condicao) {
        // A null or empty filter gives the bare condition. "a = 1" with "b = 2" gives "a = 1 AND b
        // = 2".
        return filtro == null || filtro.isEmpty() ? condicao : filtro + " AND " + condicao;
    }
}
