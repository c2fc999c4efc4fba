package melbeTec.controleacesso;

/** A part of the app that a user may or may not reach (local table usuario_modulo). */
public class ModuloAcesso {
    private final String mCodigo;

    public ModuloAcesso(String codigo) {
        mCodigo = codigo;
    }

    public String getCodigo() {
        return mCodigo;
    }
}
