/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): a JSON
 * array of a server answer. */
package com.embarcadero.javaandroid;

import org.json.JSONArray;

public final class TJSONArray extends TJSONValue {
    private final JSONArray mJson;

    TJSONArray(JSONArray json) {
        mJson = json;
    }

    public long size() {
        return mJson.length();
    }

    public TJSONValue get(int index) {
        return TJSONValue.of(mJson.opt(index));
    }

    @Override
    public String asString() {
        return mJson.toString();
    }
}
