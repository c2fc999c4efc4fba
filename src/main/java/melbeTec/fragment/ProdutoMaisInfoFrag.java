/*
 * Shows a product's detail screen, filled from the local database and from a remote stock query.
 * When the activity is created, the host activity supplies a product id through
 * ProdutoMaisInfoListener. loadProduto then loads mProduto and runs a fixed series of setters that
 * fill the image pager, the info rows, barcodes, unit conversions, prices and promotions. Stock
 * per company is fetched separately by carregaEstoqueTodasEmpresas, whose success callback refills
 * mEstoques and rebuilds the stock list. Every setter reads the shared mProduto and getView(), so
 * it needs the inflated layout and a loaded product, and the display rules come from the
 * Parametros singleton.
 */
package melbeTec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.BindingMode;
import bindroid.ValueConverter;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.genericmodel.R;

import com.bumptech.glide.Glide;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.CirclePageIndicator;
import futura.android.util.br.customizacoes.ParallaxScrollView;

import melbeTec.bd.produto.ProdutoDB;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.produto.Produto;
import melbeTec.model.produto.ProdutoPreco;
import melbeTec.replicador.controle.ControleReplicacaoGetEstoqueTodasEmpresas;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;
import melbeTec.utils.GenericUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProdutoMaisInfoFrag extends Fragment {
    /**
     * Replaced on every loadProduto call by a fresh createProduto() instance before the database
     * load, so after a failed load it holds an empty product rather than the previous one; it is
     * null only before the first load.
     */
    protected Produto mProduto;
    /**
     * Filled only through addEstoque, from the stock query callback, and cleared at the start of
     * each successful query; loading another product does not clear it.
     */
    private List<EstoqueQuantidade> mEstoques = new ArrayList<>();
    /**
     * Id of the image the pager should jump to once its pages exist; 0 means no selection is
     * pending, and the posted runnable in setImageSelected resets it to 0 after a match.
     */
    protected int mProdutoImagemId;

    /**
     * Must be implemented by the host activity; onActivityCreated checks this before asking it for
     * the product id.
     */
    public interface ProdutoMaisInfoListener {
        Integer onGetProdutoId();
    }

    /**
     * Pairs a company name with its stock quantity; setEstoque binds the rows through the property
     * names "Empresa" and "Quantidade", so renaming these getters breaks the binding.
     */
    public static class EstoqueQuantidade {
        private String mEmpresa;
        private Float mQuantidade;

        public EstoqueQuantidade(String empresa, Float quantidade) {
            this.mEmpresa = empresa;
            this.mQuantidade = quantidade;
        }

        public String getEmpresa() {
            // Stores "" in place of null, so the toUpperCase comparison in setEstoque never runs
            // on a null name.
            if (mEmpresa == null)
                mEmpresa = "";
            return mEmpresa;
        }

        public void setEmpresa(String empresa) {
            this.mEmpresa = empresa;
        }

        public Float getQuantidade() {
            return mQuantidade;
        }

        public void setQuantidade(Float quantidade) {
            this.mQuantidade = quantidade;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root starts GONE and becomes visible only in setComponentes, after a product loads
        // successfully.
        View view = inflater.inflate(R.layout.fragment_produto_mais_info_view, null);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A missing interface is thrown here and shown as an error message by the catch below
            // instead of ending the app.
            if (!(getActivity() instanceof ProdutoMaisInfoListener))
                throw new Exception("Interface ProdutoMaisInfoListener não implementada!");

            ProdutoMaisInfoListener vListener = (ProdutoMaisInfoListener) getActivity();
            // Uses the one-argument overload, which passes image id 0, so no image is preselected
            // on first display.
            loadProduto(vListener.onGetProdutoId());
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }


    /**
     * Runs on every successful load and hides these four sections whatever the product contains.
     */
    private void setGourmetInfoVisibleFalse()
    {
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyGuarnicoesLinear)        .setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyAdicionaisLinear)        .setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyIngredientesLinear)      .setVisibility(View.GONE);
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyDetalhes)                .setVisibility(View.GONE);

    }

    /**
     * Subclasses can override this to supply a subclass of Produto, which every setter then reads
     * through mProduto.
     */
    protected Produto createProduto() {
        return new Produto();
    }

    public Produto getProduto() {
        return mProduto;
    }

    public void loadProduto(Integer id) {
        loadProduto(id, 0);
    }

    /**
     * setComponentes must run before setProdutoInformacoes, because it makes the root visible and
     * sets the cost row's visibility, which setCampo leaves alone.
     */
    public void loadProduto(Integer id, Integer imagemId) {
        mProduto = createProduto();

        try {
            // Short-circuits, so the database is not queried for a null or zero id; any of the
            // three cases hides the whole screen.
            if (id == null || id == 0 || !ProdutoDB.getInstance().LoadProduto(id, mProduto)) {
                limparProduto();
                return;
            }

            setComponentes();

            mProduto.getProdutoImagens();
            setProdutoInformacoes();
            setProdutoCodigoBarra();
            setOutrasConversoes();
            setProdutoPreco();
            setProdutoPromocao();
            setGourmetInfoVisibleFalse();

            // The assignment stores imagemId first, so it also clears a pending selection when 0
            // is passed; for example, loadProduto(10, 55) stores 55 and calls
            // setImageSelected(55).
            if ((mProdutoImagemId = imagemId) != 0)
                setImageSelected(imagemId);

        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Queries the stock of the currently loaded product in every company; results arrive through
     * OnSucesso or OnErro once execute runs.
     */
    public void carregaEstoqueTodasEmpresas() {
        final ControleReplicacaoGetEstoqueTodasEmpresas vEstoque = new ControleReplicacaoGetEstoqueTodasEmpresas();

        vEstoque.setProdutoId(getProduto().getId());
        vEstoque.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                // Clearing first makes a repeated query replace the list instead of appending to
                // it.
                mEstoques.clear();
                TJSONArray vTempJSONArray = vEstoque.getJSONArray();

                for (int i = 0; i < vTempJSONArray.size(); i++)
                {
                    String empresa = ((TJSONObject) vTempJSONArray.get(i)).getString("EMPRESA");
                    // QUANTIDADE arrives as a string and is parsed here, so a non-numeric value
                    // throws NumberFormatException inside the callback.
                    Float quantidade = Float.parseFloat(((TJSONObject) vTempJSONArray.get(i)).getString("QUANTIDADE"));
                    addEstoque(new EstoqueQuantidade(empresa, quantidade));
                }

                setEstoque();
            }

            @Override
            public void OnErro(String erro) {
                MensagemView.show(getActivity(), erro, MensagemView.MensageTipo.ERRO);
            }
        });

        // Without an attached activity the query never starts, and neither callback fires.
        if (getActivity() != null)
            vEstoque.execute(getActivity());
    }

    /**
     * Rebuilds one row per unit conversion and hides the whole section when the product has none.
     */
    private void setOutrasConversoes()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        LinearLayout lyOutrasConversoes = getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoesContainer);
        // Removing the old rows keeps a reload from duplicating the previous product's
        // conversions.
        lyOutrasConversoes.removeAllViews();
        if (mProduto.getProdutoConversoes().size() == 0)
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoes).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyOutrasConversoes).setVisibility(View.VISIBLE);

        for (int i = 0; i < mProduto.getProdutoConversoes().size(); i++)
        {
            v = layoutInflater.inflate(R.layout.produto_mais_info_outras_conversoes,lyOutrasConversoes, false);

            // Binds each row to the ConversaoDireta property of its conversion, one way.
            UiBinder.bind(v, R.id.ProdutoMaisInfoFrag_ItemOutrasConversoes,  "Text", mProduto.getProdutoConversao(i), "ConversaoDireta", BindingMode.ONE_WAY);
            lyOutrasConversoes.addView(v);
        }
    }

    public void addEstoque(EstoqueQuantidade estoqueQuantidade) {
        mEstoques.add(estoqueQuantidade);
    }

    private void setImageSelected(final Integer imagemId) {
        final ViewPager viewPager = getView().findViewById(R.id.ProdutoMaisInfoFrag_vpImagem);
        // Installs a fresh adapter, replacing the one setComponentes set a moment before.
        viewPager.setAdapter(new ImagemPagerAdapter(getActivity()));

        if (viewPager.getAdapter() == null || mProdutoImagemId == 0) return;

        // Posting defers the search until the pager has processed its new adapter, so
        // setCurrentItem acts on a populated pager. For example, with image ids [3, 7, 9] and
        // imagemId 7, the loop matches at i = 1, scrolls smoothly to page 1 and clears the pending
        // id.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    if (mProduto.getProdutoImagem(i).getId().intValue() == imagemId.intValue()) {
                        viewPager.setCurrentItem(i, true);
                        mProdutoImagemId = 0;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Example: a product with one image gets the zoom view but no page indicator. With no images,
     * the zoom view is null, the indicator is hidden, and the pager shows a single placeholder
     * page.
     */
    protected void setComponentes() {
        getView().setVisibility(View.VISIBLE);

        // The cost row is hidden only for PRECO_PADRAO_NAO_EXIBIR_CUSTO; setCampo later skips this
        // row when showing rows, so this decision stands.
        if(Parametros.getInstace().getPrecoCustoVenda() == ParametrosTipos.PrecoCustoVendaTipo.PRECO_PADRAO_NAO_EXIBIR_CUSTO) {
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCusto).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCusto).setVisibility(View.VISIBLE);
        }

        ViewPager viewPager = getView().findViewById(R.id.ProdutoMaisInfoFrag_vpImagem);
        viewPager.setAdapter(new ImagemPagerAdapter(getActivity()));
        ParallaxScrollView parallaxScrollView =
                getView().findViewById(R.id.ProdutoMaisInfoFrag_svPrincipal);
        CirclePageIndicator circlePageIndicator =
                getView().findViewById(R.id.ProdutoMaisInfoFrag_cpiImagem);
        circlePageIndicator.setViewPager(viewPager);

        if (mProduto.getProdutoImagensCount() >= 1)
            parallaxScrollView.setZoomView(viewPager);
        else
            parallaxScrollView.setZoomView(null);

        if (mProduto.getProdutoImagensCount() <= 1)
            circlePageIndicator.setVisibility(View.GONE);
        else
            circlePageIndicator.setVisibility(View.VISIBLE);
    }

    public void limparProduto() {

        // Guards against calls made before the view exists or after it is gone, such as a failed
        // load from onActivityCreated.
        if (getView() == null) return;

        getView().setVisibility(View.GONE);
    }

    private void setProdutoInformacoes() {
        // The description is bound with no emptiness check, so it shows even when blank, unlike
        // the rows below.
        UiBinder
                .bind(getView(),
                        R.id.ProdutoMaisInfoFrag_tvDescricao,
                        "Text",
                        mProduto,
                        "Descricao",
                        BindingMode.ONE_WAY, new ToStringConverter());

        // One formatter built from the parameters' decimal mask is shared by the cost, conversion
        // factor, flex discount and package quantity rows.
        DecimalFormat vFormatFloat = new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask());

        // Each call passes the value only to decide visibility and the property name to bind the
        // text, so the two must refer to the same Produto property.
        setCampo(mProduto.getId(), R.id.ProdutoMaisInfoFrag_tvID, R.id.ProdutoMaisInfoFrag_lyID, "Id");
        setCampo(mProduto.getReferencia(), R.id.ProdutoMaisInfoFrag_tvReferencia, R.id.ProdutoMaisInfoFrag_lyReferencia, "Referencia");
        setCampo(mProduto.getFatorConversaoUnidade(), R.id.ProdutoMaisInfoFrag_tvUnidade1, R.id.ProdutoMaisInfoFrag_lyUnidade1, "FatorConversaoUnidade");
        setCampo(mProduto.getProdutoUnidade2Sigla(), R.id.ProdutoMaisInfoFrag_tvUnidade2, R.id.ProdutoMaisInfoFrag_lyUnidade2, "ProdutoUnidade2Sigla");
        setCampo(mProduto.getProdutoSubGrupoDescricao(), R.id.ProdutoMaisInfoFrag_tvSubgrupo, R.id.ProdutoMaisInfoFrag_lySubgrupo, "ProdutoSubGrupoDescricao");
        setCampo(mProduto.getProdutoMarcaDescricao(), R.id.ProdutoMaisInfoFrag_tvMarca, R.id.ProdutoMaisInfoFrag_lyMarca, "ProdutoMarcaDescricao");
        setCampo(mProduto.getCusto(), R.id.ProdutoMaisInfoFrag_tvCusto, R.id.ProdutoMaisInfoFrag_lyCusto, "Custo", new ToStringConverter(vFormatFloat));
        setCampo(mProduto.getProdutoTamanhoDescricao(), R.id.ProdutoMaisInfoFrag_tvTamanho, R.id.ProdutoMaisInfoFrag_lyTamanho, "ProdutoTamanhoDescricao");
        setCampo(mProduto.getProdutoCorDescricao(), R.id.ProdutoMaisInfoFrag_tvCor, R.id.ProdutoMaisInfoFrag_lyCor, "ProdutoCorDescricao");
        setCampo(mProduto.getProdutoEspecificacaoDescricao(), R.id.ProdutoMaisInfoFrag_tvEspecificacao, R.id.ProdutoMaisInfoFrag_lyEspecificacao, "ProdutoEspecificacaoDescricao");
        setCampo(mProduto.getFatorConvercao(), R.id.ProdutoMaisInfoFrag_tvFatorConversao, R.id.ProdutoMaisInfoFrag_lyFatorConversao, "FatorConvercao", new ToStringConverter(vFormatFloat));
        setCampo(mProduto.getDescontoFlexMaximo(), R.id.ProdutoMaisInfoFrag_tvDescFlex , R.id.ProdutoMaisInfoFrag_lyDescFlex, "DescontoFlexMaximo", new ToStringConverter(vFormatFloat));
        setCampo(mProduto.getObservacao(), R.id.ProdutoMaisInfoFrag_tvObservacao, R.id.ProdutoMaisInfoFrag_lyObservacao, "Observacao");
        setCampo(mProduto.getEmbalagemQtdeItens(), R.id.ProdutoMaisInfoFrag_tvEmbalagemQtdeItens, R.id.ProdutoMaisInfoFrag_lyEmbalagemQtdeItens, "EmbalagemQtdeItens", new ToStringConverter(vFormatFloat));


    }

    /**
     * Convenience overload that formats the value with a plain ToStringConverter.
     */
    protected void setCampo(Object valor, int IdCampo, int IdLayout, String Propriedade) {
        setCampo(valor, IdCampo, IdLayout, Propriedade, new ToStringConverter());
    }

    /**
     * Hides the row when the value is null, blank after trimming, or a Float not greater than zero
     * (so 0, negatives and NaN all hide). Otherwise it binds the named property of mProduto, not
     * valor, which is used only for this check. A row hidden for an earlier product is shown again,
     * except the cost row, whose visibility setComponentes has already set from the parameters.
     */
    private void setCampo(Object valor, int IdCampo, int IdLayout, String Propriedade, ValueConverter valueConverter) {
        // The zero test applies only to Float values: an Integer or Double zero passes, is shown
        // and renders as "0", while a Float 0.0 is hidden.
        if ((valor == null) || valor.toString().trim().equals("") || ((valor instanceof Float) && !((Float) valor > 0)))
            getView().findViewById(IdLayout).setVisibility(View.GONE);
        else {
            if (IdLayout != R.id.ProdutoMaisInfoFrag_lyCusto)
                getView().findViewById(IdLayout).setVisibility(View.VISIBLE);
            UiBinder
                    .bind(getView(),
                            IdCampo,
                            "Text",
                            mProduto,
                            Propriedade,
                            BindingMode.ONE_WAY, valueConverter);
        }
    }

    /**
     * Adds one row per barcode after clearing the container; the section is not hidden when the
     * product has no barcodes.
     */
    private void setProdutoCodigoBarra() {

        View v;
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lyContainerCodigodeBarras = getView().findViewById(R.id.ProdutoMaisInfoFrag_lyCodBarraContainer);
        lyContainerCodigodeBarras.removeAllViews();
        for (int i = 0; i < mProduto.CountProdutoCodigoBarras(); i++) {
            v = layoutInflater.inflate(R.layout.produto_mais_info_item_codigo_barra, lyContainerCodigodeBarras, false);

            UiBinder
                    .bind(v,
                            R.id.ProdutoMaisInfoItemCodigoBarra_tvCodBarra,
                            "Text",
                            mProduto.getProdutoCodigoBarras(i),
                            "CodigoBarra",
                            BindingMode.ONE_WAY);

            lyContainerCodigodeBarras.addView(v);
        }
    }

    /**
     * Public because the stock callback calls it; it needs an attached activity and view, since it
     * inflates rows into the fragment's layout.
     */
    public void setEstoque() {

        View v;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lyContainerEstoqueEmpresa = getView().findViewById(R.id.ProdutoMaisInfoFrag_lyEstoqueEmpresaContainer);
        lyContainerEstoqueEmpresa.removeAllViews();
        for (int i = 0; i < mEstoques.size(); i++) {

                // In single-company mode with a current company set, only rows whose name matches
                // that company's trade name, ignoring case, are kept. For example, with the trade
                // name "Loja Centro", a row named "LOJA CENTRO" is shown and "Loja Norte" is
                // skipped; in multi-company mode every row is shown.
                if(!Parametros.getInstace().getMultiEmpresa() && Parametros.getInstace().getEmpresa() != null &&
                    !Parametros.getInstace().getEmpresa().getFantasia().toUpperCase().equals(mEstoques.get(i).getEmpresa().toUpperCase())) continue;

                v = layoutInflater.inflate(R.layout.produto_mais_info_estoque_empresa,lyContainerEstoqueEmpresa, false);
                UiBinder
                        .bind(v,
                                R.id.ProdutoMaisInfoItemEstoque_tvEmpresa,
                                "Text",
                                mEstoques.get(i),
                                "Empresa",
                                BindingMode.ONE_WAY);

                // A new formatter is built for each row from the current decimal mask, so a
                // changed parameter applies on the next rebuild.
                UiBinder
                        .bind(v,
                                R.id.ProdutoMaisInfoItemEstoque_tvEstoque,
                                "Text",
                                mEstoques.get(i),
                                "Quantidade",
                                BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask())));
                lyContainerEstoqueEmpresa.addView(v);
        }

    }

    private void setProdutoPromocao() {
        // Promotions are hidden when there are none, and also whenever the flex sales system is
        // enabled, even if the product has promotions.
        if (mProduto.getCountPedidoDesconto() == 0 || Parametros.getInstace().getUtilizaSistemaFlex()) {
            getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoesContains).setVisibility(View.GONE);
            return;
        }
        getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoesContains).setVisibility(View.VISIBLE);
        View v;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lyContainerPromocao = getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPromocoes);
        lyContainerPromocao.removeAllViews();
        for (int i = 0; i < mProduto.getCountPedidoDesconto(); i++) {

            v = layoutInflater.inflate(R.layout.produto_mais_info_item_promocao, lyContainerPromocao, false);

            ((AutofitTextView)v.findViewById(R.id.ProdutoMaisInfoItemPromocao_tvPromocao))
                    .setText(mProduto.
                            getPedidoDescontoFormatado(i));

            lyContainerPromocao.addView(v);
        }
    }

    private void setProdutoPreco() {

        View v;

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout lyContainerPrecoVenda = getView().findViewById(R.id.ProdutoMaisInfoFrag_lyPrecoVendaContainer);
        lyContainerPrecoVenda.removeAllViews();
        for (int i = 0; i < mProduto.CountProdutoPreco(); i++) {
            ProdutoPreco produtoPreco = mProduto.getProdutoPreco(i);

            // With PRECO_PADRAO_NAO_EXIBIR_CUSTO and a default price table set, only prices from
            // that table are listed; for example, with default table 2 and prices for tables 1, 2
            // and 3, only table 2's row appears. Otherwise every table is listed.
            if(Parametros.getInstace().getPrecoCustoVenda() == ParametrosTipos.PrecoCustoVendaTipo.PRECO_PADRAO_NAO_EXIBIR_CUSTO
                    && Parametros.getInstace().getTabelaPrecoPadraoInteger() != null
                    && Parametros.getInstace().getTabelaPrecoPadraoInteger().intValue() != produtoPreco.getTabelaPrecoInteger().intValue()) continue;

            v = layoutInflater.inflate(R.layout.produto_mais_info_item_tabela_preco,
                    lyContainerPrecoVenda, false);

            UiBinder
                    .bind(v,
                            R.id.ProdutoMaisInfoItemTabelaPreco_tvDescricao,
                            "Text",
                            produtoPreco,
                            "TabelaPrecoDescricao",
                            BindingMode.ONE_WAY);
            UiBinder
                    .bind(v,
                            R.id.ProdutoMaisInfoItemTabelaPreco_tvValor,
                            "Text",
                            produtoPreco,
                            "Valor",
                            BindingMode.ONE_WAY, new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask())));

            lyContainerPrecoVenda.addView(v);
        }
    }

    /*Adapter para gerenciar o slide de imagens*/
    class ImagemPagerAdapter extends PagerAdapter {
        /**
         * Supplies the image pages of the product held in mProduto, read each time a page is
         * counted or built.
         */
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public ImagemPagerAdapter(Context context) {
            this.mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports one page when there are no images, so the pager shows a single placeholder
            // page instead of none.
            if (mProduto.getProdutoImagensCount() == 0) return 1;
            return mProduto.getProdutoImagensCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the root view that instantiateItem returns.
            return view == object;
        }


        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View itemView = mLayoutInflater.inflate(R.layout.produto_imagem_item, container, false);

            ImageView imageView = itemView.findViewById(R.id.ProdutoImagemItemMaisInfo_ivImagem);
            // With no images, the page keeps the layout's default content and gets no click
            // listener.
            if (mProduto.getProdutoImagensCount() > 0) {
                // Glide shows ic_produto_sem_foto while loading and also when the photo fails to
                // load.
                Glide.with(getActivity())
                        .load(mProduto.getProdutoImagem(position).getFoto())
                        .placeholder(R.drawable.ic_produto_sem_foto)
                        .error(R.drawable.ic_produto_sem_foto)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the full image list of the product, not only the tapped image.
                            GenericUtils.abrirFotoActivity(getActivity(), mProduto.getProdutoImagensList());
                        } catch (Exception e){
                            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                        }
                    }
                });
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of produto_imagem_item to be a LinearLayout, or removal
            // throws ClassCastException.
            container.removeView((LinearLayout) object);
        }
    }

}
