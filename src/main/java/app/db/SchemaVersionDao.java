/*
 * Maps the single-column SCHEMA_VERSION table to a SchemaVersion holder through the generic DAO.
 * With neither a where clause nor where arguments, update, save and delete act on every row, so
 * save() rewrites the one version row, inserting it only if the table is empty.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchemaVersionDao extends SqlEntityDao<SchemaVersionDao.SchemaVersion> {

    public static final String[] COLUMNS = new String[]{"version"};

    public SchemaVersionDao(SQLiteDatabase database) {
        super(database, "SCHEMA_VERSION");
    }

    @Override
    protected String getWhereClause() {
        // Null matches every row; findById() therefore returns the first row whatever id is
        // passed.
        return null;
    }

    @Override
    protected String[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected ContentValues toContentValues(SchemaVersion plot) {
        ContentValues values = new ContentValues();
        values.put("version", plot.version);
        return values;
    }

    @Override
    protected SchemaVersion cursorToEntity(Cursor cursor) {
        SchemaVersion plot = new SchemaVersion();
        plot.setVersion(cursor.getInt(0));
        return plot;
    }

    @Override
    protected String[] getWhereArgs(SchemaVersion plot) {
        return null;
    }

    public static class SchemaVersion {
        public int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
