/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): an EditText's
 * text as an Integer (empty or not a number: null). */
package bindroid.ui;

import android.widget.EditText;

public class EditTextTextPropertyInteger extends EditTextProperty<Integer> {
    public EditTextTextPropertyInteger(EditText editText) {
        super(editText, null);
    }

    @Override
    protected Integer parse(String texto) {
        try {
            return Integer.valueOf(texto);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Integer value) {
        return value.toString();
    }
}
