/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): an EditText's
 * text as a String. */
package bindroid.ui;

import android.widget.EditText;

public class EditTextTextPropertyString extends EditTextProperty<String> {
    public EditTextTextPropertyString(EditText editText, OnBlinding onBlinding) {
        super(editText, onBlinding);
    }

    @Override
    protected String parse(String texto) {
        return texto;
    }

    @Override
    protected String format(String value) {
        return value;
    }
}
