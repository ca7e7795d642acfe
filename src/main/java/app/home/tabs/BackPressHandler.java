/*
 * Lets a screen fragment consume back presses before its host activity finishes.
 */
package app.home.tabs;

public interface BackPressHandler {
    /**
     * 子スクリーンが処理できるかどうか
     *
     * @return 処理できるの場合、はtrue、そうでない場合、はfalse
     */
    public boolean canHandleBack();
}
