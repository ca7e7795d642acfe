/*
 * Receives a theme to apply together with its ScreenArgument.
 */
package app.screen3;

import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;

public interface ThemeScreenListener {
   void applyTheme(AppTheme theme, ScreenArgument argument);
}
