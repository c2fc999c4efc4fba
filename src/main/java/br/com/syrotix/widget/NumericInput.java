/*
 * An EditText for decimal numbers. It notifies one optional listener after each text change and
 * reads its text as a double.
 */
package br.com.syrotix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A field for a number (comma or point as decimal separator; empty is 0). */
public class NumericInput extends EditText {
    private NumericInputValueListener mListener;

    public NumericInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Fires for every change, including text set by code.
                if (mListener != null) mListener.onChangeValue();
            }
        });
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops notifications.
     */
    public void setListener(NumericInputValueListener listener) {
        mListener = listener;
    }

    public double getNumericValueDouble() {
        // For example, " 12,50 " becomes "12.50" and parses to 12.5. Empty or unparseable text
        // such as "abc" gives 0.
        String texto = getText().toString().trim().replace(',', '.');
        try {
            return texto.isEmpty() ? 0 : Double.parseDouble(texto);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
