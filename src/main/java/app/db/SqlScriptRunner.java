/*
 * Runs a multi-statement SQL script: line breaks are removed, the text is split on semicolons and
 * each piece runs in one transaction, so any failing statement throws and endTransaction() rolls
 * everything back.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public class SqlScriptRunner {

    private SQLiteDatabase database;

    public SqlScriptRunner(SQLiteDatabase database) {
        super();
        this.database = database;
    }

    public void executeScript(String script) {
        String sql = script.replaceAll("\\r\\n|\\r|\\n", "");
        String[] stmts = sql.split(";");
        database.beginTransaction();
        try {
            for (String stmt : stmts) {
                database.execSQL(stmt);
            }
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

}
