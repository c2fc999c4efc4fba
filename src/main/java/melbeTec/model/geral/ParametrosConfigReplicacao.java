package melbeTec.model.geral;

/**
 * How the app reaches the company server: settings read from the local parameters, and public so
 * that the caller (or a test) may point them elsewhere.
 */
public class ParametrosConfigReplicacao {
    public String IPLocal;
    public int PortaLocal;
    public boolean AutenticacaoLocal;
    public String Usuario;
    public String Senha;
    public int ClienteID;
}
