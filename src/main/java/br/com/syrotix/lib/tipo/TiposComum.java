package br.com.syrotix.lib.tipo;

/** Kinds shared by the app and the company server; enums stored and exchanged by ordinal. */
public class TiposComum {
    public enum CobrancaTipo { EM_CARTEIRA, BOLETO }

    public enum ContaCorrenteStatus { ATIVO }

    public enum ContaCorrenteTipo { CAIXA, BANCO }

    public enum NotaFiscalModelo { NOTA_FISCAL_ELETRONICA_CONSUMIDOR_FINAL, CUPOM_FISCAL_ELETRONICO }

    public enum PedidoStatus { ABERTO, DIGITACAO, FATURADO, CANCELADO }

    public enum CartaoTipo { CREDITO, DEBITO }

    public enum CartaoStatus { ATIVO }

    public enum TipoPgto { DINHEIRO, CARTAOCREDITO, CARTAODEBITO, CHEQUES, TROCADEVOLUCAO }
}
