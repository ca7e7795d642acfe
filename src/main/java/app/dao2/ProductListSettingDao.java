/*
 * Maps product list settings to rows of the StProductListSetting table for SqlEntityDao. The
 * symbol is stored by its code and the visibility flag as an integer. Rows are matched by symbol
 * code rather than by id.
 */
package app.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.StProductListSetting;

/**
 * 商品リスト設定エンティティ用のDAOクラスです。
 * 
 */
public class ProductListSettingDao extends SqlEntityDao<StProductListSetting> {

  /**
   * 検索結果として抽出対象とするカラム一覧。
   */
  private static final String[] columns = {
      "id",
      "symbolCode",
      "isShow",
      "sortOrder"
  };

  /**
   * コンストラクタ。
   * 
   * @param db DBインスタンス
   */
  public ProductListSettingDao(SQLiteDatabase db) {
    super(db, "StProductListSetting");
  }

  @Override
  protected String getWhereClause() {
    // getWhereArgs pairs this with the entity's symbol code, so the entity's symbol must be
    // non-null.
    return "symbolCode=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(StProductListSetting entity) {
    ContentValues values = new ContentValues();

    values.put("id", entity.getId());
    values.put("symbolCode", entity.getSymbol().getCode());
    // Stored as 1 or 0; cursorToEntity treats only 1 as shown, so any other stored value reads
    // back as hidden.
    values.put("isShow", entity.isShow() ? 1 : 0);
    values.put("sortOrder", entity.getSortOrder());

    return values;
  }

  @Override
  protected StProductListSetting cursorToEntity(Cursor cursor) {
    StProductListSetting setting = new StProductListSetting();
    setting.setId(cursor.getString(0));
    // The stored code is turned back into a Symbol through Symbol.findByCode.
    setting.setSymbol(Symbol.findByCode(cursor.getString(1)));
    setting.setShow(cursor.getInt(2) == 1);
    setting.setSortOrder(cursor.getInt(3));
    return setting;
  }

  @Override
  protected String[] getWhereArgs(StProductListSetting entity) {
    return new String[] {
        entity.getSymbol().getCode()
    };
  }

}
