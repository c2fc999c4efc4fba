/*
 * Holds one barcode text of a product, fixed at construction and returned unchanged.
 */
package melbeTec.model.produto;

/** A barcode of a product. */
public class ProdutoCodigoBarras {
    private final String mCodigoBarra;

    public ProdutoCodigoBarras(String codigoBarra) {
        mCodigoBarra = codigoBarra;
    }

    public String getCodigoBarra() {
        return mCodigoBarra;
    }
}
