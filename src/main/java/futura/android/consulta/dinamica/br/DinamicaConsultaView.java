package futura.android.consulta.dinamica.br;

/** A lookup that lists records for the user to choose one. */
public class DinamicaConsultaView {
    /** The chosen record's key (valor), and the id of the view that opened the lookup (controle). */
    public interface DinamicaConsultaResult {
        void OnResult(Object valor, Integer controle);
    }
}
