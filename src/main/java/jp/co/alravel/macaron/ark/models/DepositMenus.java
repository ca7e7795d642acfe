/*
 * Model for an entry of the deposit and withdrawal menu, holding an SSO key, a display order and a
 * label. findAll reads every menu from the DepositMenusDao in the ServiceContainer and sorts the
 * result, by defSortOrder unless another comparator is given. There is no selectable filter here.
 * fetch, save and destroy hand this object to the same DAO. Records are looked up by the ID
 * inherited from BaseModel, and equality also includes the superclass's fields.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.storage.DepositMenusDao;
import app.util.ModelUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 入出金メニュー
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DepositMenus extends BaseModel implements Comparable<DepositMenus> {
    
    private static final long serialVersionUID = 8953931395280728167L;
    
    /**
     * デフォルト入出金メニューの並び順で比較するComparatorを定義
     */
    public static final Comparator<DepositMenus> COMPARATOR_DEFAULT_DEPOSIT_SORTORDER =
        new Comparator<DepositMenus>() {
            @Override
            public int compare(DepositMenus o1, DepositMenus o2) {
                // Subtracts display orders: 4 against 1 gives 3, so the menu with order 1 comes
                // first.
                return o1.defSortOrder - o2.defSortOrder;
            }
        };

    /**
     * SSOキー
     */
    public String ssoKey;

    /**
     * 表示順序
     */
    private int defSortOrder;

    /**
     * 表示名
     */
    private String displayLabel;
    
    /**
     * 入出金メニューDAO
     * 
     * @return 入出金メニューDAO
     */
    private static DepositMenusDao getDepositMenusService() {
        return ServiceContainer.getInstance().getDepositMenusDao();
    }
    
    /**
     * 入出金メニュー一覧を取得します。
     * <p>
     * 表示順(defSortOrder)で返します。
     * </p>
     * @return 取得結果
     */
    public static List<DepositMenus> findAll() {
        return findAll(COMPARATOR_DEFAULT_DEPOSIT_SORTORDER);
    }

    /**
     * 入出金メニュー一覧を取得します。
     * 
     * @param comparator 比較クラス
     * @return 取得結果
     */
    public static List<DepositMenus> findAll(Comparator<DepositMenus> comparator) {
        // Every menu is kept. Only the order of the DAO's list changes, and that same list is
        // returned.
        List<DepositMenus> list = getDepositMenusService().getAll();

        Collections.sort(list, comparator);

        return list;
    }

    /**
     * 指定のIDの入出金メニューを取得します。
     * 
     * @param id ID
     * @return 取得結果
     */
    public static DepositMenus findById(String id) {
        // The id goes to the DAO's lookup as is.
        return getDepositMenusService().findFirst(new String[]{id});
    }

    @Override
    public int compareTo(DepositMenus o) {
        return this.defSortOrder - o.getDefSortOrder();
    }
    
    @Override
    public void fetch() {
        // Looks up the stored menu by this object's inherited ID, so the ID must be set, then
        // copies its values onto this instance.
        DepositMenus menu = getDepositMenusService().findFirst(new String[]{this.getId()});
        ModelUtils.copyProperties(this, menu);        
    }

    @Override
    public void save() {
        getDepositMenusService().save(this);        
    }

    @Override
    public void destroy() {
        getDepositMenusService().delete2(this);
    }
}
