/*
 * Turns a list of history entries into display rows grouped by calendar day, with a header row
 * before each day's run of entries. createList truncates each entry's date to midnight with
 * truncateToDay and starts a new section whenever that day differs from the previous entry's day,
 * so entries must already arrive grouped by day. Each entry row carries an STListCellPosition, and
 * markSectionEnd settles it once a section closes.
 */
package jp.co.alravel.macaron.ark.st.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 履歴リストの項目を表すmodelです。
 *
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class STHistoryListItemModel<T> extends BaseModel {

  /** セクションかどうか。 */
  public boolean isSectionHeader;

  /** 日付ラベルヘッダー部分のみ。 */
  public Date headerDate;

  /** セルモデルオブジェクト。 */
  public T cellModel;

  /** セルの表示場所。 */
  public STListCellPosition cellPosition;

  /**
   * constructor.
   *
   * @param isSectionHeader セクションヘッダーフラグ
   * @param headerDate ヘッダーの場合の表示日付
   * @param cellModel セクション後で実際の表示セルのモデルとなるオブジェクト
   * @param cellPosition セクション内のセルの位置
   */
  public STHistoryListItemModel(boolean isSectionHeader, Date headerDate, T cellModel,
      STListCellPosition cellPosition) {
    super();
    this.isSectionHeader = isSectionHeader;
    this.headerDate = headerDate;
    this.cellModel = cellModel;
    this.cellPosition = cellPosition;
  }

  /**
   * @param sourceList 対象の表示項目のリスト
   * @param datePropertyFunc 表示項目オブジェクトの日付項目のgetter
   * @param <T> 履歴項目リストの要素型
   * @return 日付ごとにセクション分けを行うためのセル配置情報のリスト
   */
  public static <T> List<STHistoryListItemModel<T>> createList(List<T> sourceList,
      Function<T, Date> datePropertyFunc) {
    List<STHistoryListItemModel<T>> resultList = new ArrayList<>();
    Date today = truncateToDay(new Date());

    // This starting value never decides anything, because the empty result list forces a header
    // for the first entry.
    Date previousDate = today;
    for (T elem : sourceList) {
      Date date = datePropertyFunc.apply(elem);
      date = truncateToDay(date);
      STListCellPosition cellPosition = STListCellPosition.MIDDLE;

      // 先頭要素または前要素と日付が異なる場合、セクションヘッダーとしてデータを追加
      if (resultList.isEmpty() || previousDate.compareTo(date) != 0) {

        // 直前のセクションの末尾セルの位置を確定
        markSectionEnd(resultList.size() > 0 ? resultList.get(resultList.size() - 1) : null);

        // Remembered day for the next comparison; days A, B, A give three sections because each
        // entry is compared only with the one before it.
        previousDate = date;
        cellPosition = STListCellPosition.TOP;
        // Header rows carry only the day; their cellModel and cellPosition stay null.
        resultList.add(new STHistoryListItemModel<>(true, date, null, null));
      }
      resultList.add(new STHistoryListItemModel<>(false, null, elem, cellPosition));
    }
    // Closes the last section; with an empty source there are no rows and null is passed. Example:
    // days A, A, B give header A, TOP, BOTTOM, header B, ALONE.
    markSectionEnd(resultList.size() > 0 ? resultList.get(resultList.size() - 1) : null);
    return resultList;
  }

  private static <T> void markSectionEnd(STHistoryListItemModel<T> item) {
    // The item is always the last cell of a section, never a header, since every header is
    // followed at once by its cell; a lone TOP cell becomes ALONE and any other becomes BOTTOM.
    if (item == null) return;
    item.cellPosition =
        item.cellPosition == STListCellPosition.TOP ? STListCellPosition.ALONE : STListCellPosition.BOTTOM;
  }

  /**
   * {@link Date}型インスタンスから時間要素をクリアして算出された日付インスタンスを生成して返します。 時間、分、秒、ミリ秒の各フィールドの値が0となった新規{@link Date}インスタンスを生成し、
   * 返します。
   *
   * @param date 時間要素の取り出し元
   * @return 時間要素を取り除いて算出した {@link Date}
   */
  private static Date truncateToDay(Date date) {
    // Calendar.getInstance uses the default time zone, so day boundaries and section breaks follow
    // that zone.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    date = cal.getTime();
    return date;
  }
}
