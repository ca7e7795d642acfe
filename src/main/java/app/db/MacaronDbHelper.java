/*
 * Opens the database file at version 1; on first creation it makes a SCHEMA_VERSION table holding
 * one row with version 0, and upgrades do nothing.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MacaronDbHelper extends SQLiteOpenHelper {

    public MacaronDbHelper(Context context) {
        super(context, "macaron.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // バージョン管理テーブルの作成
        database.execSQL("CREATE TABLE SCHEMA_VERSION (version int);");
        database.execSQL("INSERT INTO SCHEMA_VERSION (version) VALUES ('0');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {

    }
}
