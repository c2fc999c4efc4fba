package futura.android.replicador.br.controle;

/** Replication settings: which server is used, and the printer kinds and papers it prints on. */
public class ReplicadorConfig {
    /** LOCAL_REMOTO tries the local server and falls back to the remote one. */
    public enum ServidorPreferencial { LOCAL_REMOTO, SOMENTE_LOCAL, SOMENTE_REMOTO }

    public enum ReplicadorTipoImpressao { LASER, MINIIMPRESSORA, BLUETOOTH }

    public enum ReplicadorTipoPapel { BOBINA_80MM, BOBINA_58MM }
}
