/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): a JSON
 * string (or null, or a literal kept as its text). */
package com.embarcadero.javaandroid;

public class TJSONString extends TJSONValue {
    private final String mValue;

    public TJSONString(String value) {
        mValue = value;
    }

    @Override
    public String asString() {
        return mValue;
    }
}
