package melbeTec.controleacesso;

/** The modules shared by the apps. */
public class ModulosGenericos {
    /** A seller reaches every customer, not only those of his own sales groups. */
    public static final ModuloAcesso SysModulo_VendedorClientes = new ModuloAcesso("VENDEDOR_CLIENTES");
}
