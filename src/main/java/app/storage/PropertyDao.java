/*
 * Stores Property entities as key/value string pairs in the Property table through SqlEntityDao
 * and identifies each row by key. findByKey is the lookup that ChartSettingStore uses to read its
 * indicator lists.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Property;

public class PropertyDao extends SqlEntityDao<Property> {

  public static final String[] columns = new String[]{"key", "value"};

  public PropertyDao(SQLiteDatabase database) {
    super(database, "Property");
  }

  @Override
  protected String getWhereClause() {
    return "key" + "=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(Property entity) {
    ContentValues values = new ContentValues();
    values.put("key", entity.getKey());
    values.put("value", entity.getValue());
    return values;
  }

  @Override
  protected Property cursorToEntity(Cursor cursor) {
    Property entity = new Property();
    entity.setKey(cursor.getString(0));
    entity.setValue(cursor.getString(1));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(Property entity) {
    return new String[]{entity.getKey()};
  }

  /**
   * Passes the key as the only argument for the key=? clause and returns whatever findFirst
   * yields. ChartSettingStore treats a null result as an absent key.
   */
  public Property findByKey(String key) {
    return findFirst(new String[]{key});
  }

}
