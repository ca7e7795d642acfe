/*
 * Holds a list of trigger-mail prices and loads and deletes them through a RateAlertDao. The DAO
 * is looked up from the ServiceContainer on every call. get() returns the instance built by the
 * DAO's fetch. deleteAll() hands the whole held list to the DAO in one call. Each nested
 * TriggerMailPrice saves or deletes itself by wrapping itself in a one-element list, so the same
 * list-based DAO methods serve both bulk and single-item work.
 */
package jp.co.alravel.macaron.ark.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.daos.https.RateAlertDao;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 警報通知設定
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class RateAlert extends BaseModel {

    private static final long serialVersionUID = 1647494613014023119L;

    /** トリガーメール価格リスト */
    private List<TriggerMailPrice> triggerMailPriceList;

    /**
     * @return RateAlertDao
     */
    private static RateAlertDao rateAlertDao() {
        // The DAO is fetched on each call rather than kept in a field, so every operation uses
        // whatever the container holds at that moment.
        return ServiceContainer.getInstance().getRateAlertDao();
    }

    /**
     * このクラスのインスタンスを取得する。
     *
     * @return RateAlert
     */
    public static RateAlert get() {
        return rateAlertDao().fetchTriggerMailList();
    }

    /**
     * 警報通知の情報を削除する。
     */
    public void deleteAll() {
        // Passes the held list as it stands; if setTriggerMailPriceList was never called and the
        // DAO did not fill it, the field is null.
        rateAlertDao().deleteTriggerMails(this.triggerMailPriceList);
    }

    /**
     * @return the triggerMailPriceList
     */
    public List<TriggerMailPrice> getTriggerMailPriceList() {
        return triggerMailPriceList;
    }

    /**
     * @param triggerMailPriceList に設定する
     *
     */
    public void setTriggerMailPriceList(List<TriggerMailPrice> triggerMailPriceList) {
        this.triggerMailPriceList = triggerMailPriceList;
    }

    /**
     * トリガーメール価格
     */
    @Data
    public static class TriggerMailPrice implements Cloneable, Serializable {

        private static final long serialVersionUID = -7443692056119044613L;

        /** Index */
        private int index;

        /** 売買区分 */
        private BuySellType buySellType;

        /** トリガーレート */
        private BigDecimal triggerRate;

        /** 銘柄 */
        private Symbol symbol;

        /**
         * フィールドの値をもとに価格情報を保存する。
         */
        public void save() {
            // Collections.singletonList gives an immutable list of exactly this item, which lets
            // the batch update method handle a single price.
            rateAlertDao().updateTriggerMails(Collections.singletonList(this));
        }

        /**
         * フィールドの値をもとに価格情報を削除する。
         */
        public void delete() {
            rateAlertDao().deleteTriggerMails(Collections.singletonList(this));
        }

        /**
         * このオブジェクトの複製を返す。
         *
         * @return 複製したトリガーメール価格オブジェクト
         */
        @Override
        public TriggerMailPrice clone() {
            try {
                // Object.clone makes a shallow copy. The int index is copied, but the copy shares
                // the same BuySellType, BigDecimal and Symbol references as the original.
                return (TriggerMailPrice) super.clone();
            } catch (CloneNotSupportedException e) {
                // Since this class implements Cloneable, super.clone does not throw here; the
                // catch only satisfies the checked exception.
                throw new InternalError(e.toString());
            }
        }
    }

}
