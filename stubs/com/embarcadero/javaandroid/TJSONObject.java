/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): a JSON
 * object of a server answer. */
package com.embarcadero.javaandroid;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TJSONObject extends TJSONValue {
    private final JSONObject mJson;

    TJSONObject(JSONObject json) {
        mJson = json;
    }

    /** The pair of that name, or null when the object has none. */
    public TJSONPair get(String name) {
        return mJson.has(name) ? new TJSONPair(name, TJSONValue.of(mJson.opt(name))) : null;
    }

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = mJson.keys(); it.hasNext(); ) names.add(it.next());
        return names;
    }

    public String getString(String name) {
        TJSONPair pair = get(name);
        return pair == null ? null : pair.value.asString();
    }

    @Override
    public String asString() {
        return mJson.toString();
    }
}
