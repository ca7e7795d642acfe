package jp.co.alravel.macaron.ark.st.enums;

/**
 * コラムを表示する画面
 *
 */
public enum STColumnsScreen {

    /** マーケット一覧画面 */
    MARKET_LIST,
    /** マーケット詳細画面 */
    MARKET_DETAIL,
    /** 日本円入金画面 */
    DEPOSIT_YEN,
    /** 日本円出金画面 */
    WITHDRAW_YEN,
    /** 暗号資産入金画面 */
    DEPOSIT_CRYPTO_ASSET,
    /** 暗号資産出金画面 */
    WITHDRAW_CRYPTO_ASSET,
    /** 振替入金画面 */
    DEPOSIT_TRANSFER,
    /** 振替出金画面 */
    WITHDRAW_TRANSFER;
}
