/*
 * Supplies the ScreenArgument of whatever implements it.
 */
package app.screen3;

import jp.co.alravel.macaron.ark.screen.ScreenArgument;

public interface ScreenArgumentProvider {
   ScreenArgument getScreenArgument();
}
