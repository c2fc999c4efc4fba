/* Stand-in for Embarcadero's DataSnap Java/Android client (com.embarcadero.javaandroid): one
 * name and value of a JSON object. */
package com.embarcadero.javaandroid;

public class TJSONPair {
    public String name;
    public TJSONValue value;

    public TJSONPair(String name, TJSONValue value) {
        this.name = name;
        this.value = value;
    }
}
