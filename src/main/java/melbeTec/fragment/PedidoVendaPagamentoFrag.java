/*
 * Shows the payment lines of a sales order in a list and lets the user fill them in, with the
 * order's totals displayed above. The host activity supplies the shared Pagamento object, which
 * the fragment and its inner adapter both read and change directly. Tapping a line opens a value
 * dialog, or for exchange/return types a server lookup of credit. Each entered value is then
 * checked for overpayment and, for cards, a card selection. Long-pressing a line duplicates its
 * payment type so one method can be used twice.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.CartaoDialog;
import melbeTec.dialog.PedidoVendaPagamentoItemDialog;
import melbeTec.dialog.PedidosTrocaDevolucaoDialog;
import melbeTec.model.pedido.Pagamento;
import melbeTec.replicador.controle.ControleReplicacaoGetTrocaDevolucao;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

public class PedidoVendaPagamentoFrag extends Fragment {
	/**
	 * The host activity must implement this; onActivityCreated casts getActivity() to it, and if
	 * it does not implement it, only an error message is shown and the list is never built.
	 */
	public interface Listener {
		Pagamento onGetPagamento();
	}

	/**
	 * Keeps the row's root layout; the text views inside it are looked up again on every bind.
	 */
	public class CaixaItemViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout mLinearLayout;

		public CaixaItemViewHolder(LinearLayout v) {
			super(v);
			mLinearLayout = v;
		}
	}

	/**
	 * Reads rows straight from mPagamento, so adapter position N is Pagamento item N and any
	 * change to the list must be followed by a notify call here.
	 */
	public class CaixaItemAdapter extends RecyclerView.Adapter<CaixaItemViewHolder> {
		private int lastPosition = -1;
		
		@Override 
		public CaixaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.pagamento_item, parent, false);
			CaixaItemViewHolder vh = new CaixaItemViewHolder(v);
			return vh;
		}

		@Override 
		public void onBindViewHolder(CaixaItemViewHolder holder, int position) {
			// Final so the click listeners below act on the item bound at this moment.
			final Pagamento.PagamentoItem item = mPagamento.getPagamentoItem(position);
			TextView tvDescricao = holder.mLinearLayout.findViewById(R.id.PagamentoItem_tvDescricao);
			TextView tvValor = holder.mLinearLayout.findViewById(R.id.PagamentoItem_tvValor);
			
			tvDescricao.setText(item.getTipoPagamento().getDescricao());
			tvValor.setText("R$ " + GenericUtils.formatarValor(item.getValor()));
			
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// validarItem may throw; its message is shown and the value dialog is not
						// opened.
						try {
							mPagamento.validarItem(item);
							setPagamentoValor(item);
						} catch(final Exception e) {
							MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}														 
					}
				});
				
			// Long click duplicates the payment method while the order is not fully paid
			holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Only lines that already hold a value can be duplicated. Returning false
						// leaves the long press unconsumed, so Android also delivers the normal
						// click when the finger is released.
						if (item.getValor() != 0) {
							try {
								if (mPagamento.getTotalPago() >= mPagamento.getTotalPedido()) {
									throw new ExceptionRes(R.string.valor_total_pedido_ja_pago);
								}
								mPagamento.validarItem(item);
								duplicarFormaPagamento(item);
								return true;
							} catch(final Exception e) {
								MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
							}
						}
						return false;							
					}
				});

			// Temporary duplicates slide in again every time their row is rebound.
			if (item.isPagamentoDuplicadoTemporario()) {
				setAnimation(holder.mLinearLayout, true);
			}
		}
		
		/**
		 * Only called with down set to true in this class.
		 */
		private void setAnimation(View viewToAnimate, boolean down) {
			Animation animation;
			if (down) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_activity_right_to_left);
			} else {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_activity_left_to_right);
			}
			viewToAnimate.startAnimation(animation);
		}
		
		/**
		 * Opens the value dialog for the new line at once. When ordenarPagamentos reports true,
		 * the whole list is refreshed.
		 */
		private void duplicarFormaPagamento(final Pagamento.PagamentoItem item) {
			Pagamento.PagamentoItem novoPagamentoItem = mPagamento.duplicarFormaPagamento(item);
			
			setPagamentoValor(novoPagamentoItem);
			
			if (mPagamento.ordenarPagamentos()) {
				atualizarListaAfterItemDuplicado();
			}
		}
		
		@Override
		public int getItemCount() {
			return mPagamento.getPagamentoItemCount();
		}
		
		/**
		 * A line without a value cannot be started once the order is paid. With total 100 and paid
		 * 100, tapping a line at 0 shows the error, while a line already at 40 can still be
		 * edited.
		 */
		private void setPagamentoValor(final Pagamento.PagamentoItem item) {
			try {
				if (item.getValor() == 0) {
					if (mPagamento.getTotalPago() >= mPagamento.getTotalPedido()) {
						throw new ExceptionRes(R.string.valor_total_pedido_ja_pago);
					}		
				}
				
				// Exchange/return credit comes from the server rather than from the value dialog.
				if (item.getTipoPagamento().getTipo() == TiposComum.TipoPgto.TROCADEVOLUCAO) {
					setPagamentoTrocaDevolucao(item);
				} else {
					// Confirming calls setValorItem; cancelling calls deleteValorItem, which only
					// removes temporary duplicates, so cancelling on a regular line changes
					// nothing.
					PedidoVendaPagamentoItemDialog.show(getActivity(), item, new PedidoVendaPagamentoItemDialog.Listener() {
							@Override
							public void onSetValor(Pagamento.PagamentoItem item, Float total) {
								try {
									setValorItem(item, total);
								} catch(final Exception e) { 
									MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
								}
							}
	
							@Override
							public void onCancel(Pagamento.PagamentoItem item) {
								deleteValorItem(item);
							}
						}, mPagamento);
				}
			} catch(final Exception e) {
				MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
			}
		}
		
		/**
		 * The index is read before removal, since afterwards the item is no longer in the list to
		 * be found.
		 */
		private void deleteValorItem(final Pagamento.PagamentoItem item) {
			if (!item.isPagamentoDuplicadoTemporario()) {
				return;
			}
			
			item.setValor(0f);
			
			int index = mPagamento.indexOf(item);
			mPagamento.removePagamento(item);
			notifyItemRemoved(index);
		}

		/**
		 * Negative values become 0. A zero value on a removable type flags the line and passes it
		 * to deleteValorItem, which removes it only if isPagamentoDuplicadoTemporario is true. Any
		 * other value is stored, the row is redrawn and the overpayment and card checks run.
		 */
		private void setValorItem(final Pagamento.PagamentoItem item, float total) throws Exception {
			if (total < 0) {
				total = 0;
			}

			// A zero value removes the item when its payment type allows removal
			if (total == 0 && mPagamento.canRemove(item.getTipoPagamento())) {
				item.setPagamentoDuplicado(true);
				deleteValorItem(item);
			} else {
				item.setValor(total);

				notifyItemChanged(mPagamento.indexOf(item));

				afterSetPagamentoValor(item);
			}
		}
				
		/**
		 * Asynchronous: nothing changes until a callback runs. COMPLETA applies the returned
		 * credit directly, SIMPLES lets the user pick one order, and any other type does nothing.
		 */
		private void setPagamentoTrocaDevolucao(final Pagamento.PagamentoItem pagamentoItem) throws Exception {
			final ControleReplicacaoGetTrocaDevolucao trocaDevolucao = new ControleReplicacaoGetTrocaDevolucao();
			trocaDevolucao.setPedidoId(mPagamento.getPedido().getId());
			trocaDevolucao.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
					@Override
					public void OnSucesso() {
						try {
							switch(trocaDevolucao.getTrocaPDVTipo()) {
								case COMPLETA:
									setPagamentoTrocaDevolucaoCompleta(pagamentoItem, trocaDevolucao.getCredito(), trocaDevolucao.getPedidos());
									break;
									
								case SIMPLES:
									setPagamentoTrocaDevolucaoSimples(pagamentoItem, trocaDevolucao.getPedidos());
									break;
									
								default:
									break;
							}
						} catch(final Exception e) {
							MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}
					}
					
					@Override
					public void OnErro(String erro) {
						MensagemView.show(getActivity(), erro, MensagemView.MensageTipo.ERRO);
					}
				});
			trocaDevolucao.execute(getActivity());	
		}
		
		/**
		 * Credit is capped at what is still owed. With total 150, paid 100 and credit 80, restante
		 * is 50 and the line gets 50.
		 */
		private void setPagamentoTrocaDevolucaoCompleta(final Pagamento.PagamentoItem item, float credito, TJSONArray pedidos) throws Exception {
			float restante = mPagamento.getTotalPedido() - mPagamento.getTotalPago();
			
			if (credito > restante) {
				credito = restante;
			}
			
			mPagamento.setPedidosTrocaDevolucao(pedidos);
			
			setValorItem(item, credito);
		}
		
		/**
		 * A null selection is ignored. The chosen order's TOTAL_PEDIDO is the credit, capped as in
		 * the complete case: with TOTAL_PEDIDO 30 and restante 50 the line gets 30. A missing or
		 * non-numeric field throws and is shown as an error.
		 */
		private void setPagamentoTrocaDevolucaoSimples(final Pagamento.PagamentoItem pagamentoItem, TJSONArray pedidos) throws Exception {
			PedidosTrocaDevolucaoDialog.show(getActivity(), pedidos, new PedidosTrocaDevolucaoDialog.Listener() {
					@Override
					public void onGetPedido(TJSONObject pedido) {
						if (pedido == null) {
							return;
						}

						try {
							int pedidoId = ((TJSONNumber) pedido.get("ID").value).getValue().intValue();
							float credito = ((TJSONNumber) pedido.get("TOTAL_PEDIDO").value).getValue().floatValue();

							float restante = mPagamento.getTotalPedido() - mPagamento.getTotalPago();

							if (credito > restante) {
								credito = restante;
							}

							mPagamento.setTrocaDevolucaoPedidoID(pedidoId);

							setValorItem(pagamentoItem, credito);
						} catch(final Exception e) { 
							MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}
					}
				});
		}
		
		/**
		 * Zero or negative values skip the checks, which also ends the nested call made by the
		 * reset below.
		 */
		private void afterSetPagamentoValor(Pagamento.PagamentoItem item) throws Exception {
			if (item.getValor() <= 0) {
				return;
			}

			// Only cash payments may give change
			if (mPagamento.getTotalPago() > mPagamento.getTotalPedido() && item.getTipoPagamento().getTipo() != TiposComum.TipoPgto.DINHEIRO) {
				setValorItem(item, 0);
				throw new ExceptionRes(R.string.tipo_pagamento_sem_troco);
			}
			
			// Only credit and debit lines continue to card selection.
			switch(item.getTipoPagamento().getTipo()) {
				case CARTAOCREDITO:
				case CARTAODEBITO:
					setCartaoID(item);
					break;
			}			
		}
		
		/**
		 * Runs only when the payment type's getVendaCadastra is true. A card id of 0 or a dialog
		 * error zeroes the value and redraws the row. This bypasses setValorItem, so the line
		 * stays in the list even if its type is removable.
		 */
		private void setCartaoID(final Pagamento.PagamentoItem pagamentoItem) throws Exception {
			if (!pagamentoItem.getTipoPagamento().getVendaCadastra()) {					
				return;
			}
			
			CartaoDialog.show(getActivity(), mPagamento.getPedido().getEmpresa(), getCartaoTipo(pagamentoItem), new CartaoDialog.Listener() {
					@Override
					public void onGetCartao(int cartaoID) {
						try {
							if (cartaoID == 0) {
								pagamentoItem.setValor(0f);
								notifyItemChanged(mPagamento.indexOf(pagamentoItem));
								throw new ExceptionRes(R.string.cartao_invalido);
							} else {
								pagamentoItem.setCartaoId(cartaoID);
							}
						} catch(final Exception e) {
							MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
						}
					}
					
					@Override
					public void onErro(Exception erro) {
						pagamentoItem.setValor(0f);
						notifyItemChanged(mPagamento.indexOf(pagamentoItem));
						MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(erro), MensagemView.MensageTipo.ERRO);
					}
				});
		}
	}

	/**
	 * Shared state for the fragment and its adapter. It is null until onActivityCreated fetches it
	 * from the host, and every adapter method dereferences it.
	 */
	private Pagamento mPagamento;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return 	inflater.inflate(R.layout.fragment_pagamento_view, viewGroup, false);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		if (!(getActivity() instanceof PedidoVendaPagamentoFrag.Listener)) {
			MensagemView.show(getActivity(), "Interface PedidoVendaPagamentoFrag.Listener não implementada.", MensagemView.MensageTipo.ERRO);
			return;
		}

		mPagamento = ((PedidoVendaPagamentoFrag.Listener) getActivity()).onGetPagamento();

		// Without a payment object, neither the list nor the totals are set up.
		if (mPagamento == null) {
			return;
		}

		iniciaComponentes();

		dataBinding();
    }

	/**
	 * Phones get a single column; tablets get a two-column grid.
	 */
	private void iniciaComponentes() {
		RecyclerView rvCaixaItens = getView().findViewById(R.id.PagamentoFrag_rvItens);

		if (!FuncoesUteis.isDispositivoTablet(getActivity())) {
			rvCaixaItens.setLayoutManager(new LinearLayoutManager(getActivity()));
		} else {
			rvCaixaItens.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		}

		rvCaixaItens.setAdapter(new CaixaItemAdapter());
	}

	/**
	 * Fetches the adapter from the view because this is called from the adapter after reordering,
	 * when many positions may have moved.
	 */
	private void atualizarListaAfterItemDuplicado() {
		RecyclerView rvPagamentoItem = getView().findViewById(R.id.PagamentoFrag_rvItens);

		if (rvPagamentoItem.getAdapter() != null) {
			rvPagamentoItem.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Each label follows the Pagamento property named by the string, one way only, so the totals
	 * refresh as lines change without code here. The names must match what Pagamento exposes.
	 */
	private void dataBinding() {
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTotalPedido, "Text", mPagamento, "TotalPedidoFormatado", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTotalPago, "Text", mPagamento, "TotalPagoFormatado", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvTroco, "Text", mPagamento, "TrocoFormatado", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvRestante, "Text", mPagamento, "Restante", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvImpostos, "Text", mPagamento, "Imposto", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvDesconto, "Text", mPagamento, "TotalDescontoFormatado", BindingMode.ONE_WAY);
		UiBinder.bind(getActivity(), R.id.PagamentoFrag_tvAcrescimo, "Text", mPagamento, "TotalAcrescimoFormatado", BindingMode.ONE_WAY);
	}
	
	/**
	 * Maps the line's payment type to the card kind for CartaoDialog. Any type other than credit
	 * or debit throws tipo_cartao_invalido.
	 */
	private TiposComum.CartaoTipo getCartaoTipo(final Pagamento.PagamentoItem pagamentoItem) throws Exception {
		switch(pagamentoItem.getTipoPagamento().getTipo()) {
			case CARTAOCREDITO:
				return TiposComum.CartaoTipo.CREDITO;
				
			case CARTAODEBITO:
				return TiposComum.CartaoTipo.DEBITO;
		}
			
		throw new ExceptionRes(R.string.tipo_cartao_invalido);
	}
}
