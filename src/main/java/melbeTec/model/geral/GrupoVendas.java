package melbeTec.model.geral;

/** A sales group of customers (local table cadastro_grupo_venda). */
public class GrupoVendas {
    private Integer mId;
    private String mDescricao;

    public Integer getId() { return mId; }
    public void setId(Integer id) { mId = id; }
    public String getDescricao() { return mDescricao; }
    public void setDescricao(String descricao) { mDescricao = descricao; }
}
