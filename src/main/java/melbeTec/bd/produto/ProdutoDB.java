/*
 * Loads one product by id from the local database through one shared instance. LoadProduto appends
 * an id filter to SELECT_PRODUTO, runs it through BaseDados and hands the cursor to
 * Produto.preencher, which reads the columns in the order that query lists them.
 */
package melbeTec.bd.produto;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import melbeTec.model.produto.Produto;

/** Reads products from the local database. */
public class ProdutoDB {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares this stateless
     * object.
     */
    private static final ProdutoDB sInstance = new ProdutoDB();

    /** The columns Produto.preencher reads; the product's table is p. */
    public static final String SELECT_PRODUTO = "SELECT p._id, p.descricao, p.referencia, u1.sigla, u2.sigla, p.fator_conversao,"
            + " sg.descricao, m.descricao, p.custo, t.descricao, c.descricao, e.descricao, p.desconto_flex_maximo,"
            + " p.observacao, p.embalagem_qtde_itens FROM produto p"
            + " LEFT JOIN unidade u1 ON u1._id = p.fk_unidade LEFT JOIN unidade u2 ON u2._id = p.fk_unidade2"
            + " LEFT JOIN subgrupo sg ON sg._id = p.fk_subgrupo LEFT JOIN marca m ON m._id = p.fk_marca"
            + " LEFT JOIN tamanho t ON t._id = p.fk_tamanho LEFT JOIN cor c ON c._id = p.fk_cor"
            + " LEFT JOIN especificacao e ON e._id = p.fk_especificacao";

    public static ProdutoDB getInstance() {
        return sInstance;
    }

    /** Fills the product of that id; false when there is none. */
    public boolean LoadProduto(Integer id, Produto produto) {
        // The id goes in as a bound parameter; the caller's Produto is filled in place rather than
        // a new one returned.
        Cursor c = BaseDados.getInstance().select(SELECT_PRODUTO + " WHERE p._id = ?", new String[]{String.valueOf(id)});
        if (c == null) return false;
        try {
            produto.preencher(c);
            return true;
        } finally {
            c.close();
        }
    }
}
