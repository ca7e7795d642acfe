/*
 * Lets a hosted child report to getCurrentScreen which Screen it shows.
 */
package app.screen;

import jp.co.alravel.macaron.ark.controllers.home.Screen;

public interface ScreenProvider {
  Screen getScreen();
}
