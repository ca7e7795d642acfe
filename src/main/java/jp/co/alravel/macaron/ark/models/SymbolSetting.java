/*
 * Holds one user's order settings for a single Symbol: quantity, bit-match quantity, slippage,
 * profit and stop-loss values. It loads, saves and deletes them through a SymbolSettingDao that it
 * fetches from the ServiceContainer on every call. The static finders get every setting from the
 * DAO, can filter that list in place by category and by the bit-match flag, and then sort it, by
 * default on the symbol's default sort order. Identity depends only on the symbol, because equals
 * and hashCode ignore the five user values.
 */
package jp.co.alravel.macaron.ark.models;

import app.storage.SymbolSettingDao;

import app.core.ServiceContainer;

import app.util.ModelUtils;
import app.util.CollectionUtils;
import app.util.Predicate;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;

import lombok.Data;

/**
 * 銘柄個別設定情報を表すモデル
 *
 */
@Data
public class SymbolSetting extends BaseModel {

  /** 一意識別 */
  private static final long serialVersionUID = 747068798920552202L;

  /** ソート順をSymbol.defSortOrderとする場合に使用される{@link Comparator} */
  public static final Comparator<SymbolSetting> COMPARATOR_DEFAULT_SORTORDER = new Comparator<SymbolSetting>() {

    @Override
    public int compare(SymbolSetting o1, SymbolSetting o2) {
      // Subtracts the two default sort orders, so the smaller order sorts first; for example,
      // orders 3 and 7 give -4. Both settings must have a non-null symbol.
      return o1.symbol.getDefSortOrder() - o2.symbol.getDefSortOrder();
    }
  };

  /** 銘柄情報 */
  private Symbol symbol;

  /** 銘柄個別設定（ユーザー選択）－発注数（余力状況画面－共通） */
  private BigDecimal userQuantity;

  /** 銘柄個別設定（ユーザー選択）－発注数（余力状況画面－ビットマッチング） */
  private BigDecimal userBitMatchQuantity;

  /** 銘柄個別設定（ユーザー選択）－スリッページ（余力状況画面－共通） */
  private BigDecimal userSlippage;

  /** 銘柄個別設定（ユーザー選択）－利確Pips（余力状況画面－共通） */
  private BigDecimal userProfit;

  /** 銘柄個別設定（ユーザー選択）－損切Pips（余力状況画面－共通） */
  private BigDecimal userStopLoss;


  /**
   * DAOを取得する
   *
   * @return DAO
   */
  private static SymbolSettingDao getSymbolSettingService() {
    // Looked up on every call; each static finder and each instance method gets the DAO through
    // this method.
    return ServiceContainer.getInstance().getSymbolSettingDao();
  }

  /**
   * 銘柄に紐づく{@link SymbolSetting}を取得する
   *
   * @param symbol 銘柄
   *
   * @return 銘柄設定
   */
  public static SymbolSetting find(Symbol symbol) {
    // Delegates to findByCode with the symbol's code, because a setting shares its code with its
    // symbol. The symbol must not be null.
    return SymbolSetting.findByCode(symbol.getCode());
  }

  /**
   * すべての{@link SymbolSetting}のリストを取得する<br/>
   * リストはデフォルトの銘柄表示順に並べ替えられた状態で返される
   *
   * @return 銘柄設定リスト
   */
  public static List<SymbolSetting> findAll() {
    return SymbolSetting.findAll(COMPARATOR_DEFAULT_SORTORDER);
  }

  /**
   * 指定の{@link Comparator}にもとづいて並び替えられた、すべての{@link SymbolSetting}リストを取得する
   *
   * @param comparator {@link Comparator}
   * @return SymbolSettingリスト
   */
  public static List<SymbolSetting> findAll(Comparator<SymbolSetting> comparator) {
    List<SymbolSetting> settings = SymbolSetting.getSymbolSettingService().getAll();
    // Sorts the DAO's list in place, so that list must be modifiable. An empty list comes back
    // empty.
    Collections.sort(settings, comparator);
    return settings;
  }

  /**
   * 指定の銘柄カテゴリがに含まれている{@link SymbolSetting}リスト<br/>
   * を取得する。リストはデフォルトの銘柄表示順に並べ替えられた状態で返される
   *
   * @param type 銘柄カテゴリ
   * @param includesOnlyBitMatchEnabled ビットマッチング有効な銘柄のみ対象とするかどうか
   * @return SymbolSettingリスト
   */
  public static List<SymbolSetting> findByCategoryType(SymbolCategoryType type,
      boolean includesOnlyBitMatchEnabled) {
    return SymbolSetting.findByCategoryType(type, includesOnlyBitMatchEnabled,
        SymbolSetting.COMPARATOR_DEFAULT_SORTORDER);
  }

  /**
   * 指定の銘柄カテゴリがに含まれている{@link SymbolSetting}リスト<br/>
   * を取得する。リストは引数の{@link Comparator}をもとに並べ替えられた状態で返される
   *
   * @param type 銘柄カテゴリ
   * @param includesOnlyBitMatchEnabled ビットマッチング有効な銘柄のみ対象とするかどうか
   * @param comparator ソート順
   * @return SymbolSettingリスト
   */
  public static List<SymbolSetting> findByCategoryType(SymbolCategoryType type,
      boolean includesOnlyBitMatchEnabled, Comparator<SymbolSetting> comparator) {

    // Starts from all settings and narrows the same list in place, first by category and then, if
    // asked, by bit-match, before sorting once at the end.
    List<SymbolSetting> target = SymbolSetting.getSymbolSettingService().getAll();

    // 指定のカテゴリのみフィルタ
    CollectionUtils.filterInPlace(target, new Predicate<SymbolSetting>() {

      @Override
      public boolean apply(SymbolSetting model) {
        // Compares enum constants by identity. If type is null, only settings whose symbol has a
        // null category stay.
        return model.getSymbol().getCategoryType() == type;
      }
    });

    // ビットマッチング有効な銘柄を絞り込む場合
    if (includesOnlyBitMatchEnabled) {
      CollectionUtils.filterInPlace(target, new Predicate<SymbolSetting>() {

        @Override
        public boolean apply(SymbolSetting s) {
          return s.getSymbol().isEnableBitMatch();
        }
      });
    }
    Collections.sort(target, comparator);
    return target;
  }

  /**
   * 指定のコードに紐づく{@link SymbolSetting}情報を取得する<br/>
   * ※{@link SymbolSetting}は{@link Symbol}とは1対1で共通のコードを持っているため<br/>
   * コードで用意に参照できるようになっている
   *
   * @param code コード
   * @return SymbolSetting
   */
  public static SymbolSetting findByCode(String code) {
    // Looks up by a one-element key array that holds the code. The result of findFirst is returned
    // as it is.
    return SymbolSetting.getSymbolSettingService().findFirst(new String[]{code});
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof SymbolSetting;
  }

  @Override
  public void destroy() {
    // Deletes this setting through the DAO's delete2 method.
    SymbolSetting.getSymbolSettingService().delete2(this);

  }
  //CHECKSTYLE:OFF AvoidInlineConditionals

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof SymbolSetting)) {
      return false;
    }
    SymbolSetting symbolSetting = (SymbolSetting) obj;
    // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric.
    if (!symbolSetting.canEqual(this)) {
      return false;
    }
    Symbol this$symbol = this.getSymbol();
    Symbol other$symbol = symbolSetting.getSymbol();
    // Only the symbol is compared, so two settings for the same symbol are equal even when their
    // quantities differ.
    if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
      return false;
    }
    return true;
  }

  @Override
  public void fetch() {
    // Reloads the stored setting by this symbol's code and copies its values onto this instance,
    // so the symbol must be set first.
    SymbolSetting db = SymbolSetting.getSymbolSettingService().findFirst(new String[]{symbol.getCode()});
    ModelUtils.copyProperties(this, db);
  }

  @Override
  public int hashCode() {
    Symbol $symbol = this.getSymbol();
    // The hash depends only on the symbol, matching equals; a null symbol gives 59 + 43 = 102.
    return 59 * 1 + ($symbol == null ? 43 : $symbol.hashCode());
  }

  @Override
  public void save() {
    SymbolSetting.getSymbolSettingService().save(this);

  }
  //CHECKSTYLE:ON AvoidInlineConditionals

  @Override
  public String toString() {
    return "SymbolSetting(symbol=" + this.getSymbol() + ", userQuantity=" + this.getUserQuantity()
        + ", userBitMatchQuantity=" + this.getUserBitMatchQuantity() + ", userSlippage="
        + this.getUserSlippage() + ", userProfit=" + this.getUserProfit() + ", userStopLoss="
        + this.getUserStopLoss() + ")";
  }

  public BigDecimal getUserQuantity() {
    return userQuantity;
  }

  public void setUserQuantity(BigDecimal userQuantity) {
    this.userQuantity = userQuantity;
  }

  /**
   * Routes a quantity to one of two fields by the flag: true stores it in userBitMatchQuantity and
   * false stores it in userQuantity. The parameter name is used in both cases.
   */
  public void setUserQuantity(BigDecimal userBitMatchQuantity, boolean isBitMatchQuantity) {

    if (isBitMatchQuantity) {
      setUserBitMatchQuantity(userBitMatchQuantity);
      return;
    }
    setUserQuantity(userBitMatchQuantity);
  }

  /**
   * Read-side counterpart of the two-argument setter: true returns the bit-match quantity and
   * false returns the common one.
   */
  public BigDecimal getUserQuantity(boolean isBitMatchQuantity) {
    if (isBitMatchQuantity) {
      return userBitMatchQuantity;
    }
    return userQuantity;
  }

}
