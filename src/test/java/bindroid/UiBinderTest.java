/*
 * Checks UiBinder under Robolectric. A one-way binding of a TextView to the computed Total follows
 * changes in both fields the getter reads. A two-way float binding writes edits made in an
 * EditText back into the model.
 */
package bindroid;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bindroid.trackable.TrackableField;
import bindroid.ui.EditTextTextPropertyFloat;
import bindroid.ui.UiBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiBinderTest {
    public static class Conta {
        private final TrackableField<Float> mA = new TrackableField<>();
        private final TrackableField<Float> mB = new TrackableField<>();

        public Float getA() { return mA.get(); }
        public void setA(Float a) { mA.set(a); }
        public void setB(Float b) { mB.set(b); }
        /**
         * Total reads both trackable fields; the test relies on this to see the binding react to B
         * even though only Total is bound.
         */
        public String getTotal() { return String.valueOf(mA.get() + mB.get()); }
    }

    @Test
    public void oneWayFollowsEveryFieldTheGetterReadAndTwoWayWritesEditsBack() {
        Conta conta = new Conta();
        conta.setA(1f);
        conta.setB(2f);
        LinearLayout raiz = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView total = new TextView(raiz.getContext());
        total.setId(1);
        raiz.addView(total);
        EditText edA = new EditText(raiz.getContext());

        UiBinder.bind(raiz, 1, "Text", conta, "Total", BindingMode.ONE_WAY);
        UiBinder.bind(new EditTextTextPropertyFloat(edA, 2), conta, "A", BindingMode.TWO_WAY);
        assertEquals("3.0", total.getText().toString());
        // The float editor shows 1 with two decimals in the default locale's format.
        assertEquals(String.format("%.2f", 1f), edA.getText().toString());

        conta.setB(5f);
        assertEquals("6.0", total.getText().toString());

        // The comma input is parsed as 4.5, and Total is recomputed as 4.5 + 5 = 9.5.
        edA.setText("4,5");
        assertEquals(4.5f, conta.getA(), 0f);
        assertEquals("9.5", total.getText().toString());
    }
}
