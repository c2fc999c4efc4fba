package melbeTec.utils;

import futura.android.util.br.FuncoesUteis;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Helpers of the model library. */
public class GenericUtils {

    /** A money value as the user reads it, such as 1.234,50. */
    public static String formatarValor(float valor) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(FuncoesUteis.getLocale())).format(valor);
    }
}
