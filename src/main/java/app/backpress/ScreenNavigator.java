/*
 * Declares the single call used to move to a screen, given an app mode and a screen argument.
 */
package app.backpress;

import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;

/**
 * 画面遷移を実行するインターフェースです。
 */
public interface ScreenNavigator {
  void navigate(AppMode mode, ScreenArgument argument);
}
