/*
 * Keeps one SQLiteOpenHelper for basedados.db. On first creation it reads the raw schema resource
 * and runs it through the same statement splitter that the public executarScript wraps in one
 * transaction. select returns a cursor already on its first row, or null, and getLoockup builds a
 * single-value query on top of it.
 */
package futura.android.basedados.br;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite database, created from the schema in res/raw/basedados.sql. Its rows
 * normally arrive by replication from the company server; executarScript loads them from SQL.
 */
public class BaseDados extends SQLiteOpenHelper {
    private static BaseDados sInstance;
    private final Context mContext;

    public static BaseDados getInstance() {
        Context context = ApplicationContext.get();
        // Recreated when the application context is not the one the cached helper was built with.
        if (sInstance == null || sInstance.mContext != context) sInstance = new BaseDados(context);
        return sInstance;
    }

    private BaseDados(Context context) {
        super(context, "basedados.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Reads the whole resource in 4 KB chunks and decodes it as UTF-8 before splitting it into
        // statements.
        try (InputStream in = mContext.getResources().openRawResource(R.raw.basedados)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            executarScript(db, out.toString("UTF-8"));
        } catch (IOException e) {
            // onCreate cannot throw IOException, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when a stored database has a lower version than the 1
     * passed to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs each statement of an SQL script (statements end with ';' outside quotes). */
    public void executarScript(String script) {
        SQLiteDatabase db = getWritableDatabase();
        // All statements commit together. If one throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back the rest.
        db.beginTransaction();
        try {
            executarScript(db, script);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void executarScript(SQLiteDatabase db, String script) {
        for (String comando : comandos(script)) db.execSQL(comando);
    }

    private static List<String> comandos(String script) {
        List<String> comandos = new ArrayList<>();
        StringBuilder atual = new StringBuilder();
        boolean aspas = false;
        for (String linha : script.split("\n")) {
            // Whole-line "--" comments are dropped, but not while a quoted string spans lines.
            if (!aspas && linha.trim().startsWith("--")) continue;
            // The newline is put back so multi-line statements and strings keep their line breaks.
            for (char c : (linha + "\n").toCharArray()) {
                // A doubled quote '' toggles twice, so "VALUES ('it''s;ok');" stays one statement
                // with its inner ';' kept.
                if (c == '\'') aspas = !aspas;
                if (c == ';' && !aspas) {
                    if (!atual.toString().trim().isEmpty()) comandos.add(atual.toString().trim());
                    atual.setLength(0);
                } else atual.append(c);
            }
        }
        // A final statement without ';' is still returned. Blank pieces, such as those from ";;",
        // are not.
        if (!atual.toString().trim().isEmpty()) comandos.add(atual.toString().trim());
        return comandos;
    }

    /** The rows of the query, positioned on the first; null when there is none. */
    public Cursor select(String sql, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        // Callers test for null instead of calling moveToFirst, and they must close the returned
        // cursor.
        if (cursor.moveToFirst()) return cursor;
        cursor.close();
        return null;
    }

    /** The returnField of the row of table whose keyField is keyValue, or the default. */
    public String getLoockup(String keyValue, String table, String keyField, String returnField, String defaultValue) {
        Cursor cursor = select("SELECT " + returnField + " FROM " + table + " WHERE " + keyField + " = ?",
                new String[]{keyValue});
        if (cursor == null) return defaultValue;
        try {
            // Only the first row's first column is read. SQL NULL also yields the default.
            return cursor.isNull(0) ? defaultValue : cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
