/*
 * Maps deposit and withdrawal item entities to and from rows of the STDepositWithdrawalItem table
 * for the generic SqlEntityDao base. The base class receives the table name, the column list, an
 * id-based where clause with its argument, and the two conversions. The column order fixes the
 * cursor indexes that cursorToEntity reads.
 */
package app.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqlEntityDao;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem;

/**
 * 入出金項目エンティティ用のDAOクラスです。
 */
public class DepositWithdrawalItemDao extends SqlEntityDao<STDepositWithdrawalItem> {

  /**
   * 検索結果として抽出対象とするカラム一覧。
   */
  private static final String[] columns = {
      "id",
      "sectionKey",
      "itemKey",
      "ssoKey",
      "defSortOrder",
      "title",
      "subTitle",
      "messageKey"
  };

  /**
   * コンストラクタ。
   * 
   * @param db DBインスタンス
   */
  public DepositWithdrawalItemDao(SQLiteDatabase db) {
    super(db, "STDepositWithdrawalItem");
  }

  @Override
  protected String getWhereClause() {
    // Rows are matched by id alone; getWhereArgs supplies the single value for this placeholder.
    return "id=?";
  }

  @Override
  protected String[] getColumns() {
    return columns;
  }

  @Override
  protected ContentValues toContentValues(STDepositWithdrawalItem entity) {
    ContentValues values = new ContentValues();
    values.put("id", entity.getId());
    values.put("sectionKey", entity.getSectionKey());
    values.put("itemKey", entity.getItemKey());
    values.put("ssoKey", entity.getSsoKey());
    values.put("defSortOrder", entity.getDefSortOrder());
    values.put("title", entity.getTitle());
    values.put("subTitle", entity.getSubTitle());
    values.put("messageKey", entity.getMessageKey());
    return values;
  }

  @Override
  protected STDepositWithdrawalItem cursorToEntity(Cursor cursor) {
    STDepositWithdrawalItem item = new STDepositWithdrawalItem();
    // Indexes 0 to 7 follow the order of the columns array, so reordering that array would shift
    // every field read here.
    item.setId(cursor.getString(0));
    item.setSectionKey(cursor.getString(1));
    item.setItemKey(cursor.getString(2));
    item.setSsoKey(cursor.getString(3));
    item.setDefSortOrder(cursor.getInt(4));
    item.setTitle(cursor.getString(5));
    item.setSubTitle(cursor.getString(6));
    item.setMessageKey(cursor.getString(7));
    // 暗号通貨項目の場合、通貨もセットする。
    if (item.isCryptoCurrencyItem()) {
      item.setCurrency(Currency.findByCode(item.getItemKey()));
    }

    return item;
  }

  @Override
  protected String[] getWhereArgs(STDepositWithdrawalItem entity) {
    return new String[] {
        entity.getId()
    };
  }

}
