/*
 * Stores per-symbol user values for quantity, slippage, profit, stop-loss and bit-match quantity
 * in the SymbolSetting table, one row per symbol code. Values are written as plain decimal strings
 * and parsed back with BigDecimal. On read, the Symbol is resolved again from its code through
 * Symbol.findByCode.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

public class SymbolSettingDao extends SqlEntityDao<SymbolSetting> {

  private static final String[] columns = new String[]{"code", "userQuantity", "userSlippage",
      "userProfit", "userStopLoss", "userBitMatchDefaultQuantity"};

  public SymbolSettingDao(SQLiteDatabase database) {
    super(database, "SymbolSetting");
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
  protected ContentValues toContentValues(SymbolSetting entity) {
    ContentValues values = new ContentValues();
    values.put("code", entity.getSymbol().getCode());
    values.put("userQuantity", entity.getUserQuantity().toPlainString());
    values.put("userSlippage", entity.getUserSlippage().toPlainString());
    values.put("userProfit", entity.getUserProfit().toPlainString());
    values.put("userStopLoss", entity.getUserStopLoss().toPlainString());
    // The column name differs from the accessor: userBitMatchDefaultQuantity holds
    // getUserBitMatchQuantity, and cursorToEntity reads it back at index 5 into
    // setUserBitMatchQuantity.
    values.put("userBitMatchDefaultQuantity", entity.getUserBitMatchQuantity().toPlainString());
    return values;
  }

  @Override
  protected SymbolSetting cursorToEntity(Cursor cursor) {
    SymbolSetting entity = new SymbolSetting();
    entity.setSymbol(Symbol.findByCode(cursor.getString(0)));
    // A null column makes new BigDecimal throw NullPointerException and a non-numeric string
    // throws NumberFormatException, so every row needs all five values.
    entity.setUserQuantity(new BigDecimal(cursor.getString(1)));
    entity.setUserSlippage(new BigDecimal(cursor.getString(2)));
    entity.setUserProfit(new BigDecimal(cursor.getString(3)));
    entity.setUserStopLoss(new BigDecimal(cursor.getString(4)));
    entity.setUserBitMatchQuantity(new BigDecimal(cursor.getString(5)));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(SymbolSetting entity) {
    return new String[]{entity.getSymbol().getCode()};
  }
}
