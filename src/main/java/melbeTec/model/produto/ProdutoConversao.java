package melbeTec.model.produto;

/** Another unit the product is sold in, as the user reads it ("1 CX = 12 UN"). */
public class ProdutoConversao {
    private final String mConversaoDireta;

    public ProdutoConversao(String conversaoDireta) {
        mConversaoDireta = conversaoDireta;
    }

    public String getConversaoDireta() {
        return mConversaoDireta;
    }
}
