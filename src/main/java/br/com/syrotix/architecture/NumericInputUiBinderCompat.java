/*
 * Copies the getter's value into the field once, as text with two decimals, then passes every
 * later edit back to the setter as a float.
 */
package br.com.syrotix.architecture;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.syrotix.widget.NumericInput;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Binds a NumericInput to a Float property given as Kotlin functions, both ways. */
public class NumericInputUiBinderCompat {

    public static void bindFloat(final NumericInput input, Function0<Float> getter, final Function1<? super Float, Unit> setter) {
        Float valor = getter.invoke();
        input.setText(valor == null ? "" : String.format(Locale.getDefault(), "%.2f", valor));
        // The watcher is added after setText, so the initial text does not call the setter.
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Comma or point both parse, so "3,50" written by a pt-BR default locale comes
                // back as 3.5. Empty or unparseable text gives 0.
                setter.invoke((float) input.getNumericValueDouble());
            }
        });
    }
}
