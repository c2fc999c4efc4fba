package melbeTec.model.pedido;

import android.database.Cursor;

import bindroid.trackable.TrackableField;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;

import melbeTec.model.geral.TipoPagamento;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The payment of a sales order: one item per payment type used in sales (local table
 * tipo_pagamento), and totals that follow every change of an item's value.
 */
public class Pagamento {
    /** What is paid with one payment type. */
    public static class PagamentoItem {
        private final TipoPagamento mTipoPagamento;
        private final TrackableField<Float> Valor = new TrackableField<>();
        private boolean mPagamentoDuplicado;
        private int mCartaoId;

        PagamentoItem(TipoPagamento tipoPagamento) {
            mTipoPagamento = tipoPagamento;
            Valor.set(0f);
        }

        public TipoPagamento getTipoPagamento() { return mTipoPagamento; }
        public float getValor() { return Valor.get(); }
        public void setValor(float valor) { Valor.set(valor); }
        /** A copy made by duplicarFormaPagamento that has not been confirmed yet. */
        public boolean isPagamentoDuplicadoTemporario() { return mPagamentoDuplicado; }
        public void setPagamentoDuplicado(boolean duplicado) { mPagamentoDuplicado = duplicado; }
        public int getCartaoId() { return mCartaoId; }
        public void setCartaoId(int cartaoId) { mCartaoId = cartaoId; }
    }

    private final Pedido mPedido;
    /** Replaced by a new list at each change, so that the totals also follow added items. */
    private final TrackableField<ArrayList<PagamentoItem>> mItens = new TrackableField<>();
    private TJSONArray mPedidosTrocaDevolucao;
    private int mTrocaDevolucaoPedidoID;
    private boolean mDuplicado;

    public Pagamento(Pedido pedido) {
        mPedido = pedido;
        ArrayList<PagamentoItem> itens = new ArrayList<>();
        Cursor c = BaseDados.getInstance().select("SELECT _id FROM tipo_pagamento WHERE venda_utiliza = 'S' AND status = ?"
                + " ORDER BY _id", new String[]{String.valueOf(TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal())});
        if (c != null) {
            do itens.add(new PagamentoItem(TipoPagamento.load(c.getInt(0)))); while (c.moveToNext());
            c.close();
        }
        mItens.set(itens);
    }

    public Pedido getPedido() { return mPedido; }
    public PagamentoItem getPagamentoItem(int position) { return mItens.get().get(position); }
    public int getPagamentoItemCount() { return mItens.get().size(); }
    public int indexOf(PagamentoItem item) { return mItens.get().indexOf(item); }

    public void removePagamento(PagamentoItem item) {
        ArrayList<PagamentoItem> itens = new ArrayList<>(mItens.get());
        itens.remove(item);
        mItens.set(itens);
    }

    /** A new item of the same payment type, right after the one given. */
    public PagamentoItem duplicarFormaPagamento(PagamentoItem item) {
        PagamentoItem copia = new PagamentoItem(item.getTipoPagamento());
        copia.setPagamentoDuplicado(true);
        ArrayList<PagamentoItem> itens = new ArrayList<>(mItens.get());
        itens.add(itens.indexOf(item) + 1, copia);
        mItens.set(itens);
        mDuplicado = true;
        return copia;
    }

    /** Keeps the items in payment type order; true when that moved any or a copy was added since the last call. */
    public boolean ordenarPagamentos() {
        ArrayList<PagamentoItem> itens = new ArrayList<>(mItens.get());
        Collections.sort(itens, new Comparator<PagamentoItem>() {
            @Override
            public int compare(PagamentoItem a, PagamentoItem b) {
                return a.getTipoPagamento().getId() - b.getTipoPagamento().getId();
            }
        });
        boolean duplicado = mDuplicado;
        mDuplicado = false;
        if (itens.equals(mItens.get())) return duplicado;
        mItens.set(itens);
        return true;
    }

    /** An item may go when another item has the same payment type. */
    public boolean canRemove(TipoPagamento tipoPagamento) {
        int itens = 0;
        for (PagamentoItem item : mItens.get()) if (item.getTipoPagamento().getId() == tipoPagamento.getId()) itens++;
        return itens > 1;
    }

    /** Exchange/return credit belongs to a customer: an order without one can't use it. */
    public void validarItem(PagamentoItem item) throws ExceptionRes {
        if (item.getTipoPagamento().getTipo() == TiposComum.TipoPgto.TROCADEVOLUCAO && mPedido.getCadastro() == null)
            throw new ExceptionRes(R.string.troca_devolucao_sem_cliente);
    }

    public void setPedidosTrocaDevolucao(TJSONArray pedidos) { mPedidosTrocaDevolucao = pedidos; }
    public void setTrocaDevolucaoPedidoID(int pedidoId) { mTrocaDevolucaoPedidoID = pedidoId; }

    public float getTotalPedido() { return mPedido.getTotal(); }

    public float getTotalPago() {
        float pago = 0;
        for (PagamentoItem item : mItens.get()) pago += item.getValor();
        return pago;
    }

    public float getRestanteFloat() { return Math.max(0, getTotalPedido() - getTotalPago()); }

    public String getTotalPedidoFormatado() { return GenericUtils.formatarValor(getTotalPedido()); }
    public String getTotalPagoFormatado() { return GenericUtils.formatarValor(getTotalPago()); }
    public String getTrocoFormatado() { return GenericUtils.formatarValor(Math.max(0, getTotalPago() - getTotalPedido())); }
    public String getRestante() { return GenericUtils.formatarValor(getRestanteFloat()); }
    public String getImposto() { return GenericUtils.formatarValor(mPedido.getImposto()); }
    public String getTotalDescontoFormatado() { return GenericUtils.formatarValor(mPedido.getDesconto()); }
    public String getTotalAcrescimoFormatado() { return GenericUtils.formatarValor(mPedido.getAcrescimo()); }
}
