/*
 * Maps Currency entities to and from rows of the Currency table for SqlEntityDao, which receives
 * the table name, column list, key clause and both conversions. Rows are matched by code, not by
 * id. Decimals are kept as plain-text strings and booleans as 1 or 0. currencyNameWithTicker is
 * not stored; it is rebuilt from a string resource on each read.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import app.core.ServiceContainer;
import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Currency;
import resources.MessageKeys;

public class CurrencyDao extends SqlEntityDao<Currency> {

  private static final String[] columns = new String[]{
      "id", "code", "name", "currencyName", "currencyNameEnglish", "isSelectable",
      "defSortOrder", "quantityUnit", "quantityMin", "quantityMax"};

  public CurrencyDao(SQLiteDatabase database) {
    super(database, "Currency");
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
  protected ContentValues toContentValues(Currency entity) {
    ContentValues values = new ContentValues();
    values.put("id", entity.getId());
    values.put("code", entity.getCode());
    values.put("name", entity.getName());
    values.put("currencyName", entity.getCurrencyName());
    values.put("currencyNameEnglish", entity.getCurrencyNameEnglish());
    values.put("isSelectable", entity.isSelectable() ? 1 : 0);
    values.put("defSortOrder", entity.getDefSortOrder());
    // toPlainString keeps exponent notation out of the text, so 1E-7 is written as 0.0000001, and
    // new BigDecimal reads it back with the same value and scale. A null quantity getter makes
    // this throw NullPointerException.
    values.put("quantityUnit", entity.getQuantityUnit().toPlainString());
    values.put("quantityMin", entity.getQuantityMin().toPlainString());
    values.put("quantityMax", entity.getQuantityMax().toPlainString());
    return values;
  }

  @Override
  protected Currency cursorToEntity(Cursor cursor) {
    Currency entity = new Currency();
    // Indices 0 to 9 follow the positions in columns, so reordering that array requires changing
    // every index here.
    entity.setId(cursor.getString(0));
    entity.setCode(cursor.getString(1));
    entity.setName(cursor.getString(2));
    entity.setCurrencyName(cursor.getString(3));
    entity.setCurrencyNameEnglish(cursor.getString(4));
    // This value is derived rather than read from the cursor. It is formatted from
    // MessageKeys.nameWithTicker using currencyName and name, so both must be set first, and it
    // needs the context held by ServiceContainer.
    entity.setCurrencyNameWithTicker(ServiceContainer.getInstance().getContext().getResources()
        .getString(MessageKeys.nameWithTicker, entity.getCurrencyName(), entity.getName()));
    // Any stored value other than 1 reads back as false.
    entity.setSelectable(cursor.getInt(5) == 1);
    entity.setDefSortOrder(cursor.getInt(6));
    entity.setQuantityUnit(new BigDecimal(cursor.getString(7)));
    entity.setQuantityMin(new BigDecimal(cursor.getString(8)));
    entity.setQuantityMax(new BigDecimal(cursor.getString(9)));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(Currency entity) {
    return new String[]{entity.getCode()};
  }
}
