/*
 * Holds the filter for a cash-flow list query: date range, currency, page number and a list of
 * request types, matching the arguments of CashflowList.find. Equality ignores pageNo, so two
 * conditions that differ only in page compare equal. The single-type getter and setter treat the
 * list as holding one element.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.CashflowRequestType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 入出金一覧 検索条件
 * 
 */
@Data
@EqualsAndHashCode(callSuper = false, exclude = {"pageNo"})
@ToString(callSuper = true)
public class CashflowListSearchCondition extends BaseModel {
    
    /**
     * 開始日
     */
    public Date from;

    /**
     * 終了日
     */
    public Date to;

    /**
     * 通貨
     */
    private Currency currency;

    /**
     * ページ番号
     */
    public int pageNo;

    /**
     * 入出金種類リスト
     */
    public List<CashflowRequestType> cashflowTypes = new ArrayList<CashflowRequestType>();

    /**
     * コンストラクタ
     */
    public CashflowListSearchCondition() {
        // A new condition starts with ALL as its only type, so getCashflowType returns ALL until
        // it is changed.
        cashflowTypes.add(CashflowRequestType.ALL);
    }

    /**
     * 入出金種類を取得
     * 
     * @return 入出金種類
     */
    public CashflowRequestType getCashflowType() {
        // Returns the first entry, or null when the list has been emptied.
        return cashflowTypes.size() > 0 ? cashflowTypes.get(0) : null;
    }

    /**
     * 入出金種類をセット
     * 
     * @param cashflowType 入出金種類
     */
    public void setCashflowType(CashflowRequestType cashflowType) {
        // A fresh list replaces the old one, so a list the caller passed in earlier is left
        // untouched. Afterwards the list holds exactly this one type, even when it is null.
        cashflowTypes = new ArrayList<CashflowRequestType>();
        cashflowTypes.add(cashflowType);
    }
}
