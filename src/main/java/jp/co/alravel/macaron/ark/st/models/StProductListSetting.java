/*
 * Stores one symbol's product-list display settings: whether it is shown and its position. Static
 * lookups over all stored settings go through a DAO taken from the ServiceContainer. The static
 * finders load every stored setting, can keep only those passing isShow, and sort with a
 * comparator that defaults to ascending sortOrder. save, destroy and fetch pass this object to the
 * same DAO, and fetch is keyed on the symbol's code. Equality and hashing depend only on the
 * symbol.
 */
package jp.co.alravel.macaron.ark.st.models;

import app.core.ServiceContainer;
import app.dao2.ProductListSettingDao;
import app.util.CollectionUtils;
import app.util.ModelUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * 銘柄リスト順序設定
 */
public class StProductListSetting extends BaseModel {

  /**
   * Read and written through the BaseModel getId and setId overrides. It takes no part in equals
   * or hashCode.
   */
  private String id;

  /** シンボル情報 */
  private Symbol symbol;

  /** 表示設定 */
  private boolean isShow;

  /** 表示順 */
  private int       sortOrder;

  private static final long serialVersionUID = 9008375511181673690L;

  /**
   * Every static finder and persistence method fetches the DAO here on each call instead of
   * holding it in a field.
   */
  private static ProductListSettingDao getRepository() {
    return ServiceContainer.getInstance().getOrderHistory();
  }

  /**
   * Default ordering for the no-argument findAll and findByIsShow: ascending sortOrder. For
   * example, orders 3, 1, 2 come back as 1, 2, 3.
   */
  public static final Comparator<StProductListSetting> COMPARATOR_DEFAULT_SORTORDER =
      (ProductListSetting1, ProductListSetting2) -> compareSortOrder(ProductListSetting1, ProductListSetting2);

  private static int compareSortOrder(StProductListSetting lhs, StProductListSetting rhs) {
    // Returns a negative, zero or positive difference, as Comparator expects. For example, 2
    // against 5 gives -3, so the order-2 entry sorts first.
    return lhs.getSortOrder() - rhs.getSortOrder();
  }

  /**
   * The symbol must be non-null, because its code is the lookup key.
   */
  public static StProductListSetting find(Symbol symbol) {
    return findByCode(symbol.getCode());
  }

  public static List<StProductListSetting> findAll() {
    return findAll(COMPARATOR_DEFAULT_SORTORDER);
  }

  public static List<StProductListSetting> findAll(Comparator<StProductListSetting> comparator) {

    final List<StProductListSetting> tmp = getRepository().getAll();
    // Sorts the list returned by getAll in place and returns that same list object.
    Collections.sort(tmp, comparator);
    return tmp;
  }

  public static StProductListSetting findByCode(String code) {
    // The code is passed as a one-element key array, and the result is whatever findFirst returns
    // for that key.
    return getRepository().findFirst(new String[]{code});
  }

  public static List<StProductListSetting> findByIsShow() {
    return findByIsShow(COMPARATOR_DEFAULT_SORTORDER);
  }

  public static List<StProductListSetting> findByIsShow(Comparator<StProductListSetting> comparator) {
    final List<StProductListSetting> tmp = getRepository().getAll();
    // Filters the loaded list in place by isShow before sorting, so filtering and ordering act on
    // the same list object.
    CollectionUtils.filterInPlace(tmp, StProductListSetting::isShow);
    Collections.sort(tmp, comparator);
    return tmp;
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof StProductListSetting;
  }

  @Override
  public void destroy() {
    getRepository().delete2(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof StProductListSetting)) {
      return false;
    } else {
      final StProductListSetting other = (StProductListSetting) o;
      if (!other.canEqual(this)) {
        return false;
      } else {
        final Object this$symbol = this.getSymbol();
        final Object other$symbol = other.getSymbol();
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
          return false;
        } else {
          return true;
        }
      }
    }
  }

  @Override
  public void fetch() {
    // Reloads the stored record by the symbol's code and copies its values onto this object with
    // ModelUtils.copy. symbol must be set before calling.
    ModelUtils.copy(this, getRepository().findFirst(new String[]{symbol.getCode()}));
  }

  @Override
  public String getId() {
    return id;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public Symbol getSymbol() {
    return symbol;
  }

  @Override
  public int hashCode() {
    // Agrees with equals, which compares only the symbol. A null symbol hashes to 102.
    return 59 + (this.getSymbol() == null ? 43 : this.getSymbol().hashCode());
  }

  public boolean isShow() {
    return isShow;
  }

  @Override
  public void save() {
    getRepository().save(this);
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  public void setShow(boolean isShow) {
    this.isShow = isShow;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setSymbol(final Symbol symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return "StProductListSetting(id=" + this.getId() + ", symbol=" + this.getSymbol() + ", isShow="
        + this.isShow() + ", sortOrder=" + this.getSortOrder() + ")";
  }
}
