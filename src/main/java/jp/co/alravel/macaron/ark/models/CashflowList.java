/*
 * Model for one entry of the cash-flow list, holding the movement amount, balance, value date,
 * type, process status and memo. Equality uses cashflowID alone. The model does not read lists
 * itself: find passes its arguments unchanged to the DAO taken from the ServiceContainer singleton
 * and returns that DAO's paged response.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.CashflowListDao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.CashflowRequestType;
import jp.co.alravel.macaron.ark.enums.CashflowType;
import jp.co.alravel.macaron.ark.enums.ProcessStatusType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 入出金一覧
 * 
 */
@Data
@EqualsAndHashCode(of = {"cashflowID"}, callSuper = false)
@ToString(callSuper = true)
public class CashflowList extends BaseModel {

    /**
     * 入出金ID
     */
    private String cashflowID;

    /**
     * 発生日時
     */
    public Date eventDatetime;

    /**
     * 通貨
     */
    public Currency currency;

    /**
     * 入出金額
     */
    public BigDecimal cashflowAmount;

    /**
     * 口座残高
     */
    private BigDecimal cashBalance;

    /**
     * 受渡日
     */
    private Date valueYmdDate;

    /**
     * 入出金種類
     */
    public CashflowType cashflowType;

    /**
     * 処理状態
     */
    private ProcessStatusType processStatusType;

    /**
     * 概要
     */
    private String publicMemo;
    
    /**
     * 入出金DAO
     * 
     * @return 入出金DAO
     */
    private static CashflowListDao getCashflowService() {
        // The DAO is looked up from the container on each call rather than kept in a field, so the
        // model holds no service reference.
        return ServiceContainer.getInstance().getCashflowListDao();
    }

    /**
     * 入出金一覧を取得します
     * 
     * @param from 開始日
     * @param to 終了日
     * @param currency 通貨
     * @param pageNo ページ番号
     * @param cashflowTypes 入出金種類リスト
     * @return 取得結果
     */
    public static PagingResponse<CashflowList> find(Date from, Date to, Currency currency, int pageNo, List<CashflowRequestType> cashflowTypes) {
        // No argument is checked here; null dates, a null currency and the page number all reach
        // the DAO as given.
        return getCashflowService().fetchCashflowList(from, to, currency, pageNo, cashflowTypes);
    }
}
