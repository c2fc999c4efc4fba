/*
 * Holds one price-table entry of a product as Produto reads it: the table's id, its description
 * and the product's value there, all fixed at construction.
 */
package melbeTec.model.produto;

/** The price of a product in one price table. */
public class ProdutoPreco {
    private final Integer mTabelaPreco;
    private final String mTabelaPrecoDescricao;
    private final Float mValor;

    public ProdutoPreco(Integer tabelaPreco, String tabelaPrecoDescricao, Float valor) {
        mTabelaPreco = tabelaPreco;
        mTabelaPrecoDescricao = tabelaPrecoDescricao;
        mValor = valor;
    }

    /**
     * The price table's id, not the entry's position in the product's list.
     */
    public Integer getTabelaPrecoInteger() {
        return mTabelaPreco;
    }

    public String getTabelaPrecoDescricao() {
        return mTabelaPrecoDescricao;
    }

    public Float getValor() {
        return mValor;
    }
}
