package br.com.syrotix.lib.tipo;

/** Kinds of the cash register; enums stored by ordinal. */
public class TiposCaixa {
    public enum TipoMovimento { ENTRADA, SAIDA }
}
