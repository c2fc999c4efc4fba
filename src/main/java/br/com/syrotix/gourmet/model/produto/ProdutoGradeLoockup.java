/*
 * Queries the local database for the products of one grade, optionally narrowed by size, colour
 * and specification ids. It keeps them in a list that callers read by count and index, and each
 * load replaces the previous list.
 */
package br.com.syrotix.gourmet.model.produto;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import melbeTec.bd.produto.ProdutoDB;
import melbeTec.model.produto.Produto;

import java.util.ArrayList;
import java.util.List;

/** The products of a grade (the same item in each size, colour and specification). */
public class ProdutoGradeLoockup {
    private final List<Produto> mProdutos = new ArrayList<>();

    /** Loads the grade's products, keeping only the size, colour and specification given (null: any). */
    public void CarregarProdutoGrade(int produtoGradeId, Integer tamanhoId, Integer corId, Integer especificacaoId) {
        mProdutos.clear();
        // Each condition added below puts its value here in the same order, so the ? placeholders
        // and the arguments line up.
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(ProdutoDB.SELECT_PRODUTO + " WHERE p.fk_produto_grade = ?");
        args.add(String.valueOf(produtoGradeId));
        if (tamanhoId != null) { sql.append(" AND p.fk_tamanho = ?"); args.add(tamanhoId.toString()); }
        if (corId != null) { sql.append(" AND p.fk_cor = ?"); args.add(corId.toString()); }
        if (especificacaoId != null) { sql.append(" AND p.fk_especificacao = ?"); args.add(especificacaoId.toString()); }
        Cursor c = BaseDados.getInstance().select(sql + " ORDER BY t._id, p._id", args.toArray(new String[0]));
        // select returns null when no row matches, which leaves the list empty. Otherwise the
        // cursor already sits on the first row, hence the do-while.
        if (c == null) return;
        do {
            Produto produto = new Produto();
            produto.preencher(c);
            mProdutos.add(produto);
        } while (c.moveToNext());
        c.close();
    }

    public int getProdutoCount() {
        return mProdutos.size();
    }

    public Produto getProduto(int index) {
        return mProdutos.get(index);
    }
}
