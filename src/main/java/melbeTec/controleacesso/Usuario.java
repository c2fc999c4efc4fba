/*
 * An immutable holder of one usuario row's id, name and employee key, as built by ControleAcesso;
 * a null employee key makes the login fail with SEM_FUNCIONARIO.
 */
package melbeTec.controleacesso;

/** A user of the local table usuario. */
public class Usuario {
    private final int mId;
    private final String mNome;
    private final Integer mFk_funcionario;

    public Usuario(int id, String nome, Integer fkFuncionario) {
        mId = id;
        mNome = nome;
        mFk_funcionario = fkFuncionario;
    }

    public int getId() {
        return mId;
    }

    public String getNome() {
        return mNome;
    }

    public Integer getFk_funcionario() {
        return mFk_funcionario;
    }
}
