package jp.co.alravel.macaron.ark.controllers.home;

import java.util.EnumSet;
import java.util.Set;

/**
 * Screen helpers.
 */
public final class ScreenUtils {

    /** The screens shown as tabs of the tab activity. */
    private static final Set<Screen> TAB_SCREENS = EnumSet.of(
            Screen.Trade, Screen.SeldaRex, Screen.Rate, Screen.Chart, Screen.Market, Screen.AccountMargin);

    private ScreenUtils() {
    }

    /** True for a screen that is one of the tabs. */
    public static boolean isScreenAvailable(Screen screen) {
        return screen != null && TAB_SCREENS.contains(screen);
    }
}
