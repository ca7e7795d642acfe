package jp.co.alravel.macaron.libs.utils;

/**
 * Choices mirroring the StrictMode penalty kinds. The constants hold no behaviour themselves.
 */
public enum StrictModeUtils$NotificationMode {
    /** 何もしない */
    NONE,
    /**
     *  ログ出力
     */
    LOG,
    /**
     * ダイアログ表示
     */
    DIALOG,
    /** プロセスを強制終了 */
    DEATH,
    /** 画面をフラッシュ表示 */
    FLASH_SCREEN
}
