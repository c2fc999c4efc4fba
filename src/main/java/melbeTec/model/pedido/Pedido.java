package melbeTec.model.pedido;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

/** A sales order of the local table pedido, with its customer (table cadastro). */
public class Pedido {
    /** The order's customer. */
    public static class Cadastro {
        private String mCnpj_cpf;

        public String getCnpj_cpf() {
            return mCnpj_cpf;
        }
    }

    private Integer mId;
    private int mEmpresa;
    private Cadastro mCadastro;
    private float mTotal;
    private float mDesconto;
    private float mAcrescimo;
    private float mImposto;

    /** Loads the order of that id; false when there is none. */
    public boolean LoadDB(Integer id) {
        Cursor c = BaseDados.getInstance().select("SELECT p._id, p.fk_empresa, p.fk_cadastro, c.cnpj_cpf, p.total_pedido,"
                + " p.total_desconto, p.total_acrescimo, p.total_imposto FROM pedido p LEFT JOIN cadastro c ON c._id = p.fk_cadastro"
                + " WHERE p._id = ?", new String[]{String.valueOf(id)});
        if (c == null) return false;
        try {
            mId = c.getInt(0);
            mEmpresa = c.getInt(1);
            mCadastro = null;
            if (!c.isNull(2)) {
                mCadastro = new Cadastro();
                mCadastro.mCnpj_cpf = c.getString(3);
            }
            mTotal = c.getFloat(4);
            mDesconto = c.getFloat(5);
            mAcrescimo = c.getFloat(6);
            mImposto = c.getFloat(7);
            return true;
        } finally {
            c.close();
        }
    }

    public Integer getId() { return mId; }
    public int getEmpresa() { return mEmpresa; }
    /** The customer, or null for an order without one. */
    public Cadastro getCadastro() { return mCadastro; }
    public float getTotal() { return mTotal; }
    public float getDesconto() { return mDesconto; }
    public float getAcrescimo() { return mAcrescimo; }
    public float getImposto() { return mImposto; }
}
