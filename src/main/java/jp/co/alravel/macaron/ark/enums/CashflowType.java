package jp.co.alravel.macaron.ark.enums;

/**
 * Unlike CashflowRequestType, each adjustment has its own constant and there are two OTHER values.
 * There are no numeric codes.
 */
public enum CashflowType {
	/** 全表示 */
	ALL,
    /** 振替(入金) */
    TRANSFER_DEPOSIT,
    /** 振替(出金) */
    TRANSFER_WITHDRAW,
    /** 為替 */
    EXCHANGE,
    /** 損益 */
    PL,
    /** 手数料 */
    COMMISSION,
    /** スワップ */
    SWAP,
    /** 振替調整(入金) */
    TRANSFER_DEPOSIT_ADJUSTED,
    /** 振替調整(出金) */
    TRANSFER_WITHDRAW_ADJUSTED,
    /** 為替調整 */
    EXCHANGE_ADJUSTED,
    /** 損益調整 */
    PL_ADJUSTED,
    /** 手数料調整 */
    COMMISSION_ADJUSTED,
    /** スワップ調整 */
    SWAP_ADJUSTED,
    /** その他 */
    OTHER001,
    /** その他 */
    OTHER002,
}
