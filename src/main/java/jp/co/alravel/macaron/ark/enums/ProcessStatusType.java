package jp.co.alravel.macaron.ark.enums;

/**
 * 通知処理のステータス
 */
public enum ProcessStatusType {
	/**
	 * 未処理
	 */
	UNPROCESSED , 
	/**
	 * 処理済み
	 */
	PROCESSED, 
	/**
	 * キャンセル
	 */
	CANCELED
}
