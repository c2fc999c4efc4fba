package futura.android.replicador.br.base;

import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONValue;

import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.utils.GenericUtils;

import java.text.SimpleDateFormat;

/** Shows values of the server's answers to the user. */
public class ReplicadorBaseCmd {
    public enum FormatTipo { STRING, INTEGER, FLOAT, DATE }

    /**
     * INTEGER drops a number's decimals (text passes as it is), FLOAT formats money, DATE turns the
     * server's yyyy-MM-dd into the app's date; null gives "".
     */
    public static String getValorFormatado(TJSONValue valor, FormatTipo tipo) {
        if (valor == null || valor.asString() == null) return "";
        try {
            switch (tipo) {
                case INTEGER:
                    return valor instanceof TJSONNumber ? String.valueOf(((TJSONNumber) valor).getValue().longValue()) : valor.asString();
                case FLOAT:
                    return GenericUtils.formatarValor(Float.parseFloat(valor.asString()));
                case DATE:
                    return Formatadores.getInstance().formataData(
                            new SimpleDateFormat("yyyy-MM-dd", FuncoesUteis.getLocale()).parse(valor.asString()));
                default:
                    return valor.asString();
            }
        } catch (Exception e) {
            return valor.asString();
        }
    }
}
