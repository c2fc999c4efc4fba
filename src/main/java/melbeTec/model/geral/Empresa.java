package melbeTec.model.geral;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

/** A company of the local table empresa. */
public class Empresa {
    private String mFantasia;

    /** The company of that id, or null when there is none. */
    public static Empresa load(int id) {
        Cursor cursor = BaseDados.getInstance().select("SELECT fantasia FROM empresa WHERE _id = ?",
                new String[]{String.valueOf(id)});
        if (cursor == null) return null;
        try {
            Empresa empresa = new Empresa();
            empresa.mFantasia = cursor.getString(0);
            return empresa;
        } finally {
            cursor.close();
        }
    }

    public String getFantasia() {
        return mFantasia;
    }
}
