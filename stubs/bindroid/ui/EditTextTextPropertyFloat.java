/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): an EditText's
 * text as a Float shown with the decimals given (empty: 0; comma or point as separator). */
package bindroid.ui;

import android.widget.EditText;

import java.util.Locale;

public class EditTextTextPropertyFloat extends EditTextProperty<Float> {
    private final int mCasasDecimais;

    public EditTextTextPropertyFloat(EditText editText, int casasDecimais) {
        super(editText, null);
        mCasasDecimais = casasDecimais;
    }

    @Override
    protected Float parse(String texto) {
        if (texto.isEmpty()) return 0f;
        try {
            return Float.valueOf(texto.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    protected String format(Float value) {
        return String.format(Locale.getDefault(), "%." + mCasasDecimais + "f", value);
    }
}
