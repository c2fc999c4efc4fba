/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): a JSON
 * number. */
package com.embarcadero.javaandroid;

public class TJSONNumber extends TJSONValue {
    private final Double mValue;

    public TJSONNumber(double value) {
        mValue = value;
    }

    public Double getValue() {
        return mValue;
    }

    @Override
    public String asString() {
        return mValue == Math.rint(mValue) && !Double.isInfinite(mValue)
                ? String.valueOf(mValue.longValue()) : String.valueOf(mValue);
    }
}
