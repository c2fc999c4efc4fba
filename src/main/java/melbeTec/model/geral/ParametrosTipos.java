package melbeTec.model.geral;

/** Kinds of parameter values; enums stored by ordinal. */
public class ParametrosTipos {
    public enum PrecoCustoVendaTipo { PRECO_PADRAO_EXIBIR_CUSTO, PRECO_PADRAO_NAO_EXIBIR_CUSTO }

    public enum GrupoVendaTipo { VENDEDOR }
}
