/*
 * Deposit and withdrawal list items for the account management screen, each tagged with a section
 * key string that names one SectionKey constant. Items come from the DAO in the service container:
 * findAll sorts the whole set, while findBySectionKey copies the matching items into a new list
 * before sorting. Both the comparator and compareTo order by ascending defSortOrder.
 * isCryptoCurrencyItem reads the same section key to pick out crypto deposit and withdrawal items,
 * and save, destroy and fetch delegate persistence of the item to the DAO.
 */
package jp.co.alravel.macaron.ark.st.models;

import app.core.ServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Currency;

import app.dao2.DepositWithdrawalItemDao;
import app.util.ModelUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 口座管理 >> 出入金 >> 項目情報を表すmodelです。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class STDepositWithdrawalItem extends BaseModel implements Comparable<STDepositWithdrawalItem> {

    /** UID */
    private static final long serialVersionUID = 8953931395280728167L;

    /**
     * 口座管理画面占めるセクション。
     *
     */
    public static enum SectionKey {
        /** 日本円入金項目 */
        DEPOSIT_YEN,
        /** クリプト入金項目 */
        DEPOSIT_CRYPTO,
        /** 日本円出金項目 */
        WITHDRAWAL_YEN,
        /** クリプト出金項目 */
        WITHDRAWAL_CRYPTO,
        /** 振替入金項目 */
        DEPOSIT_TRANSFER,
        /** 振替出金項目 */
        WITHDRAWAL_TRANSFER,
    }

    /**
     * defSortOrderによるソートのためのComparator。
     */
    public static final Comparator<STDepositWithdrawalItem> COMPARATOR_DEFAULT_DEPOSIT_SORTORDER = new Comparator<STDepositWithdrawalItem>() {

        @Override
        public int compare(STDepositWithdrawalItem o1, STDepositWithdrawalItem o2) {
            // Ascending by defSortOrder, the same order that compareTo gives.
            return o1.defSortOrder - o2.defSortOrder;
        }
    };

    /** 口座管理画面占めるセクション。 */
    public String sectionKey;

    /** セクション内の項目アイテムキー。 */
    public String itemKey;

    /** SSOキー。 */
    public String ssoKey;

    /** デフォルトの並び順。 */
    private int defSortOrder;

    /** 表示用文字列。 */
    public String displayLabel;

    /** リスト項目ごとのtitle情報。 */
    public String title;

    /** リスト項目ごとのsubTitle情報。 */
    public String subTitle;

    /** メッセージキー。 */
    public String messageKey;


    /** クリプトのみ項目 */
    public Currency currency;

    /**
     * Resolved from the service container on each call; all finders and persistence methods go
     * through it.
     */
    private static DepositWithdrawalItemDao getRepository() {
        return ServiceContainer.getInstance().getOhlcDao();
    }

    public static List<STDepositWithdrawalItem> findAll() {
        return findAll(COMPARATOR_DEFAULT_DEPOSIT_SORTORDER);
    }

    public static List<STDepositWithdrawalItem> findAll(Comparator<STDepositWithdrawalItem> comparator) {
        List<STDepositWithdrawalItem> models = getRepository().findAll();
        // Sorts the list the DAO returned and hands that same list back.
        Collections.sort(models, comparator);
        return models;
    }

    public static STDepositWithdrawalItem findById(String id) {
        return getRepository().findById(id);
    }

    public static List<STDepositWithdrawalItem> findBySectionKey(SectionKey sectionKey) {
        return findBySectionKey(sectionKey, COMPARATOR_DEFAULT_DEPOSIT_SORTORDER);
    }

    public static List<STDepositWithdrawalItem> findBySectionKey(SectionKey sectionKey,
            Comparator<STDepositWithdrawalItem> comparator) {
        List<STDepositWithdrawalItem> models = getRepository().findAll();
        List<STDepositWithdrawalItem> result = new ArrayList<>();
        for(STDepositWithdrawalItem model : models) {
            // The stored sectionKey is a plain string, so it is matched against the constant's
            // name; an item stored as DEPOSIT_CRYPTO matches only SectionKey.DEPOSIT_CRYPTO.
            if (model.sectionKey.equals(sectionKey.toString())) {
                result.add(model);
            }
        }
        // Only the matching items are sorted; a section with no items yields an empty list.
        Collections.sort(result, comparator);
        return result;
    }

    @Override
    public int compareTo(STDepositWithdrawalItem o) {
        return this.defSortOrder - o.defSortOrder;
    }

    @Override
    public void destroy() {
        getRepository().delete(this);
    }

    @Override
    public void fetch() {
        STDepositWithdrawalItem other = getRepository().findById(this.getId());
        // Reloads the stored item with this id and passes it, together with this item, to
        // ModelUtils.copyProperties.
        ModelUtils.copyProperties(this, other);
    }

    /**
     * 当モデルオブジェクトがクリプト項目に該当するかを判定します。
     *
     * @return クリプト入出金項目であれば {@code true}
     */
    public boolean isCryptoCurrencyItem() {
        // True only for the two crypto sections; the yen and transfer sections, deposit or
        // withdrawal, give false.
        return this.sectionKey.equals(SectionKey.DEPOSIT_CRYPTO.name())
                || this.sectionKey.equals(SectionKey.WITHDRAWAL_CRYPTO.name());
    }

    @Override
    public void save() {
        getRepository().save(this);
    }

}
