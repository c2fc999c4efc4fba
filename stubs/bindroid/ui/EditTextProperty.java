/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): the text of an
 * EditText as a bound value; edits are written back as they are typed, or when the field loses focus. */
package bindroid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import bindroid.utils.Property;

abstract class EditTextProperty<T> extends Property<T> {
    protected final EditText mEditText;
    private boolean mEscrevendo;

    EditTextProperty(EditText editText, OnBlinding onBlinding) {
        mEditText = editText;
        if (onBlinding == OnBlinding.FOCUS) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) changed();
                }
            });
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    if (!mEscrevendo) changed();
                }
            });
        }
    }

    protected abstract T parse(String texto);

    protected abstract String format(T value);

    @Override
    public T getValue() {
        return parse(mEditText.getText().toString().trim());
    }

    @Override
    public void setValue(T value) {
        mEscrevendo = true;
        try {
            mEditText.setText(value == null ? "" : format(value));
        } finally {
            mEscrevendo = false;
        }
    }
}
