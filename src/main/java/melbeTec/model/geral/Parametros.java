/*
 * Caches the parameter table as a name-to-text map and turns entries into typed settings on
 * demand. getInstace rebuilds the cache whenever BaseDados hands out a different database object,
 * so settings follow a change of database. The constructor also copies the server connection
 * entries into one ParametrosConfigReplicacao. The private helpers texto, inteiro and flag supply
 * defaults for missing entries.
 */
package melbeTec.model.geral;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.bluetooth.BluetoothPrinterTipo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, read once from the local table parametro (nome, valor). Flags are 'S' or
 * 'N'; enums are stored by ordinal.
 */
public class Parametros {
    private static Parametros sInstance;

    private final BaseDados mBaseDados;
    private final Map<String, String> mValores = new HashMap<>();
    private final ParametrosConfigReplicacao mConfigReplicacao = new ParametrosConfigReplicacao();

    public static Parametros getInstace() {
        BaseDados baseDados = BaseDados.getInstance();
        // The database is compared by identity: the same object keeps the cached values, even if
        // the parameter table has changed since.
        if (sInstance == null || sInstance.mBaseDados != baseDados) sInstance = new Parametros(baseDados);
        return sInstance;
    }

    public static ParametrosConfigReplicacao getParametrosConfigReplicacao() {
        return getInstace().mConfigReplicacao;
    }

    private Parametros(BaseDados baseDados) {
        mBaseDados = baseDados;
        Cursor cursor = baseDados.select("SELECT nome, valor FROM parametro", null);
        if (cursor != null) {
            // The loop reads a row before moving, so it takes the cursor as already on its first
            // row; a repeated nome keeps its last value.
            do mValores.put(cursor.getString(0), cursor.getString(1)); while (cursor.moveToNext());
            cursor.close();
        }
        // These values are copied only here, so later edits to the public fields last until the
        // instance is rebuilt.
        mConfigReplicacao.IPLocal = texto("IP_LOCAL", "");
        mConfigReplicacao.PortaLocal = inteiro("PORTA_LOCAL", 0);
        mConfigReplicacao.AutenticacaoLocal = flag("AUTENTICACAO_LOCAL");
        mConfigReplicacao.Usuario = texto("USUARIO_SERVIDOR", "");
        mConfigReplicacao.Senha = texto("SENHA_SERVIDOR", "");
        mConfigReplicacao.ClienteID = inteiro("CLIENTE_ID", 0);
    }

    private String texto(String nome, String padrao) {
        String valor = mValores.get(nome);
        return valor == null ? padrao : valor;
    }

    private Integer inteiro(String nome, Integer padrao) {
        String valor = mValores.get(nome);
        // A missing, null or blank entry gives the default. Surrounding spaces are trimmed, so " 8
        // " reads as 8, and non-numeric text throws NumberFormatException.
        return valor == null || valor.trim().isEmpty() ? padrao : Integer.valueOf(valor.trim());
    }

    private boolean flag(String nome) {
        // Any case of S counts as true; a missing entry defaults to N, so false.
        return "S".equalsIgnoreCase(texto(nome, "N"));
    }

    public ReplicadorConfig.ServidorPreferencial getServidor_Preferencial() {
        // The stored number indexes the enum's values, so it must be a valid ordinal, or the array
        // access throws ArrayIndexOutOfBoundsException.
        return ReplicadorConfig.ServidorPreferencial.values()[inteiro("SERVIDOR_PREFERENCIAL", 0)];
    }

    public boolean getUtilizaImpressoraBluetooth() {
        return flag("UTILIZA_IMPRESSORA_BLUETOOTH");
    }

    public String getImpressoraBluetoothNome() {
        return texto("IMPRESSORA_BLUETOOTH_NOME", "");
    }

    public BluetoothPrinterTipo getImpressoraBluetoothTipo() {
        return BluetoothPrinterTipo.values()[inteiro("IMPRESSORA_BLUETOOTH_TIPO", 0)];
    }

    /** Whether a cash register's closing is printed (default: yes). */
    public boolean getImprimirFechamentoCaixa() {
        // Unlike flag, a missing entry here counts as S.
        return "S".equalsIgnoreCase(texto("IMPRIMIR_FECHAMENTO_CAIXA", "S"));
    }

    /** The base address of the CEP web service ("" when none is set). */
    public String getUrlWebServiceCep() {
        return texto("URL_WEBSERVICE_CEP", "");
    }

    public Integer getLayoutMovimentacaoCaixaInteger() {
        // Null when unset, so callers can tell "no layout" apart from layout 0.
        return inteiro("LAYOUT_MOVIMENTACAO_CAIXA", null);
    }

    public int getCasasDecimais() {
        return inteiro("CASAS_DECIMAIS", 2);
    }

    /** A DecimalFormat pattern with the decimal places of getCasasDecimais, such as 0.00. */
    public String getCasasDecimaisMask() {
        StringBuilder mascara = new StringBuilder("0");
        // Example: 2 places append .0 and then 0, giving 0.00; 0 places leave just 0.
        for (int i = 0; i < getCasasDecimais(); i++) mascara.append(i == 0 ? ".0" : "0");
        return mascara.toString();
    }

    public ParametrosTipos.PrecoCustoVendaTipo getPrecoCustoVenda() {
        return ParametrosTipos.PrecoCustoVendaTipo.values()[inteiro("PRECO_CUSTO_VENDA", 0)];
    }

    public boolean getMultiEmpresa() {
        return flag("MULTI_EMPRESA");
    }

    /** The company this device works for, or null when none is set. */
    public Empresa getEmpresa() {
        Integer id = inteiro("EMPRESA", null);
        // The company is loaded from the database on each call; no Empresa is cached.
        return id == null ? null : Empresa.load(id);
    }

    public boolean getUtilizaSistemaFlex() {
        return flag("UTILIZA_SISTEMA_FLEX");
    }

    public Integer getTabelaPrecoPadraoInteger() {
        return inteiro("TABELA_PRECO_PADRAO", null);
    }
}
