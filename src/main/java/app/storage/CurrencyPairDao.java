/*
 * Maps CurrencyPair entities to and from the CurrencyPair table through SqlEntityDao and matches
 * rows by code. isSelectable is stored as 1 or 0. currencyPairNameWithTicker is not stored; it is
 * rebuilt on each read from the nameWithTicker resource.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.ServiceContainer;
import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import resources.MessageKeys;

public class CurrencyPairDao extends SqlEntityDao<CurrencyPair> {

  private static final String[] columns = new String[]{"id", "code", "name", "currencyPairName",
      "isSelectable", "defSortOrder"};

  public CurrencyPairDao(SQLiteDatabase database) {
    super(database, "CurrencyPair");
  }

  @Override
  protected String getWhereClause() {
    return "code" + "=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(CurrencyPair entity) {
    ContentValues values = new ContentValues();
    values.put("id", entity.getId());
    values.put("code", entity.getCode());
    values.put("name", entity.getName());
    values.put("currencyPairName", entity.getCurrencyPairName());
    values.put("isSelectable", entity.isSelectable() ? 1 : 0);
    values.put("defSortOrder", entity.getDefSortOrder());
    return values;
  }

  @Override
  protected CurrencyPair cursorToEntity(Cursor cursor) {
    CurrencyPair entity = new CurrencyPair();
    // Indices 0 to 5 follow the order of columns. The ticker name at the next step must be
    // formatted after currencyPairName and name are set, because it reads them back from the
    // entity.
    entity.setId(cursor.getString(0));
    entity.setCode(cursor.getString(1));
    entity.setName(cursor.getString(2));
    entity.setCurrencyPairName(cursor.getString(3));
    entity.setCurrencyPairNameWithTicker(ServiceContainer.getInstance().getContext().getResources()
        .getString(MessageKeys.nameWithTicker, entity.getCurrencyPairName(), entity.getName()));
    entity.setSelectable(cursor.getInt(4) == 1);
    entity.setDefSortOrder(cursor.getInt(5));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(CurrencyPair entity) {
    // Supplies the single value for the code placeholder in getWhereClause.
    return new String[]{entity.getCode()};
  }
}
