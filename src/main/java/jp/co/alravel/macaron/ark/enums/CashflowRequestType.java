package jp.co.alravel.macaron.ark.enums;

/**
 * Request filter without codes. It has a single OTHER and none of the adjusted kinds found in
 * CashflowType.
 */
public enum CashflowRequestType {
    /** 全表示 */
    ALL,
    /** 振替 */
    TRANSFER_DEPOSIT,
    /** 出金 */
    TRANSFER_WITHDRAW,
    /** 為替 */
    EXCHANGE,
    /** 損益 */
    PL,
    /** 手数料 */
    COMMISSION,
    /** スワップ */
    SWAP,
    /** その他 */
    OTHER;
}
