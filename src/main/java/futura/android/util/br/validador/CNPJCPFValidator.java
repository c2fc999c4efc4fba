package futura.android.util.br.validador;

/** Checks the check digits of a CPF (11 digits) or CNPJ (14 digits); punctuation is ignored. */
public class CNPJCPFValidator {
    private static final CNPJCPFValidator sInstance = new CNPJCPFValidator();

    public static CNPJCPFValidator getInstance() {
        return sInstance;
    }

    public boolean validaCnpjCpf(String valor) {
        String digitos = valor == null ? "" : valor.replaceAll("\\D", "");
        if (digitos.length() != 11 && digitos.length() != 14) return false;
        if (digitos.matches("(\\d)\\1*")) return false;
        int tamanho = digitos.length() - 2;
        return digitos.charAt(tamanho) == digito(digitos, tamanho) && digitos.charAt(tamanho + 1) == digito(digitos, tamanho + 1);
    }

    /** The check digit of the first n digits: CPF weights count down from n + 1, CNPJ's cycle 2 to 9 from the right. */
    private static char digito(String digitos, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            int peso = digitos.length() == 11 ? n + 1 - i : 2 + (n - 1 - i) % 8;
            soma += (digitos.charAt(i) - '0') * peso;
        }
        int resto = soma % 11;
        return (char) ('0' + (resto < 2 ? 0 : 11 - resto));
    }
}
