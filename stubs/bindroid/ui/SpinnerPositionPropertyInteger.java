/* Stand-in for the app's copy of the Bindroid data-binding library (bindroid.*): a Spinner's
 * selected position as an Integer. */
package bindroid.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import bindroid.utils.Property;

public class SpinnerPositionPropertyInteger extends Property<Integer> {
    private final Spinner mSpinner;

    public SpinnerPositionPropertyInteger(Spinner spinner) {
        mSpinner = spinner;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changed();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public Integer getValue() {
        return mSpinner.getSelectedItemPosition();
    }

    @Override
    public void setValue(Integer value) {
        mSpinner.setSelection(value == null ? 0 : value);
    }
}
