/*
 * Runs a cash register closing as a full-screen dialog in two phases, using the CaixaFechamento
 * that the host activity supplies through Listener. The first press of the confirm button calls
 * confirmar, which swaps the list to result items that show differences. The second press calls
 * finalizar, whose callback either prints through a configured Bluetooth layout, prints through
 * ImpressaoMovimentoCaixa, or just closes. Every exit, whether success, print error or user
 * cancel, goes through fechar, which broadcasts the outcome and finishes the host activity. The
 * field mTipoExibicao is the shared state that decides both what the button does and which kind of
 * rows the list binds.
 */
package melbeTec.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.architecture.NumericInputUiBinderCompat;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.fragment.dialog.common.FullscreenDialogFragment;
import br.com.syrotix.widget.NumericInput;
import br.com.syrotix.widget.NumericInputValueListener;

import futura.android.application.br.ExceptionRes;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.bluetooth.BluetoothPrinter;
import melbeTec.bluetooth.BluetoothPrinterBuilder;
import melbeTec.bluetooth.BluetoothPrinterLayoutMovimentacaoCaixa;
import melbeTec.dialog.MovimentacaoCaixaTipoDialog;
import melbeTec.geral.ImpressaoMovimentoCaixa;
import melbeTec.model.geral.Parametros;
import melbeTec.model.pedido.CaixaFechamento;
import melbeTec.utils.CustomAsyncTask;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

import kotlin.Unit;

public class PDVCaixaFechamentoFrag extends FullscreenDialogFragment {

    /**
     * Action of the broadcast sent by fechar, so receivers registered for it learn that the
     * closing flow ended.
     */
    protected static final String CAIXA_FECHAMENTO_INTENT_FILTER = "caixa_fechamento_intent_filter";
    protected static final String CAIXA_FECHAMENTO_EXTRA_EXECUTOU = "caixa_fechamento_extra_executou";
    /**
     * Extra holding the exception message; it is only put when fechar receives a non-null
     * exception, so its absence means success.
     */
    protected static final String CAIXA_FECHAMENTO_EXTRA_ERRO = "caixa_fechamento_extra_erro";
    protected static final String CAIXA_FECHAMENTO_EXTRA_BROADCAST_REGISTERED = "caixa_fechamento_extra_broadcast_registered";

    /**
     * Must be implemented by the host activity; onActivityCreated checks this and pulls the
     * closing model from it once.
     */
    public interface Listener {
        CaixaFechamento onGetCaixaFechamento();

    }

    /**
     * Closing model from the host; confirmar, finalizar, printing and the cancel prompt all read
     * or mutate this same instance.
     */
    private CaixaFechamento mCaixaFechamento;
    /**
     * Current phase, set to CONFIRMACAO in iniciarComponentes and switched to RESULTADO only after
     * mCaixaFechamento.confirmar() returns without throwing.
     */
    private TipoExibicao mTipoExibicao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_caixa_fechamento, container, false);
    }

    /**
     * Setup happens here rather than in onCreateView because it needs both the host activity and
     * the already inflated view from getView().
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Raising an explicit exception lets the catch below show a readable message instead
            // of failing on the cast.
            if (!(getActivity() instanceof PDVCaixaFechamentoFrag.Listener))
                throw new Exception("Interface PDVCaixaFechamentoFrag.Listener não implementada.");

            mCaixaFechamento = ((PDVCaixaFechamentoFrag.Listener) getActivity()).onGetCaixaFechamento();

            // A null model returns before any handler is attached, so the layout shows with no
            // working buttons and no title.
            if (mCaixaFechamento == null)
                return;

            iniciarComponentes();
            dataBinding();

        } catch (Exception ex) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciarComponentes() {
        final RecyclerView recyclerView = getView().findViewById(R.id.dialog_caixa_fechamento_itens_recycler_view);
        setRecyclerViewLayoutManager(recyclerView);
        mTipoExibicao = TipoExibicao.CONFIRMACAO;
        recyclerView.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensConfirmacao(), mTipoExibicao));

        final AppCompatButton btnConfirmar = getView().findViewById(R.id.dialog_caixa_fechamento_confirmar_button);
        btnConfirmar.setText(R.string.confirmar);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes to "finalizar" only if confirmar did not throw; on failure the
                // phase stays CONFIRMACAO, so the next press retries confirmation.
                if (mTipoExibicao == TipoExibicao.CONFIRMACAO) {
                    try {
                        confirmar();
                        btnConfirmar.setText(R.string.finalizar);
                    } catch (Exception ex) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                    }
                } else {
                    try {
                        finalizar();
                    } catch (Exception ex) {
                        MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                    }
                }
            }
        });

        // The cancel button and the close icon share one path, so both ask for confirmation before
        // ending the flow.
        final AppCompatButton btnCancelar = getView().findViewById(R.id.dialog_caixa_fechamento_cancelar_button);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exibirConfirmacaoCancelar();
            }
        });

        final ImageView ivClose = getView().findViewById(R.id.card_dialog_close_icon);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exibirConfirmacaoCancelar();
            }
        });

    }

    /**
     * The model is confirmed first, so if it throws, neither the phase nor the list changes; after
     * that the list is rebuilt over the result items with the RESULTADO view type.
     */
    private void confirmar() throws Exception {
        mCaixaFechamento.confirmar();
        mTipoExibicao = TipoExibicao.RESULTADO;
        final RecyclerView recyclerView = getView().findViewById(R.id.dialog_caixa_fechamento_itens_recycler_view);
        setRecyclerViewLayoutManager(recyclerView);
        recyclerView.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensResultado(), mTipoExibicao));
    }

    /**
     * Fills the title with the register's opening date, formatted by Formatadores.
     */
    private void dataBinding() {
        final TextView tvTitulo = getView().findViewById(R.id.dialog_caixa_fechamento_titulo);
        tvTitulo.setText(String.format("Fechamento do Caixa do dia %s",
                Formatadores.getInstance().formataData(mCaixaFechamento.getCaixa().getData_hora_abertura())));


    }

    /**
     * A new LinearLayoutManager is created on each call, and it runs before every setAdapter in
     * this class.
     */
    private void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * The sign is inverted for display: a positive difference gets "-", and a negative one is
     * negated and gets "+". For example, 12.5 gives "-R$ " plus formatarValor(12.5), -3 gives "+R$
     * " plus formatarValor(3), and 0 has no sign.
     */
    private String formatarDiferenca(float valor) {
        String diferencaPrefixo = valor > 0 ? "-" : "";
        if (valor < 0) {
            valor *= -1;
            diferencaPrefixo = "+";
        }
        return diferencaPrefixo + "R$ " + GenericUtils.formatarValor(valor);
    }

    /**
     * The model reports the result of finalization asynchronously through FinalizacaoListener; the
     * imprimir flag passed to onSucesso decides whether any printing happens before closing.
     */
    private void finalizar() throws Exception {
        mCaixaFechamento.finalizar(new CaixaFechamento.FinalizacaoListener() {
            @Override
            public void onSucesso(boolean imprimir) {
                if (imprimir) {
                    // The Bluetooth path is taken only when the parameter enables it and a printer
                    // name is set; otherwise the standard closing print is used.
                    if (Parametros.getInstace().getUtilizaImpressoraBluetooth() && !Parametros.getInstace().getImpressoraBluetoothNome().isEmpty())
                        imprimir();
                    else imprimirCaixaFechamento();
                } else
                    fechar();
            }

            @Override
            public void onErro(Exception ex) {
                // Errors are only shown; the screen stays open so the user can press the button
                // again.
                MensagemView.show(PDVCaixaFechamentoFrag.this.getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }

            @Override
            public void onErroConexao() {
                // On a connection failure the user is warned that the data will sync later, and
                // the screen closes only after they press OK.
                MensagemView.show(PDVCaixaFechamentoFrag.this.getActivity(), R.string.erro_conexao_dados_sincronizados_posteriormente, MensagemView.MensageTipo.AVISO, new MensagemView.OnMensageClickOK() {
                    @Override
                    public void OnClickOK() {
                        fechar();
                    }
                });
            }
        });
    }

    /**
     * Closing with no exception sends a broadcast without the error extra, which marks success.
     */
    protected void fechar() {
        this.fechar(null);
    }

    /**
     * The broadcast goes out before the activity finishes, so receivers are told even when the
     * activity is then torn down; cancellation also arrives here as an exception and is reported
     * through the error extra.
     */
    protected void fechar(Exception exception) {
        Intent callbackIntent = new Intent(CAIXA_FECHAMENTO_INTENT_FILTER);
        if (exception != null)
            callbackIntent.putExtra(CAIXA_FECHAMENTO_EXTRA_ERRO, exception.getMessage());
        getActivity().sendBroadcast(callbackIntent);
        getActivity().finish();
    }

    /**
     * Opens the movement type dialog for this register; its callback starts the Bluetooth print,
     * and any failure is shown without closing.
     */
    private void imprimir() {
        MovimentacaoCaixaTipoDialog.show(getActivity(), mCaixaFechamento.getCaixa().getId(), new MovimentacaoCaixaTipoDialog.Listener() {
            @Override
            public void onGetMovimentacaoImpressaoTipo() {
                try {
                    imprimirMovimentacaoBluetooth(mCaixaFechamento.getCaixa().getId());
                } catch (Exception ex) {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void onErro(Exception ex) {
                MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(ex), MensagemView.MensageTipo.ERRO);
            }
        });
    }

    private void imprimirMovimentacaoBluetooth(final Integer caixaId) throws Exception {
        // A one-element array lets the anonymous task store the built printer while the local
        // reference itself stays effectively final.
        BluetoothPrinter[] printer = new BluetoothPrinter[1];
        // A null or zero layout id skips printing and only shows a warning; the screen is not
        // closed on this path.
        if (Parametros.getInstace().getLayoutMovimentacaoCaixaInteger() != null && Parametros.getInstace().getLayoutMovimentacaoCaixaInteger() != 0) {
            CustomAsyncTask.execute(getActivity(), R.string.imprimindo, new CustomAsyncTask.CustomAsyncTaskListener() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void doInBackground() throws Exception {

                    // The printer is built and printing runs inside doInBackground, under the
                    // "imprimindo" progress shown by CustomAsyncTask.
                    printer[0] = BluetoothPrinterBuilder
                            .getInstance()
                            .setActivity(getActivity())
                            .setDeviceName(Parametros.getInstace().getImpressoraBluetoothNome())
                            .setPrinterDeviceType(Parametros.getInstace().getImpressoraBluetoothTipo())
                            .setPrinterDeviceListener(new BluetoothPrinter.BluetoothPrinterListener() {
                                @Override
                                public void onBluetoothFail(String message) {
                                    // The failure message is posted to the UI thread because
                                    // MensagemView works with views, whatever thread the printer
                                    // calls back on.
                                    getActivity().runOnUiThread(() -> {
                                        MensagemView.show(getActivity(), getString(R.string.erro_conectar_impressora_bluetooth), MensagemView.MensageTipo.ERRO);
                                    });
                                }

                                @Override
                                public void onSucesso() {
                                    // Closing here depends on the printer's success callback; the
                                    // task's own onSucesso below does nothing.
                                    fechar();
                                }
                            })
                            .build();

                    // The movement report is printed with the configured layout id and the
                    // register id passed in.
                    new BluetoothPrinterLayoutMovimentacaoCaixa(
                            printer[0],
                            Parametros.getInstace().getLayoutMovimentacaoCaixaInteger(),
                            caixaId)
                            .print();
                }

                @Override
                public void onSucesso() {

                }

                @Override
                public void onErro(Exception exception) {
                    // Empty messages, and any message that mentions "Bluetooth", are replaced with
                    // the generic printer connection text. For example, "Bluetooth socket closed"
                    // becomes that string.
                    String message = exception.getMessage();
                    if (message == null || message.trim().isEmpty() || message.contains("Bluetooth")) {
                        message = getString(R.string.erro_conectar_impressora_bluetooth);
                    }

                    MensagemView.show(getActivity(), message, MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void onPostExecute() throws Exception {
                }
            });
        } else {
            MensagemView.show(getActivity(), R.string.layout_movimentacao_caixa_nao_encontrado, MensagemView.MensageTipo.AVISO);
        }
    }

    /**
     * Unlike the Bluetooth path, both outcomes here close the screen; a print error is wrapped
     * into the error extra rather than shown in place.
     */
    private void imprimirCaixaFechamento() {
        ImpressaoMovimentoCaixa.execute(getActivity(), mCaixaFechamento.getCaixa().getId(),
                ImpressaoMovimentoCaixa.ImpressaoTipo.FECHAMENTO, new ImpressaoMovimentoCaixa.Listener() {
                    @Override
                    public void onSucesso() {
                        fechar();
                    }

                    @Override
                    public void onErro(Exception ex) {
                        fechar(new Exception(FuncoesUteis.formatErro(R.string.erro_impressao_fechamento, ex)));
                    }
                });
    }

    /**
     * The prompt text depends on whether the closing was already confirmed. Only the positive
     * choice acts, by closing with a user cancellation error, and no listener is passed for the
     * other choice.
     */
    private void exibirConfirmacaoCancelar() {
        final String mensagem = mCaixaFechamento.isConfirmado()
                ? getString(R.string.fechamento_caixa_confirmado_cancelar_confirmacao)
                : getString(R.string.fechamento_caixa_cancelar_confirmacao);

        FuncoesUteis.Confirmacao(R.string.Cancelar, mensagem, getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        fechar(new ExceptionRes(R.string.operacao_cancelada_usuario));
                    }
                }, null);
    }

    /**
     * Both phases use the same item layout; the ordinal is used as the RecyclerView view type, and
     * only RESULTADO rows fill in the difference.
     */
    private enum TipoExibicao {

        CONFIRMACAO(R.layout.item_caixa_fechamento),
        RESULTADO(R.layout.item_caixa_fechamento);

        private final int mResId;

        TipoExibicao(final int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Holds the model's item list itself, so values typed into a row are written back into those
     * CaixaFechamento.Item objects.
     */
    public class CaixaItemAdapter extends RecyclerView.Adapter<CaixaItemViewHolder> {

        final ArrayList<CaixaFechamento.Item> mItens;
        final TipoExibicao mTipoExibicao;

        public CaixaItemAdapter(final ArrayList<CaixaFechamento.Item> itens, final TipoExibicao tipoExibicao) {
            mItens = itens;
            mTipoExibicao = tipoExibicao;
        }

        @Override
        public CaixaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType is the ordinal returned by getItemViewType, mapped back to the phase
            // through values().
            final TipoExibicao tipoExibicao = TipoExibicao.values()[viewType];
            final LinearLayout cartItem = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(tipoExibicao.getResId(), parent, false);

            return new CaixaItemViewHolder(cartItem, tipoExibicao);
        }

        @Override
        public void onBindViewHolder(CaixaItemViewHolder holder, int position) {

            final CaixaFechamento.Item item = mItens.get(position);

            final TextView descricaoTextView = holder.mLinearLayout.findViewById(R.id.item_caixa_fechamento_descricao_text_view);
            descricaoTextView.setText(item.getTipoPagamento().getDescricao());

            // In CONFIRMACAO the difference view is left as inflated; differences are only
            // meaningful after confirmar.
            if (holder.mTipoExibicao != TipoExibicao.CONFIRMACAO) {
                final TextView diferencaTextView = holder.mLinearLayout.findViewById(R.id.item_caixa_fechamento_diferenca_text_view);
                diferencaTextView.setText(formatarDiferenca(item.getDiferenca()));
            }

            NumericInput valorNumericInput = holder.mLinearLayout
                    .findViewById(R.id.item_caixa_fechamento_valor_numeric_input_cell);

            // Binds the input to the item's value in both directions; the setter lambda returns
            // Unit.INSTANCE because the binder expects a Kotlin function.
            NumericInputUiBinderCompat
                    .bindFloat(valorNumericInput, item::getValor, value -> {item.setValor(value); return Unit.INSTANCE; });

            // Each change is also copied into the item, narrowing the input's double to float.
            valorNumericInput.setListener(new NumericInputValueListener() {
                @Override
                public void onChangeValue() {
                    item.setValor((float)valorNumericInput.getNumericValueDouble());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItens.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row of one adapter has the same type, because the phase is fixed when the
            // adapter is created.
            return mTipoExibicao.ordinal();
        }
    }

    /**
     * Keeps the phase it was created with, so onBindViewHolder decides per holder whether to show
     * the difference.
     */
    public class CaixaItemViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout mLinearLayout;
        public final TipoExibicao mTipoExibicao;

        public CaixaItemViewHolder(LinearLayout linearLayout, final TipoExibicao tipoExibicao) {
            super(linearLayout);
            mLinearLayout = linearLayout;
            mTipoExibicao = tipoExibicao;
        }
    }

}
