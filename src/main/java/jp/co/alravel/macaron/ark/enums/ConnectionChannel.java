package jp.co.alravel.macaron.ark.enums;

/**
 * MARKET : 市場系 TRADE: 取引系 LOGIN: ログイン系 GENERATE_SECOND_AUTH_CODE : ２次認証コード生成 LOGIN_SECOND_AUTH : ２次認証
 */
public enum ConnectionChannel {
	MARKET,
    TRADE,
    LOGIN,
    GENERATE_SECOND_AUTH_CODE,
    LOGIN_SECOND_AUTH,
}
