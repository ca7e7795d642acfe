package jp.co.alravel.macaron.ark.st.enums;

/**
 * ナビゲーションバーのイベントタイプを表す列挙型
 *
 */
public enum STNavigationBarActionType {

    /** 戻るアクション */
    BackClick,
    /** 閉じるアクション */
    CloseClick,
    /** キャンセル */
    CancelClick
}
