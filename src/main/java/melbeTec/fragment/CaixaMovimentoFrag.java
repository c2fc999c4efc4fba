/*
 * Edits one cash movement item that the host activity supplies through the nested Listener. Header
 * texts are bound one way, while payment type, value, history and movement type are bound two way
 * to getCaixaItem(). Tapping the payment-type lookup opens ConsultaView.TipoPagamento with a
 * filter built from the current movement type. The chosen code comes back through OnResult and is
 * written to the item. Because the spinner writes the movement type into the model, the choice
 * made there before opening the lookup decides which payment types are offered.
 */
package melbeTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.EditTextTextPropertyString;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCaixa;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDadosUtil;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.TipoPagamento;
import melbeTec.model.pedido.CaixaMovimento;
import melbeTec.view.ConsultaView;

import java.util.ArrayList;
import java.util.Arrays;

public class CaixaMovimentoFrag extends Fragment implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {
    /**
     * This is null if the activity returned null, and then none of the setup runs.
     */
    private CaixaMovimento mCaixaMovimento;

    public interface Listener { CaixaMovimento onGetCaixaMovimento(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_caixa_movimento, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A host without Listener gets the error message below instead of a crash.
            if (!(getActivity() instanceof CaixaMovimentoFrag.Listener)) {
                throw new Exception("Interface CaixaMovimentoFrag.Listener não implementada.");
            }
            mCaixaMovimento = ((CaixaMovimentoFrag.Listener) getActivity()).onGetCaixaMovimento();
            if (mCaixaMovimento == null) { return; }
            iniciarComponentes();
            dataBinding();
            // Runs after binding so that the lookup's inner EditText starts with no error
            // indicator.
            clearError();
        }
        catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void clearError(){
        ((Getlookup)getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento)).getEditText().setError(null);
    }

    private void iniciarComponentes(){
        // The fragment itself handles the tap; see onClick.
        getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento).setOnClickListener(this);
    }

    private void dataBinding(){

        UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvEmpresa, "Text", mCaixaMovimento.getCaixa(), "EmpresaFantasia", BindingMode.ONE_WAY);
        UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvCodTerminal, "Text", mCaixaMovimento.getCaixa(), "CodTerminal", BindingMode.ONE_WAY, new ToStringConverter() );
        UiBinder.bind(getView(), R.id.CaixaMovimentoFrag_tvUsuario, "Text", mCaixaMovimento.getCaixaItem(), "UsuarioNome", BindingMode.ONE_WAY);

        // The lookup view carries two bindings. The payment type code is bound two way with
        // Property.OnBlinding.FOCUS, and the binding below puts the description one way into its
        // displayed text.
        UiBinder.bind(
                new AutofitTextViewTextPropertyInteger(
                        getView().findViewById(R.id.CaixaMovimentoFrag_lkpTipoPagamento), Property.OnBlinding.FOCUS),mCaixaMovimento.getCaixaItem(),
                        "TipoPagamentoInteger", BindingMode.TWO_WAY);

        UiBinder.bind( getActivity(), R.id.CaixaMovimentoFrag_lkpTipoPagamento, "AutoFitTextViewText", mCaixaMovimento.getCaixaItem(), "TipoPagamentoDescricao", BindingMode.ONE_WAY);

        // The value is parsed and shown with the number of decimal places from Parametros.
        UiBinder.bind(new EditTextTextPropertyFloat(getView().findViewById(R.id.CaixaMovimentoFrag_edValor),
                Parametros.getInstace().getCasasDecimais()),
                mCaixaMovimento.getCaixaItem(), "Valor", BindingMode.TWO_WAY);

        UiBinder.bind(new EditTextTextPropertyString(getView().findViewById(R.id.CaixaMovimentoFrag_edHistorico), Property.OnBlinding.FOCUS),mCaixaMovimento.getCaixaItem(), "Historico", BindingMode.TWO_WAY);

        // The spinner lists TipoMovimento.values() in declaration order, so the position bound to
        // MovimentoTipoInteger equals the enum ordinal.
        final ArrayAdapter<TiposCaixa.TipoMovimento> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, TiposCaixa.TipoMovimento.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spTipoMovimento = getView().findViewById(R.id.CaixaMovimentoFrag_spTipoMovimento);
        spTipoMovimento.setAdapter(adapter);

        UiBinder.bind(new SpinnerPositionPropertyInteger(spTipoMovimento), mCaixaMovimento.getCaixaItem(), "MovimentoTipoInteger", BindingMode.TWO_WAY);
    }

    @Override
    public void onClick(View view) {

        try{

            // Only the lookup id is handled; clicks on other views are ignored.
            if (view.getId() == R.id.CaixaMovimentoFrag_lkpTipoPagamento) {
                ConsultaView.TipoPagamento(view, this.getActivity(), this, getFiltroTipoPagamento());
            }

        }
        catch (Exception e){
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    // Entrada aceita só dinheiro; saída aceita dinheiro, cartões e cheques
    private String getFiltroTipoPagamento() throws Exception{

        // Each SetFiltro call receives the filter built so far, starting from an empty string, and
        // returns it extended. Status and type are compared by enum ordinal, so the stored values
        // must follow the order of those enums.
        String filtro = BaseDadosUtil.SetFiltroString("VENDA_UTILIZA", "", "S", BaseDadosUtil.FiltroStringTipo.IGUAL);
        filtro = BaseDadosUtil.SetFiltroInteger("STATUS",filtro, TipoPagamento.TipoPagamentoStatus.ATIVO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);

        if(mCaixaMovimento.getCaixaItem().getMovimentoTipo() == TiposCaixa.TipoMovimento.ENTRADA){
            filtro = BaseDadosUtil.SetFiltroInteger("TIPO", filtro, TiposComum.TipoPgto.DINHEIRO.ordinal(), BaseDadosUtil.FiltroIntegerTipo.IGUAL);
        }
        else{
            filtro = BaseDadosUtil.SetFiltroEnumIn("TIPO", filtro , new ArrayList<>(
                    Arrays.asList(TiposComum.TipoPgto.DINHEIRO, TiposComum.TipoPgto.CARTAOCREDITO, TiposComum.TipoPgto.CARTAODEBITO, TiposComum.TipoPgto.CHEQUES)));
        }

        return filtro;
    }

    @Override
    public void OnResult(Object valor, Integer controle) {

        try {
            // controle is the id passed with the lookup in onClick. A valor that is not an Integer
            // fails the cast and is reported by the catch below.
            if (controle.intValue() == R.id.CaixaMovimentoFrag_lkpTipoPagamento) {
                mCaixaMovimento.getCaixaItem().setTipoPagamentoInteger((Integer) valor);
            }
        }
        catch (Exception e){
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

}
