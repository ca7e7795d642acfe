/*
 * Model for a currency pair, holding its names, a selectable flag and a display order, with
 * equality by code only. Static lookups use the CurrencyPairDao from the ServiceContainer. findAll
 * drops pairs that are not selectable and then sorts, and fetch, save and destroy pass this
 * instance to the same DAO. findByCode reads storage on every call, with no cache in front of it.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.storage.CurrencyPairDao;
import app.util.CollectionUtils;
import app.util.Predicate;
import app.util.ModelUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 通貨ペア
 * 
 */
@Data
@EqualsAndHashCode(of = {"code"}, callSuper = false)
public class CurrencyPair extends BaseModel implements Comparable<CurrencyPair>  {
    
    private static final long serialVersionUID = -5975192419391111857L;
    
    /**
     * デフォルト通貨ペアの並び順で比較するComparatorを定義
     */
    public static final Comparator<CurrencyPair> COMPARATOR_DEFAULT_SORTORDER =
        new Comparator<CurrencyPair>() {
            @Override
            public int compare(CurrencyPair o1, CurrencyPair o2) {
                // Uses the difference of display orders: a pair with order 2 sorts before one with
                // order 5, since 2 - 5 = -3.
                return o1.defSortOrder - o2.defSortOrder;
            }
        };

    /**
     * 通貨コード
     */
    private String code;

    /**
     * 名前
     */
    private String name;
    
    /**
     * 通貨ペア名
     */
    private String currencyPairName;
    
    /**
     * 通貨ペア名(ティッカー表記)
     */
    private String currencyPairNameWithTicker;

    /**
     * 選択可能フラグ
     */
    private boolean isSelectable;

    /**
     * 表示順序
     */
    private int defSortOrder;
    
    /**
     * 通貨ペアDAO
     * 
     * @return 通貨ペアDAO
     */
    private static CurrencyPairDao getCurrencyPairService() {
        return ServiceContainer.getInstance().getCurrencyPairDao();
    }
    
    /**
     * 通貨ペアの一覧を取得します
     * <p>
     * デフォルトのソート順(defSortOrder 昇順)で返します
     * </p>
     * @return 通貨ペア一覧
     */
    public static List<CurrencyPair> findAll() {
        return findAll(COMPARATOR_DEFAULT_SORTORDER);
    }

    /**
     * 通貨ペアの一覧を取得します
     * 
     * @param comparator 比較クラス
     * @return 通貨ペア一覧
     */
    public static List<CurrencyPair> findAll(Comparator<CurrencyPair> comparator) {
        // The filter and sort below change the DAO's list in place, and that same list is
        // returned.
        List<CurrencyPair> list = getCurrencyPairService().getAll();

        // Only pairs marked selectable remain.
        CollectionUtils.filterInPlace(list, new Predicate<CurrencyPair>() {
            @Override
            public boolean apply(CurrencyPair t) {
                return t.isSelectable();
            }
        });

        Collections.sort(list, comparator);

        return list;
    }

    /**
     * 指定のコードの通貨ペアを取得します
     * 
     * @param code 通貨ペアコード
     * @return 取得結果
     */
    public static CurrencyPair findByCode(String code) {
        // The DAO's result is returned as is, with no cache in front of it.
        return getCurrencyPairService().findFirst(new String[]{code});
    }

    /**
     * デフォルトの通貨ペアを返します
     * @return 通貨ペア
     */
    public static CurrencyPair getDefaultCurrencyPair() {
        return Property.getDefaultCurrencyPair();
    }

    @Override
    public int compareTo(CurrencyPair o) {
        // Matches COMPARATOR_DEFAULT_SORTORDER, so sorting by natural order gives the same result
        // as findAll().
        return this.defSortOrder - o.getDefSortOrder();
    }
    
    @Override
    public void fetch() {
        // Requires code to be set. The stored pair found by that code has its values copied onto
        // this object.
        CurrencyPair currencyPair = getCurrencyPairService().findFirst(new String[]{this.code});
        ModelUtils.copyProperties(this, currencyPair);
    }

    @Override
    public void save() {
        getCurrencyPairService().save(this);
    }

    @Override
    public void destroy() {
        getCurrencyPairService().delete2(this);
    }
}
