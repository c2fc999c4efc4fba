/*
 * Holds one cash register session read from the local database. LoadDB joins the caixa row with
 * its company and with the users who opened and closed it, then copies every column into the
 * fields the getters return. Until LoadDB succeeds, every getter gives null.
 */
package melbeTec.model.geral;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import java.util.Date;

/** A cash register session of the local table caixa (dates in milliseconds). */
public class Caixa {
    private Integer mId;
    private String mEmpresaFantasia;
    private String mUsuarioAberturaNome;
    private String mUsuarioFechamentoNome;
    private Integer mCodTerminal;
    private Date mData_hora_abertura;
    private Date mData_hora_fechamento;

    /** Loads the caixa of that id with its company's and users' names; false when there is none. */
    public boolean LoadDB(Integer id) {
        // Left joins keep a caixa whose company or users are missing; their names then come back
        // null.
        Cursor c = BaseDados.getInstance().select("SELECT c._id, e.fantasia, ua.nome, uf.nome, c.cod_terminal,"
                + " c.data_hora_abertura, c.data_hora_fechamento FROM caixa c LEFT JOIN empresa e ON e._id = c.fk_empresa"
                + " LEFT JOIN usuario ua ON ua._id = c.fk_usuario_abertura LEFT JOIN usuario uf ON uf._id = c.fk_usuario_fechamento"
                + " WHERE c._id = ?", new String[]{String.valueOf(id)});
        // When no row matches, the fields keep their earlier values and false is returned.
        if (c == null) return false;
        try {
            mId = c.getInt(0);
            mEmpresaFantasia = c.getString(1);
            mUsuarioAberturaNome = c.getString(2);
            mUsuarioFechamentoNome = c.getString(3);
            // Null columns stay null instead of becoming 0 or a zero-millisecond date.
            mCodTerminal = c.isNull(4) ? null : c.getInt(4);
            mData_hora_abertura = c.isNull(5) ? null : new Date(c.getLong(5));
            mData_hora_fechamento = c.isNull(6) ? null : new Date(c.getLong(6));
            return true;
        } finally {
            c.close();
        }
    }

    public Integer getId() { return mId; }
    public String getEmpresaFantasia() { return mEmpresaFantasia; }
    public String getUsuarioAberturaNome() { return mUsuarioAberturaNome; }
    public String getUsuarioFechamentoNome() { return mUsuarioFechamentoNome; }
    public Integer getCodTerminal() { return mCodTerminal; }
    public Date getData_hora_abertura() { return mData_hora_abertura; }
    public Date getData_hora_fechamento() { return mData_hora_fechamento; }
}
