/*
 * Holds what the user fills in for a cash movement of a caixa: the caixa it belongs to and one
 * Item whose fields are trackable, so bound views follow each change. The logged-in user's name is
 * read once, when the movement is built. The item starts as an entry of value zero with no payment
 * type chosen. The payment type's description is looked up in the local database each time it is
 * asked for.
 */
package melbeTec.model.pedido;

import bindroid.trackable.TrackableField;

import br.com.syrotix.lib.tipo.TiposCaixa;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Caixa;

/** A cash movement (money put in or taken out) of a caixa, made by the logged-in user. */
public class CaixaMovimento {
    private final Caixa mCaixa;
    /**
     * Created with the movement and never replaced; callers edit it in place through getCaixaItem.
     */
    private final Item mCaixaItem = new Item();

    public CaixaMovimento(Caixa caixa) {
        mCaixa = caixa;
        // With no user logged in, the name stays null.
        if (ControleAcesso.getInstance().getUser_current() != null)
            mCaixaItem.mUsuarioNome = ControleAcesso.getInstance().getUser_current().getNome();
    }

    public Caixa getCaixa() {
        return mCaixa;
    }

    public Item getCaixaItem() {
        return mCaixaItem;
    }

    /** The movement's line: its kind, payment type, value and note. */
    public static class Item {
        private String mUsuarioNome;
        private final TrackableField<Integer> TipoPagamentoInteger = new TrackableField<>();
        private final TrackableField<Float> Valor = new TrackableField<>();
        private final TrackableField<String> Historico = new TrackableField<>();
        private final TrackableField<Integer> MovimentoTipoInteger = new TrackableField<>();

        public Item() {
            // The kind is stored as a TiposCaixa.TipoMovimento ordinal, so a new movement is an
            // entry until changed.
            MovimentoTipoInteger.set(TiposCaixa.TipoMovimento.ENTRADA.ordinal());
            Valor.set(0f);
        }

        public String getUsuarioNome() { return mUsuarioNome; }

        public Integer getTipoPagamentoInteger() { return TipoPagamentoInteger.get(); }
        public void setTipoPagamentoInteger(Integer tipoPagamento) { TipoPagamentoInteger.set(tipoPagamento); }

        /** The description of the chosen payment type (local table tipo_pagamento). */
        public String getTipoPagamentoDescricao() {
            Integer tipo = getTipoPagamentoInteger();
            // With no type chosen this returns an empty string without touching the database;
            // otherwise the id is looked up as text in tipo_pagamento's descricao column.
            return tipo == null ? "" : BaseDados.getInstance().getLoockup(tipo.toString(), "tipo_pagamento", "_id", "descricao", "");
        }

        public Float getValor() { return Valor.get(); }
        public void setValor(Float valor) { Valor.set(valor); }

        public String getHistorico() { return Historico.get(); }
        public void setHistorico(String historico) { Historico.set(historico); }

        public Integer getMovimentoTipoInteger() { return MovimentoTipoInteger.get(); }
        public void setMovimentoTipoInteger(Integer movimentoTipo) { MovimentoTipoInteger.set(movimentoTipo); }

        public TiposCaixa.TipoMovimento getMovimentoTipo() {
            // The stored integer indexes the enum's values, so it must be a valid ordinal: a null
            // value or an out-of-range one makes this throw.
            return TiposCaixa.TipoMovimento.values()[getMovimentoTipoInteger()];
        }
    }
}
