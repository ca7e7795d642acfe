/*
 * Model for a currency, holding its display names, a selectable flag, a display order and the
 * holding quantity unit, minimum and maximum. Equality uses the code alone. Static lookups go
 * through the CurrencyDao from the ServiceContainer. findAll drops currencies that are not
 * selectable and then sorts, while findByCode checks a shared LRU cache first. fetch, save and
 * destroy hand this object to the same DAO, and the quantity helpers take their decimal digits
 * from the scale of quantityUnit.
 */
package jp.co.alravel.macaron.ark.models;

import android.util.LruCache;

import app.cache.CurrencyCache;
import app.core.ServiceContainer;
import app.storage.CurrencyDao;
import app.util.CollectionUtils;
import app.util.Predicate;
import app.util.ModelUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 通貨
 * 
 */
@Data
@EqualsAndHashCode(of = {"code"}, callSuper = false)
public class Currency extends BaseModel implements Comparable<Currency>  {
    
    private static final long serialVersionUID = 8953931395280728167L;
    
    /**
     * ベース通貨
     */
    public static final String BASE_CURRENCY = "JPY";

    /**
     * デフォルト通貨の並び順で比較するComparatorを定義
     */
    public static final Comparator<Currency> COMPARATOR_DEFAULT_CURRENCY_SORTORDER =
        new Comparator<Currency>() {
            @Override
            public int compare(Currency o1, Currency o2) {
                // Uses the difference of display orders: orders 1 and 3 give -2, so the currency
                // with order 1 sorts first.
                return o1.defSortOrder - o2.defSortOrder;
            }
        };

    /**
     * 通貨コード
     */
    public String code;

    /**
     * 名前
     */
    public String name;
    
    /**
     * 通貨名
     */
    public String currencyName;
    
    /**
     * 通貨名(ティッカー表記)
     */
    private String currencyNameWithTicker;
    
    /**
     * 通貨名（英語表記）
     */
    private String currencyNameEnglish;

    /**
     * 選択可能フラグ
     */
    private boolean isSelectable;

    /**
     * 表示順序
     */
    private int defSortOrder;

    /*
     * 保有上限/下限/刻み幅
     */

    /**
     * 保有数量単位
     */
    private BigDecimal quantityUnit;

    /**
     * 最小保有数量
     */
    private BigDecimal quantityMin;

    /**
     * 最大保有数量
     */
    private BigDecimal quantityMax;
    
    /**
     * 通貨DAO
     * 
     * @return 通貨DAO
     */
    private static CurrencyDao getCurrencyService() {
        return ServiceContainer.getInstance().getCurrencyDao();
    }
    
    /**
     * 通貨の一覧を取得します
     * <p>
     * デフォルトのソート順(defSortOrder 昇順)で返します
     * </p>
     * @return 通貨一覧
     */
    public static List<Currency> findAll() {
        return findAll(COMPARATOR_DEFAULT_CURRENCY_SORTORDER);
    }

    /**
     * 通貨の一覧を取得します
     * 
     * @param comparator 比較クラス
     * @return 通貨一覧
     */
    public static List<Currency> findAll(Comparator<Currency> comparator) {
        // The filter and sort below work in place on the DAO's list, and the caller receives that
        // same list.
        List<Currency> list = getCurrencyService().getAll();

        // Currencies whose isSelectable is false are removed before sorting.
        CollectionUtils.filterInPlace(list, new Predicate<Currency>() {
            @Override
            public boolean apply(Currency t) {
                return t.isSelectable();
            }
        });

        // Collections.sort is stable, so currencies with equal sort keys keep the order the DAO
        // returned.
        Collections.sort(list, comparator);

        return list;
    }

    /**
     * 指定のコードの通貨を取得します
     * 
     * @param code 通貨コード
     * @return 取得結果
     */
    public static Currency findByCode(String code) {
        // The cache is a shared instance. Its monitor is held below so that the get, load and put
        // run as one step for every caller that locks it.
        LruCache<String, Currency> cache = CurrencyCache.getInstance();
        
        synchronized (cache) {
            Currency currency = cache.get(code);
            
            // A null from the DAO is not cached, so an unknown code goes to storage on every call.
            if (currency == null) {
                // On a miss the currency is read through the DAO and, when found, cached under the
                // given code, so later lookups skip storage.
                currency = getCurrencyService().findFirst(new String[]{code});
                if (currency != null) {
                    cache.put(code,  currency);
                }
            }
            
            return currency;
        }
    }

    /**
     * デフォルトの通貨を返します
     * @return 通貨
     */
    public static Currency getDefaultCurrency() {
        // The default comes from Property, not from the currency list or its sort order.
        return Property.getDefaultCurrency();
    }

    @Override
    public int compareTo(Currency o) {
        // Uses the same ordering as the default comparator, so natural order and findAll() agree.
        return this.defSortOrder - o.getDefSortOrder();
    }
    
    @Override
    public void fetch() {
        // Reloads the stored currency by code and copies its values onto this instance through
        // ModelUtils, so code must be set before calling.
        Currency currency = getCurrencyService().findFirst(new String[]{this.code});
        ModelUtils.copyProperties(this, currency);
    }

    @Override
    public void save() {
        getCurrencyService().save(this);
    }

    @Override
    public void destroy() {
        getCurrencyService().delete2(this);
    }

    /**
     * 当通貨が基軸通貨か否かを取得します
     * 
     * @return true 基軸通貨の場合、false 基軸通貨じゃない場合
     */
    public boolean isBaseCurrency() {
        // Compares this code with "JPY". code must be non-null, otherwise this throws
        // NullPointerException.
        return this.code.equals(BASE_CURRENCY);
    }

    /**
     * 通貨の保有数量刻み幅（少数桁数）の取得
     * 
     * @return 保有数量刻み幅（少数桁数）
     */
    public int getQuantityDecimalDigits() {
        // The scale of quantityUnit is its number of decimal places: a unit of 0.0001 has scale 4,
        // and a unit of 1 has scale 0. quantityUnit must be set before calling.
        return this.quantityUnit.scale();
    }
    
    /**
     * 通貨の保有数量0を取得
     * 
     * @return 保有数量0
     */
    public BigDecimal getZeroQuantity() {
        // Zero is given the currency's scale, so a unit of 0.01 yields 0.00, which prints with the
        // same number of places as other quantities of this currency.
        return BigDecimal.ZERO.setScale(getQuantityDecimalDigits());
    }
}
