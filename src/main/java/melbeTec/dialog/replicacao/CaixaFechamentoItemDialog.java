/*
 * Prompts for the counted amount of one payment type in a numeric field prefilled with the item's
 * current value. On OK it passes the parsed number to the listener; Cancel only closes the dialog.
 */
package melbeTec.dialog.replicacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import br.com.syrotix.genericmodel.R;

import melbeTec.model.pedido.CaixaFechamento;

import java.util.Locale;

/** Asks the value counted for one payment type of a closing. */
public class CaixaFechamentoItemDialog {
    public interface Listener {
        void onSetValor(float valor);
    }

    public static void show(Activity activity, CaixaFechamento.Item item, final Listener listener) {
        final EditText edValor = new EditText(activity);
        edValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Formatted in the default locale, so the prefilled text may use a comma, such as 12,50.
        edValor.setText(String.format(Locale.getDefault(), "%.2f", item.getValor()));
        // Selecting the text lets typing replace the old value.
        edValor.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(item.getTipoPagamento().getDescricao())
                .setView(edValor)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commas become dots, so 12,50 parses as 12.5. A blank field gives 0, and
                        // text that still isn't a number makes parseFloat throw
                        // NumberFormatException.
                        String texto = edValor.getText().toString().trim().replace(',', '.');
                        listener.onSetValor(texto.isEmpty() ? 0f : Float.parseFloat(texto));
                    }
                })
                .setNegativeButton(R.string.Cancelar, null)
                .show();
    }
}
