/*
 * Checks user credentials against the local database and remembers the user who passed. Each
 * public login builds a different WHERE condition and passes it to entrar. entrar reads the first
 * matching user, requires a linked employee, checks the module through permitido and only then
 * stores the user in the shared instance. permicao later repeats the module check for that stored
 * user.
 */
package melbeTec.controleacesso;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

/**
 * Logs users in against the local tables usuario (nome and senha compared upper-cased, or
 * codigo_acesso), funcionario and usuario_modulo, and keeps the user logged in.
 */
public class ControleAcesso {
    public enum ResultadoLogin { OK, LOGIN_INVALIDO, SEM_PERMICAO, SEM_FUNCIONARIO }

    private static final ControleAcesso sInstance = new ControleAcesso();
    private static final String SELECT_USUARIO = "SELECT u._id, u.nome, f._id FROM usuario u"
            + " LEFT JOIN funcionario f ON f._id = u.fk_funcionario WHERE ";

    /**
     * Null until a login succeeds; a failed login leaves the previous user in place.
     */
    private Usuario mUsuario;

    public static ControleAcesso getInstance() {
        return sInstance;
    }

    public Usuario getUser_current() {
        return mUsuario;
    }

    public ResultadoLogin login(String userName, String password, ModuloAcesso modulo) {
        // Name and password both compare case-insensitively, so caixa1 with abc matches a row
        // holding CAIXA1 and ABC.
        return entrar("UPPER(u.nome) = UPPER(?) AND UPPER(u.senha) = UPPER(?)", modulo, userName, password);
    }

    public ResultadoLogin login(String codigoAcesso, ModuloAcesso modulo) {
        return entrar("u.codigo_acesso = ?", modulo, codigoAcesso);
    }

    /** Logs the user in by name alone, once another check (the fingerprint) has vouched for him. */
    public ResultadoLogin loginSemValidacao(String userName, ModuloAcesso modulo) {
        return entrar("UPPER(u.nome) = UPPER(?)", modulo, userName);
    }

    /** Whether the logged-in user may reach the module. */
    public boolean permicao(ModuloAcesso modulo) {
        return mUsuario != null && permitido(mUsuario.getId(), modulo);
    }

    private ResultadoLogin entrar(String condicao, ModuloAcesso modulo, String... args) {
        Cursor c = BaseDados.getInstance().select(SELECT_USUARIO + condicao, args);
        if (c == null) return ResultadoLogin.LOGIN_INVALIDO;
        Usuario usuario;
        try {
            // Only the first row is read, so if several users match, the first one returned wins;
            // a null employee key stays null rather than becoming 0.
            usuario = new Usuario(c.getInt(0), c.getString(1), c.isNull(2) ? null : c.getInt(2));
        } finally {
            c.close();
        }
        if (usuario.getFk_funcionario() == null) return ResultadoLogin.SEM_FUNCIONARIO;
        // A null module skips the permission check, leaving the employee link as the only
        // requirement.
        if (modulo != null && !permitido(usuario.getId(), modulo)) return ResultadoLogin.SEM_PERMICAO;
        mUsuario = usuario;
        return ResultadoLogin.OK;
    }

    private static boolean permitido(int usuario, ModuloAcesso modulo) {
        // Permission is just the existence of a usuario_modulo row for the user and the module
        // code; no column value is read.
        Cursor c = BaseDados.getInstance().select("SELECT 1 FROM usuario_modulo WHERE fk_usuario = ? AND modulo = ?",
                new String[]{String.valueOf(usuario), modulo.getCodigo()});
        if (c == null) return false;
        c.close();
        return true;
    }
}
