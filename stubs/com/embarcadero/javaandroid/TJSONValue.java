/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid), which no
 * registry serves: a JSON value of a server answer. */
package com.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TJSONValue {

    /** The value as text: a string's own text, a number's or a literal's JSON form. */
    public abstract String asString();

    @Override
    public String toString() {
        return asString();
    }

    static TJSONValue of(Object json) {
        if (json instanceof JSONObject) return new TJSONObject((JSONObject) json);
        if (json instanceof JSONArray) return new TJSONArray((JSONArray) json);
        if (json instanceof Number) return new TJSONNumber(((Number) json).doubleValue());
        if (json == null || json == JSONObject.NULL) return new TJSONString(null);
        return new TJSONString(json.toString());
    }
}
