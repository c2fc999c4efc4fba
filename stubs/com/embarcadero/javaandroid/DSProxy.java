/* Stand-in for the DataSnap proxy generated for the company server (com.embarcadero.javaandroid):
 * one method a server method, each calling it through DSRESTConnection. */
package com.embarcadero.javaandroid;

public class DSProxy {

    public static class TfOtr_ServerMethodsUnit {
        private final DSRESTConnection mConnection;

        public TfOtr_ServerMethodsUnit(DSRESTConnection connection) {
            mConnection = connection;
        }

        private TJSONArray call(String metodo, Object... args) throws Exception {
            return mConnection.execute("TfOtr_ServerMethodsUnit", metodo, args);
        }

        public String EchoString(String value) throws Exception {
            return call("EchoString", value).get(0).asString();
        }
    }
}
