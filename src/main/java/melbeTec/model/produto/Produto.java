/*
 * Keeps one product row of the local database and reads its related rows on demand. preencher
 * copies the fifteen columns of the cursor's current row, keeping SQL NULL as null for the numeric
 * ones, and drops every cached list, so a reused object never shows another product's images,
 * barcodes, conversions, prices or discounts. Each list getter runs its query through lista, with
 * the product's id, the first time it is called and keeps the result until the next preencher.
 * Conversions and discounts are stored already formatted as text for display.
 */
package melbeTec.model.produto;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;
import futura.android.util.br.FuncoesUteis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the local database, filled by ProdutoDB.LoadProduto. Its images, barcodes,
 * conversions, prices and promotions are read from their tables when first asked for.
 */
public class Produto {
    private Integer mId;
    private String mDescricao;
    private String mReferencia;
    private String mUnidade;
    private String mUnidade2Sigla;
    private Float mFatorConvercao;
    private String mSubGrupoDescricao;
    private String mMarcaDescricao;
    private Float mCusto;
    private String mTamanhoDescricao;
    private String mCorDescricao;
    private String mEspecificacaoDescricao;
    private Float mDescontoFlexMaximo;
    private String mObservacao;
    private Float mEmbalagemQtdeItens;

    /**
     * A null list means it has not been read yet; an empty list means it was read and had no rows.
     */
    private List<ProdutoImagem> mImagens;
    private List<ProdutoCodigoBarras> mCodigosBarras;
    private List<ProdutoConversao> mConversoes;
    private List<ProdutoPreco> mPrecos;
    private List<String> mDescontos;

    /** Fills the product from the cursor's current row of ProdutoDB.SELECT_PRODUTO. */
    public void preencher(Cursor c) {
        mId = c.getInt(0);
        mDescricao = c.getString(1);
        mReferencia = c.getString(2);
        mUnidade = c.getString(3);
        mUnidade2Sigla = c.getString(4);
        // getFloat alone cannot tell a NULL column from a number, so the isNull check keeps null
        // apart from 0.
        mFatorConvercao = c.isNull(5) ? null : c.getFloat(5);
        mSubGrupoDescricao = c.getString(6);
        mMarcaDescricao = c.getString(7);
        mCusto = c.isNull(8) ? null : c.getFloat(8);
        mTamanhoDescricao = c.getString(9);
        mCorDescricao = c.getString(10);
        mEspecificacaoDescricao = c.getString(11);
        mDescontoFlexMaximo = c.isNull(12) ? null : c.getFloat(12);
        mObservacao = c.getString(13);
        mEmbalagemQtdeItens = c.isNull(14) ? null : c.getFloat(14);
        mImagens = null;
        mCodigosBarras = null;
        mConversoes = null;
        mPrecos = null;
        mDescontos = null;
    }

    public Integer getId() { return mId; }
    public String getDescricao() { return mDescricao; }
    public String getReferencia() { return mReferencia; }
    /**
     * Gives the product's own unit, the same one every conversion text converts into.
     */
    public String getFatorConversaoUnidade() { return mUnidade; }
    public String getProdutoUnidade2Sigla() { return mUnidade2Sigla; }
    public String getProdutoSubGrupoDescricao() { return mSubGrupoDescricao; }
    public String getProdutoMarcaDescricao() { return mMarcaDescricao; }
    public Float getCusto() { return mCusto; }
    public String getProdutoTamanhoDescricao() { return mTamanhoDescricao; }
    public String getProdutoCorDescricao() { return mCorDescricao; }
    public String getProdutoEspecificacaoDescricao() { return mEspecificacaoDescricao; }
    public Float getFatorConvercao() { return mFatorConvercao; }
    public Float getDescontoFlexMaximo() { return mDescontoFlexMaximo; }
    public String getObservacao() { return mObservacao; }
    public Float getEmbalagemQtdeItens() { return mEmbalagemQtdeItens; }

    public List<ProdutoImagem> getProdutoImagens() {
        // Read once per loaded product; later calls return the same list object, so callers share
        // it.
        if (mImagens == null)
            mImagens = lista("SELECT _id, foto FROM produto_imagem WHERE fk_produto = ? ORDER BY _id",
                    c -> new ProdutoImagem(c.getInt(0), c.getString(1)));
        return mImagens;
    }

    public List<ProdutoImagem> getProdutoImagensList() { return getProdutoImagens(); }
    /**
     * Count and index access both go through the lazy getter, so whichever is called first runs
     * the query.
     */
    public int getProdutoImagensCount() { return getProdutoImagens().size(); }
    public ProdutoImagem getProdutoImagem(int i) { return getProdutoImagens().get(i); }

    private List<ProdutoCodigoBarras> getCodigosBarras() {
        if (mCodigosBarras == null)
            mCodigosBarras = lista("SELECT codigo_barra FROM produto_codigo_barras WHERE fk_produto = ? ORDER BY _id",
                    c -> new ProdutoCodigoBarras(c.getString(0)));
        return mCodigosBarras;
    }

    public int CountProdutoCodigoBarras() { return getCodigosBarras().size(); }
    public ProdutoCodigoBarras getProdutoCodigoBarras(int i) { return getCodigosBarras().get(i); }

    public List<ProdutoConversao> getProdutoConversoes() {
        if (mConversoes == null) {
            // The pattern drops trailing zeros and keeps at most three decimals: a factor of 12.0
            // prints as 12, and 1.5 keeps its one decimal, using the device locale's separator.
            DecimalFormat formato = new DecimalFormat("0.###");
            // Each text states that one of the joined unit equals the factor in the product's
            // unit: sigla CX with fator 12 gives "1 CX = 12 " followed by the product's unit.
            mConversoes = lista("SELECT u.sigla, pc.fator FROM produto_conversao pc JOIN unidade u ON u._id = pc.fk_unidade"
                    + " WHERE pc.fk_produto = ? ORDER BY pc._id", c -> new ProdutoConversao("1 " + c.getString(0) + " = "
                    + formato.format(c.getFloat(1)) + " " + FuncoesUteis.coalesce(mUnidade)));
        }
        return mConversoes;
    }

    public ProdutoConversao getProdutoConversao(int i) { return getProdutoConversoes().get(i); }

    private List<ProdutoPreco> getPrecos() {
        if (mPrecos == null)
            mPrecos = lista("SELECT t._id, t.descricao, p.valor FROM produto_preco p JOIN tabela_preco t ON t._id = p.fk_tabela_preco"
                    + " WHERE p.fk_produto = ? ORDER BY t._id", c -> new ProdutoPreco(c.getInt(0), c.getString(1), c.getFloat(2)));
        return mPrecos;
    }

    public int CountProdutoPreco() { return getPrecos().size(); }
    public ProdutoPreco getProdutoPreco(int i) { return getPrecos().get(i); }

    /** The product's quantity discounts, as the user reads them. */
    private List<String> getDescontos() {
        if (mDescontos == null) {
            // At most two decimals with no trailing zeros: quantity 10.0 prints as 10 before both
            // values are placed into the produto_desconto_quantidade string.
            DecimalFormat formato = new DecimalFormat("0.##");
            // Ordered by quantity, so the texts read from the smallest quantity upward.
            mDescontos = lista("SELECT quantidade, desconto FROM pedido_desconto WHERE fk_produto = ? ORDER BY quantidade",
                    c -> ApplicationContext.get().getString(R.string.produto_desconto_quantidade,
                            formato.format(c.getFloat(0)), formato.format(c.getFloat(1))));
        }
        return mDescontos;
    }

    public int getCountPedidoDesconto() { return getDescontos().size(); }
    public String getPedidoDescontoFormatado(int i) { return getDescontos().get(i); }

    /**
     * Turns the cursor's current row into one element; lista calls it once per row.
     */
    private interface Leitor<T> {
        T ler(Cursor c);
    }

    /** One element per row of the product's query (its ? is the product's id). */
    private <T> List<T> lista(String sql, Leitor<T> leitor) {
        List<T> lista = new ArrayList<>();
        // preencher must have set mId first; before that, the bound parameter is the text null and
        // matches no row.
        Cursor c = BaseDados.getInstance().select(sql, new String[]{String.valueOf(mId)});
        // The do-while reads the first row before moving, so this relies on select giving a cursor
        // already on its first row, or null when there are no rows; in that case the list stays
        // empty.
        if (c != null) {
            do lista.add(leitor.ler(c)); while (c.moveToNext());
            c.close();
        }
        return lista;
    }
}
