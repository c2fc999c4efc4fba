/*
 * Shows a cash-closing summary for a host activity that supplies a CaixaFechamento through the
 * nested Listener. Header texts are bound one way to the closing's caixa, and the confirmation
 * items are listed in a RecyclerView. Tapping a confirmation item opens CaixaFechamentoItemDialog;
 * the entered value is written into the item and only that row is redrawn through
 * notifyItemChanged. When exibirResultadoCaixa is called, a second list with the result items and
 * their differences is built, and both lists are passed to FuncoesUteis.slideViewFromRightToLeft.
 * Both lists use CaixaItemAdapter, whose row layout is chosen by TipoExibicao.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import melbeTec.dialog.replicacao.CaixaFechamentoItemDialog;
import melbeTec.model.pedido.CaixaFechamento;
import melbeTec.utils.GenericUtils;

import java.util.ArrayList;

public class CaixaFechamentoFrag extends Fragment {

    /**
     * The hosting activity must implement this; onActivityCreated asks it once for the closing
     * data shown here.
     */
    public interface Listener { CaixaFechamento onGetCaixaFechamento(); }
    /**
     * Closing data obtained from the activity. It stays null if the activity returned null, and
     * then no list or binding is set up.
     */
    private CaixaFechamento mCaixaFechamento;

    public CaixaFechamentoFrag() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, since the fragment manager adds the
        // returned view to container itself.
        return inflater.inflate(R.layout.fragment_caixa_fechamento, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // This runs after onCreateView, so getView() is already available to the setup below.
            // A host that does not implement Listener ends here, and the exception is caught below
            // and shown as an error message.
            if (!(getActivity() instanceof Listener)) {
                throw new Exception("Interface CaixaFechamentoFrag.Listener não implementada.");
            }
            mCaixaFechamento = ((Listener) getActivity()).onGetCaixaFechamento();
            if (mCaixaFechamento == null) { return; }
            // Components come first and bindings second; both read mCaixaFechamento and the
            // inflated view.
            iniciarComponentes();
            dataBinding();
        }
        catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciarComponentes() {

        // Only the confirmation list is filled at start; the result list has no adapter until
        // exibirResultadoCaixa.
        RecyclerView rvItensConfimacao = getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
        setRecyclerViewLayoutManager(rvItensConfimacao);
        rvItensConfimacao.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensConfirmacao(), TipoExibicao.CONFIRMACAO));
    }

    private void dataBinding(){

        // Each of the open and close timestamps feeds two TextViews through ToStringConverter, one
        // formatted as a date and one as hour:minute. ONE_WAY means the views only follow the
        // model.
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvDtAbertura, "Text", mCaixaFechamento.getCaixa(), "Data_hora_abertura", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorData()) );
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvHoraAbertura, "Text", mCaixaFechamento.getCaixa(), "Data_hora_abertura", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorHoraMinuto()) );
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvDtFechamento, "Text", mCaixaFechamento.getCaixa(), "Data_hora_fechamento", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorData()) );
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvHoraFechamento, "Text", mCaixaFechamento.getCaixa(), "Data_hora_fechamento", BindingMode.ONE_WAY, new ToStringConverter(Formatadores.getInstance().formatadorHoraMinuto()) );
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvEmpresa, "Text", mCaixaFechamento.getCaixa(), "EmpresaFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvUsuario, "Text", mCaixaFechamento.getCaixa(), "UsuarioFechamentoNome", BindingMode.ONE_WAY);
        UiBinder.bind(getView(), R.id.CaixaFechamentoFrag_tvCodTerminal, "Text", mCaixaFechamento.getCaixa(), "CodTerminal", BindingMode.ONE_WAY, new ToStringConverter() );

    }

    /**
     * Redraws one row of the confirmation list and does nothing while the fragment has no view.
     * The index is a position in getItensConfirmacao().
     */
    public void notifyItemChanged(int index){
        if(getView() == null){ return; }

        RecyclerView rvItensConfimacao = getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
        rvItensConfimacao.getAdapter().notifyItemChanged(index);
    }

    /**
     * Builds the result list on demand and passes both lists to the slide helper, result list
     * first. It relies on mCaixaFechamento having been set in onActivityCreated.
     */
    public void exibirResultadoCaixa(){
        if(getView() == null){ return; }

        RecyclerView rvItensConfimacao = getView().findViewById(R.id.CaixaFechamentoFrag_rvItensConfirmacao);
        RecyclerView rvItensResultado = getView().findViewById(R.id.CaixaFechamentoFrag_rvItensResultado);
        setRecyclerViewLayoutManager(rvItensResultado);
        rvItensResultado.setAdapter(new CaixaItemAdapter(mCaixaFechamento.getItensResultado(), TipoExibicao.RESULTADO));
        FuncoesUteis.slideViewFromRightToLeft(rvItensResultado, rvItensConfimacao);
    }

    private void setRecyclerViewLayoutManager(RecyclerView pRecyclerView)
    {
        // Each call creates its own layout manager, because a LayoutManager can be attached to
        // only one RecyclerView and this method serves both lists.
        if (!FuncoesUteis.isDispositivoTablet(getActivity())) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            pRecyclerView.setLayoutManager(mLayoutManager);
        }
        else {
            // Em tablets os itens são exibidos em duas colunas
            GridLayoutManager mgrid = new GridLayoutManager(getActivity(), 2);
            pRecyclerView.setLayoutManager(mgrid);
        }
    }

    // Diferença positiva é exibida com "-" e negativa com "+"
    private String formatarDiferenca(float valor){
        // For example, 12.5 gives "-R$ " plus formatarValor(12.5). An input of -3 is flipped to 3
        // and gives "+R$ " plus formatarValor(3). An input of 0 keeps an empty sign.
        String sinal = valor > 0 ? "-": "";
        if(valor < 0){
            valor = valor * -1;
            sinal = "+";
        }
        return sinal + "R$ " + GenericUtils.formatarValor(valor);
    }

    /**
     * Pairs each display mode with its row layout. Its ordinal doubles as the RecyclerView view
     * type, so values() and ordinal() must keep mapping to each other.
     */
    private enum TipoExibicao{
        CONFIRMACAO(R.layout.caixa_fechamento_item),
        RESULTADO(R.layout.caixa_fechamento_resultado_item);

        private final int mResId;

        TipoExibicao(final int pResId) { this.mResId = pResId; }
        public int getResId(){return mResId;}
    }

    /**
     * This is an inner class so rows can reach the fragment's activity, formatarDiferenca and
     * onItemClick. mItens is the model's own list, so a value changed through the dialog shows up
     * once its row is notified.
     */
    public class CaixaItemAdapter extends RecyclerView.Adapter<CaixaItemViewHolder> {

        final ArrayList<CaixaFechamento.Item> mItens;
        final TipoExibicao mTipoExibicao;

        public CaixaItemAdapter(final ArrayList<CaixaFechamento.Item> pItens, final TipoExibicao pTipoExibicao){
            mItens = pItens;
            mTipoExibicao = pTipoExibicao;
        }

        @Override
        public CaixaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // O viewType é o ordinal de TipoExibicao (ver getItemViewType)
            TipoExibicao tipoExibicao = TipoExibicao.values()[viewType];
            // Row layouts must have a LinearLayout root, or this cast fails.
            return new CaixaItemViewHolder((LinearLayout)LayoutInflater.from(parent.getContext()).inflate(tipoExibicao.getResId(), parent, false), tipoExibicao);
        }

        @Override
        public void onBindViewHolder(CaixaItemViewHolder holder, int posicao) {

            final CaixaFechamento.Item item = mItens.get(posicao);

            TextView tvDescricao;
            TextView tvValor;

            // Confirmation rows can be edited by tapping them. Result rows cannot, and they add
            // the difference panel instead.
            if(holder.mTipoExibicao == TipoExibicao.CONFIRMACAO){

                tvDescricao = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_tvDescricao);
                tvValor = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_tvValor);

                // The listener is replaced on every bind, so a recycled holder always opens the
                // dialog for the item now at its position.
                holder.mLinearLayout.findViewById(R.id.CaixaFechamentoItem_lyMain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            onItemClick(item);
                        }
                        catch (Exception e ) {
                            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
            }
            else{

                tvDescricao = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvDescricao);
                tvValor = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvValor);

                LinearLayout lyDiferenca = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_lyDiferenca);
                TextView tvDiferenca = holder.mLinearLayout.findViewById(R.id.CaixaFechamentoResultadoItem_tvDiferenca);

                // Any non-zero difference, however small, switches the panel to the
                // pagamentoDiferencaColor attribute; exactly zero uses colorPrimary.
                lyDiferenca.setBackgroundColor(FuncoesUteis.getColor(getActivity(), item.getDiferenca() != 0 ? R.attr.pagamentoDiferencaColor: R.attr.colorPrimary));
                tvDiferenca.setText(formatarDiferenca(item.getDiferenca()));
            }

            tvDescricao.setText(item.getTipoPagamento().getDescricao());
            tvValor.setText("R$ " + GenericUtils.formatarValor(item.getValor()));

        }

        @Override
        public int getItemCount() {
            return mItens.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All positions in one adapter share the same type, so each adapter creates only one
            // kind of row.
            return mTipoExibicao.ordinal();
        }
    }

    /**
     * Keeps the row root and the mode it was inflated for, which onBindViewHolder uses to pick
     * view ids.
     */
    public class CaixaItemViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout mLinearLayout;
        public final TipoExibicao mTipoExibicao;

        public CaixaItemViewHolder(LinearLayout pLinearLayout, TipoExibicao pTipoExibicao) {
            super(pLinearLayout);
            mLinearLayout = pLinearLayout;
            mTipoExibicao = pTipoExibicao;
        }
    }

    /**
     * The dialog's onSetValor writes the new value into the item and redraws its row. The row is
     * found with indexOf in the confirmation list, so the first equal item is the one refreshed.
     */
    private void onItemClick(final CaixaFechamento.Item pItem) throws Exception {
        CaixaFechamentoItemDialog.show(this.getActivity(), pItem, new CaixaFechamentoItemDialog.Listener() {
            @Override
            public void onSetValor(float pValor) {
                pItem.setValor(pValor);
                notifyItemChanged(mCaixaFechamento.getItensConfirmacao().indexOf(pItem));
            }
        });
    }
}
