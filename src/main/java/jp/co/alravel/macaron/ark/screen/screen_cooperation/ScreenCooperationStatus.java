package jp.co.alravel.macaron.ark.screen.screen_cooperation;

/**
 *  スクリーン間の連携時の状態
 */
public enum ScreenCooperationStatus {
    /** 連携が完了いているか連携開始していない状態（新規開始の準備ができている） */
    IDLE,
    /** 連携されたデータを実行中の状態（新規開始できない状態） */
    PROGRESS
}
