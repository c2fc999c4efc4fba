package melbeTec.model.geral;

import android.database.Cursor;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDados;

/** A payment type of the local table tipo_pagamento (tipo and status stored by ordinal). */
public class TipoPagamento {
    public enum TipoPagamentoStatus { ATIVO }

    private final int mId;
    private final String mDescricao;
    private final TiposComum.TipoPgto mTipo;
    private final boolean mVendaCadastra;

    private TipoPagamento(Cursor c) {
        mId = c.getInt(0);
        mDescricao = c.getString(1);
        mTipo = TiposComum.TipoPgto.values()[c.getInt(2)];
        mVendaCadastra = "S".equalsIgnoreCase(c.getString(3));
    }

    /** The payment type of that id, or null when there is none. */
    public static TipoPagamento load(int id) {
        Cursor c = BaseDados.getInstance().select("SELECT _id, descricao, tipo, venda_cadastra FROM tipo_pagamento WHERE _id = ?",
                new String[]{String.valueOf(id)});
        if (c == null) return null;
        try {
            return new TipoPagamento(c);
        } finally {
            c.close();
        }
    }

    public int getId() { return mId; }
    public String getDescricao() { return mDescricao; }
    public TiposComum.TipoPgto getTipo() { return mTipo; }
    /** Whether a payment of this type records which card paid it (cards). */
    public boolean getVendaCadastra() { return mVendaCadastra; }
}
