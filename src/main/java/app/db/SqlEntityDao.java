/*
 * Generic table access: subclasses supply columns, row-to-entity and entity-to-values mapping, and
 * a where clause with arguments that identify one entity. Queries open a cursor, map rows through
 * cursorToEntity() and close it before returning; writes go straight to the database.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class SqlEntityDao<T> {

    private SQLiteDatabase database;
    private String tableName;

    public SqlEntityDao(SQLiteDatabase database, String tableName) {
        super();
        this.database = database;
        this.tableName = tableName;
    }

    public List<T> getAll() {
        // No selection, so every row of the table is read.
        Cursor c = getDatabase().query(tableName, getColumns(), null, null, null, null, null);

        List<T> result = readList(c);

        c.close();

        return result;
    }

    protected abstract ContentValues toContentValues(T plot);

    protected abstract T cursorToEntity(Cursor cursor);

    protected abstract String getWhereClause();

    protected abstract String[] getWhereArgs(T plot);

    protected abstract String[] getColumns();

    /** Name the ST models call (STColumns, STDepositWithdrawalItem); same as delete2. */
    public int delete(T plot) {
        return delete2(plot);
    }

    /** Name the ST models call; same as getAll. */
    public List<T> findAll() {
        return getAll();
    }

    /** Name the ST models call for a one-column key; same as findFirst. */
    public T findById(String id) {
        return findFirst(new String[]{id});
    }

    public int delete2(T plot) {
        return getDatabase().delete(tableName, getWhereClause(), getWhereArgs(plot));
    }

    public T findFirst(String[] whereArgs) {
        Cursor c = getDatabase().query(tableName,
                getColumns(),
                getWhereClause(),
                whereArgs,
                null,
                null,
                null);
        // An empty result closes the cursor and returns null.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        T plot = cursorToEntity(c);

        c.close();

        return plot;
    }

    protected SQLiteDatabase getDatabase() {
        return database;
    }

    protected String getTableName() {
        return tableName;
    }

    public long insert(T plot) {
        return getDatabase().insert(tableName, null, toContentValues(plot));
    }

    public void save(T plot) {
        // Update first and insert only when no row matched, so repeated saves of one key never
        // duplicate it.
        int num = update(plot);
        if (num == 0) {
            insert(plot);
        }
    }

    protected List<T> readList(Cursor cursor) {
        List<T> result = new ArrayList<T>();
        // For an empty cursor moveToFirst() leaves it after the last row, so the loop is skipped
        // and an empty list returns.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            result.add(cursorToEntity(cursor));
            cursor.moveToNext();
        }

        return result;
    }

    public void clear() {
        database.delete(getTableName(), null, null);
        // VACUUM rebuilds the file so the space freed by deleting every row is returned.
        database.execSQL("VACUUM");
    }

    public int update(T plot) {
        return getDatabase().update(tableName, toContentValues(plot), getWhereClause(), getWhereArgs(plot));
    }
}
