package melbeTec.model.produto;

/** A photo of a product: a path or address that Glide loads. */
public class ProdutoImagem {
    private final Integer mId;
    private final String mFoto;

    public ProdutoImagem(Integer id, String foto) {
        mId = id;
        mFoto = foto;
    }

    public Integer getId() {
        return mId;
    }

    public String getFoto() {
        return mFoto;
    }
}
