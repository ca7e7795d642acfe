/*
 * Stores STColumns rows in the SQLite table "STColumns" by supplying the hooks SqlEntityDao needs:
 * the column list, conversion to ContentValues, conversion back from a Cursor, and a where clause
 * that picks a row by its id.
 */
package st.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.st.models.STColumns;

public class STColumnsDao extends SqlEntityDao<STColumns> {
    /**
     * The order here must match the indexes read in cursorToEntity: 0 is id, 5 is sortKey and 6 is
     * title.
     */
    private static final String[] columnNames = {"id", "screenId", "symbolCode", "iconKey", "urlKey", "sortKey", "title"};

    public STColumnsDao(SQLiteDatabase sQLiteDatabase) {
        super(sQLiteDatabase, "STColumns");
    }

    @Override
    protected String getWhereClause() {
        // The single placeholder is filled from getWhereArgs, so updates and deletes match on id
        // alone.
        return "id=?";
    }

    @Override
    protected String[] getColumns() {
        return columnNames;
    }

    @Override
    protected ContentValues toContentValues(STColumns sTColumns) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", sTColumns.getId());
        contentValues.put("screenId", sTColumns.getScreenId());
        contentValues.put("symbolCode", sTColumns.getSymbolCode());
        contentValues.put("iconKey", sTColumns.getIconKey());
        contentValues.put("urlKey", sTColumns.getUrlKey());
        // sortKey is stored as an integer and read back with getInt.
        contentValues.put("sortKey", Integer.valueOf(sTColumns.getSortKey()));
        contentValues.put("title", sTColumns.getTitle());
        return contentValues;
    }

    @Override
    protected STColumns cursorToEntity(Cursor cursor) {
        STColumns sTColumns = new STColumns();
        sTColumns.setId(cursor.getString(0));
        sTColumns.setScreenId(cursor.getString(1));
        sTColumns.setSymbolCode(cursor.getString(2));
        sTColumns.setIconKey(cursor.getString(3));
        sTColumns.setUrlKey(cursor.getString(4));
        sTColumns.setSortKey(cursor.getInt(5));
        sTColumns.setTitle(cursor.getString(6));
        return sTColumns;
    }

    @Override
    protected String[] getWhereArgs(STColumns sTColumns) {
        // Gives one value, matching the one placeholder in getWhereClause.
        return new String[]{sTColumns.getId()};
    }
}
