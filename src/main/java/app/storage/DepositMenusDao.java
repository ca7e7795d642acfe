/*
 * Maps DepositMenus entities to and from the four-column DepositMenus table via SqlEntityDao and
 * reads the columns back by position. Unlike the currency and symbol DAOs, it identifies rows by
 * id rather than code.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.DepositMenus;

public class DepositMenusDao extends SqlEntityDao<DepositMenus> {

  private static final String[] columns = new String[]{"id", "ssoKey", "defSortOrder", "displayLabel"};

  public DepositMenusDao(SQLiteDatabase database) {
    super(database, "DepositMenus");
  }

  @Override
  protected String getWhereClause() {
    return "id" + "=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(DepositMenus entity) {
    ContentValues values = new ContentValues();
    values.put("id", entity.getId());
    values.put("ssoKey", entity.getSsoKey());
    values.put("defSortOrder", entity.getDefSortOrder());
    values.put("displayLabel", entity.getDisplayLabel());
    return values;
  }

  @Override
  protected DepositMenus cursorToEntity(Cursor cursor) {
    DepositMenus entity = new DepositMenus();
    entity.setId(cursor.getString(0));
    entity.setSsoKey(cursor.getString(1));
    entity.setDefSortOrder(cursor.getInt(2));
    entity.setDisplayLabel(cursor.getString(3));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(DepositMenus entity) {
    // This must stay aligned with getWhereClause, which has one placeholder for the id. Two
    // entities with the same id address the same row.
    return new String[]{entity.getId()};
  }
}
