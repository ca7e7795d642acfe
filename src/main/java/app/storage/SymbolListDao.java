/*
 * Stores a symbol's place in a list. Each SymbolList row holds only the symbol code and a
 * sortOrder and is matched by that code. On read, the Symbol object is resolved through
 * Symbol.findByCode, so the row keeps a reference to the symbol rather than its data.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolList;

public class SymbolListDao extends SqlEntityDao<SymbolList> {

  private static final String[] columns = new String[]{"code", "sortOrder"};

  public SymbolListDao(SQLiteDatabase database) {
    super(database, "SymbolList");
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
  protected ContentValues toContentValues(SymbolList entity) {
    ContentValues values = new ContentValues();
    // getSymbol must be non-null here and in getWhereArgs, or a NullPointerException is thrown.
    values.put("code", entity.getSymbol().getCode());
    values.put("sortOrder", entity.getSortOrder());
    return values;
  }

  @Override
  protected SymbolList cursorToEntity(Cursor cursor) {
    SymbolList entity = new SymbolList();
    entity.setSymbol(Symbol.findByCode(cursor.getString(0)));
    entity.setSortOrder(cursor.getInt(1));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(SymbolList entity) {
    return new String[]{entity.getSymbol().getCode()};
  }
}
