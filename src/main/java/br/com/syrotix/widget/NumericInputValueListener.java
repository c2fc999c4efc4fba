package br.com.syrotix.widget;

/** Hears each change of a NumericInput's value. */
public interface NumericInputValueListener {
    void onChangeValue();
}
