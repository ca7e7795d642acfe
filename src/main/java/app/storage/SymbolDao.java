/*
 * Maps Symbol entities to the 35-column Symbol table through SqlEntityDao and matches rows by
 * code. Rates, quantities and order limits are stored as plain-text decimals, enums by constant
 * name and flags as 1 or 0. The quantity and bit-match quantity NumberAttributes are stored in
 * full. Slippage, profit and stop-loss keep only some parts and are rebuilt on read from the
 * symbol's rateUnit and, for profit and stop-loss, its rateMax.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.enums.MarketType;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.NumberAttribute;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class SymbolDao extends SqlEntityDao<Symbol> {

  /**
   * The array order fixes the cursor positions used in cursorToEntity: 0-7 identity, types and
   * sort order; 8-10 rate; 11-14 quantity; 15-18 bit-match quantity; 19-25 slippage, profit and
   * stop-loss values; 26-29 bit-match and ST fields; 30-33 order limits; 34 stDescription.
   */
  private static final String[] columns = new String[]{
      "id", "code", "name", "currencyPairCode", "marketType", "tradeType",
      "isSelectable", "defSortOrder", "rateUnit", "rateMin", "rateMax",
      "quantityUnit", "quantityMin", "quantityMax", "defaultQuantity",
      "bitMatchQuantityUnit", "bitMatchQuantityMin", "bitMatchQuantityMax", "bitMatchDefaultQuantity",
      "defaultSlippage", "defaultProfit", "defaultStopLoss",
      "minProfit", "minStopLoss", "slippageMin", "slippageMax", "isEnableBitMatch", "expireBitMatch",
      "usableST", "stSortOrder", "orderMinQuantity", "orderMaxQuantity", "orderBitmatchMinQuantity",
      "orderBitmatchMaxQuantity", "stDescription"
  };


  public SymbolDao(SQLiteDatabase database) {
    super(database, "Symbol");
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
  protected ContentValues toContentValues(Symbol entity) {
    ContentValues values = new ContentValues();
    values.put("id", entity.getId());
    values.put("code", entity.getCode());
    values.put("name", entity.getName());
    values.put("currencyPairCode", entity.getCurrencyPairCode());
    values.put("isSelectable", entity.isSelectable() ? 1 : 0);
    values.put("defSortOrder", entity.getDefSortOrder());
    // Enums are stored by name() and read back with valueOf. Renaming a MarketType or TradeType
    // constant therefore makes existing rows fail to load with IllegalArgumentException.
    values.put("marketType", entity.getMarketType().name());
    values.put("tradeType", entity.getTradeType().name());
    values.put("rateUnit", entity.getRateUnit().toPlainString());
    values.put("rateMin", entity.getRateMin().toPlainString());
    values.put("rateMax", entity.getRateMax().toPlainString());

    // Each full NumberAttribute is spread over unit, min, max and default columns. cursorToEntity
    // passes them to NumberAttribute.of in that same order.
    NumberAttribute numberAttribute = entity.getQuantity();
    values.put("quantityUnit", numberAttribute.getUnit().toPlainString());
    values.put("quantityMin", numberAttribute.getMin().toPlainString());
    values.put("quantityMax", numberAttribute.getMax().toPlainString());
    values.put("defaultQuantity", numberAttribute.getDefaultValue().toPlainString());

    numberAttribute = entity.getBitMatchQuantity();
    values.put("bitMatchQuantityUnit", numberAttribute.getUnit().toPlainString());
    values.put("bitMatchQuantityMin", numberAttribute.getMin().toPlainString());
    values.put("bitMatchQuantityMax", numberAttribute.getMax().toPlainString());
    values.put("bitMatchDefaultQuantity", numberAttribute.getDefaultValue().toPlainString());

    // Only some parts of these three attributes are written. Slippage keeps its default, min and
    // max; profit and stop-loss keep their default and min. None of their units, and neither the
    // profit nor the stop-loss max, are stored.
    values.put("defaultSlippage", entity.getSlippage().getDefaultValue().toPlainString());
    values.put("defaultProfit", entity.getProfit().getDefaultValue().toPlainString());
    values.put("defaultStopLoss", entity.getStopLoss().getDefaultValue().toPlainString());
    values.put("minProfit", entity.getProfit().getMin().toPlainString());
    values.put("minStopLoss", entity.getStopLoss().getMin().toPlainString());
    values.put("slippageMin", entity.getSlippage().getMin().toPlainString());
    values.put("slippageMax", entity.getSlippage().getMax().toPlainString());
    values.put("isEnableBitMatch", entity.isEnableBitMatch() ? 1 : 0);
    values.put("expireBitMatch", entity.getExpireBitMatch());
    values.put("usableST", entity.getUsableST() ? 1 : 0);
    values.put("stSortOrder", entity.getStSortOrder());
    values.put("orderMinQuantity", entity.getOrderMinQuantity().toPlainString());
    values.put("orderMaxQuantity", entity.getOrderMaxQuantity().toPlainString());
    values.put("orderBitmatchMinQuantity", entity.getOrderBitmatchMinQuantity().toPlainString());
    values.put("orderBitmatchMaxQuantity", entity.getOrderBitmatchMaxQuantity().toPlainString());
    values.put("stDescription", entity.getStDescription());
    return values;
  }

  @Override
  protected Symbol cursorToEntity(Cursor cursor) {
    Symbol entity = new Symbol();
    entity.setId(cursor.getString(0));
    entity.setCode(cursor.getString(1));
    entity.setName(cursor.getString(2));
    entity.setCurrencyPairCode(cursor.getString(3));
    entity.setMarketType(MarketType.valueOf(cursor.getString(4)));
    entity.setTradeType(TradeType.valueOf(cursor.getString(5)));
    entity.setSelectable(cursor.getInt(6) == 1);
    entity.setDefSortOrder(cursor.getInt(7));
    // The rate fields must be set before slippage, profit and stop-loss below, because those read
    // rateUnit and rateMax back from the entity.
    entity.setRateUnit(new BigDecimal(cursor.getString(8)));
    entity.setRateMin(new BigDecimal(cursor.getString(9)));
    entity.setRateMax(new BigDecimal(cursor.getString(10)));
    entity.setQuantity(NumberAttribute.of(new BigDecimal(cursor.getString(11)),
        new BigDecimal(cursor.getString(12)), new BigDecimal(cursor.getString(13)), new BigDecimal(cursor.getString(14))));
    entity.setBitMatchQuantity(NumberAttribute.of(new BigDecimal(cursor.getString(15)),
        new BigDecimal(cursor.getString(16)), new BigDecimal(cursor.getString(17)), new BigDecimal(cursor.getString(18))));
    // The arguments are unit, min, max and default: rateUnit, slippageMin (24), slippageMax (25),
    // defaultSlippage (19). Example: with rateUnit 0.001 and stored values 0, 10 and 2, slippage
    // gets unit 0.001, min 0, max 10 and default 2.
    entity.setSlippage(NumberAttribute.of(entity.getRateUnit(),
        new BigDecimal(cursor.getString(24)), new BigDecimal(cursor.getString(25)), new BigDecimal(cursor.getString(19))));
    // Profit and stop-loss take rateUnit as unit and rateMax as max. Any other unit or max set on
    // them before saving is replaced by the rate values after a reload.
    entity.setProfit(NumberAttribute.of(entity.getRateUnit(),
        new BigDecimal(cursor.getString(22)), entity.getRateMax(), new BigDecimal(cursor.getString(20))));
    entity.setStopLoss(NumberAttribute.of(entity.getRateUnit(),
        new BigDecimal(cursor.getString(23)), entity.getRateMax(), new BigDecimal(cursor.getString(21))));
    // These flags read as true only for a stored 1.
    entity.setEnableBitMatch(cursor.getInt(26) == 1);
    entity.setExpireBitMatch(cursor.getInt(27));
    entity.setUsableST(cursor.getInt(28) == 1);
    entity.setStSortOrder(cursor.getInt(29));
    entity.setOrderMinQuantity(new BigDecimal(cursor.getString(30)));
    entity.setOrderMaxQuantity(new BigDecimal(cursor.getString(31)));
    entity.setOrderBitmatchMinQuantity(new BigDecimal(cursor.getString(32)));
    entity.setOrderBitmatchMaxQuantity(new BigDecimal(cursor.getString(33)));
    entity.setStDescription(StringUtils.unescapeNewlines(cursor.getString(34)));
    return entity;
  }

  @Override
  protected String[] getWhereArgs(Symbol entity) {
    return new String[]{entity.getCode()};
  }
}
