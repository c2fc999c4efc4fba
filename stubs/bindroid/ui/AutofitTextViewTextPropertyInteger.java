/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): the Integer key
 * held by a lookup field, written back when the field loses focus. */
package bindroid.ui;

import android.view.View;

import bindroid.utils.Property;

public class AutofitTextViewTextPropertyInteger extends Property<Integer> {
    private Integer mValor;

    public AutofitTextViewTextPropertyInteger(View lookup, OnBlinding onBlinding) {
        lookup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) changed();
            }
        });
    }

    @Override
    public Integer getValue() {
        return mValor;
    }

    @Override
    public void setValue(Integer value) {
        mValor = value;
    }
}
