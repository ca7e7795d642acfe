/*
 * Checks the top navigation bar in a Robolectric activity. A NavigationBarModel is applied to the
 * bar, and the test reads back the title text, which buttons are shown and whether reload is
 * enabled. A tap on the back button must then reach the registered listener as exactly one action.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The navigation bar on top of every screen: the model decides title and buttons, and taps reach
 * the screen's listener as actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationBarViewTest {

    @Test
    public void modelSetsTitleAndButtonsAndTapsReportActions() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the bar is built, so the bar's views are created under the app
        // theme.
        activity.setTheme(R.style.AppTheme_Default);
        NavigationBarView bar = NavigationBar_.build(activity);
        activity.setContentView(bar);
        // Records each action type in arrival order, so the final assertion can compare the whole
        // sequence as one string.
        final List<INavigationBarListener.ActionType> actions = new ArrayList<>();
        bar.setNavigationBarListener(new INavigationBarListener() {
            @Override
            public boolean onNavigationBarAction(NavigationBarView source, ActionType type) {
                actions.add(type);
                return true;
            }
        });

        NavigationBarModel model = new NavigationBarModel();
        model.setLeftTitle("BTC");
        model.setMainTitle("/JPY");
        model.setBackButtonVisible(true);
        model.setReloadButtonVisible(true);
        model.setReloadButtonEnable(false);
        bar.setNavigationBarModel(model);
        // Runs any work posted to the main looper, so the model has been applied before the views
        // are read.
        ShadowLooper.idleMainLooper();

        // The left and main titles are shown together: "BTC" followed by "/JPY" gives "BTC/JPY".
        assertEquals("BTC/JPY", ((TextView) bar.findViewById(R.id.main_title)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.navigation_back).getVisibility());
        // The model never made home visible, so GONE is what the bar shows by default.
        assertEquals(View.GONE, bar.findViewById(R.id.navigation_home).getVisibility());
        // Reload was made visible but disabled, so it must report disabled.
        assertFalse(bar.findViewById(R.id.navigation_reload).isEnabled());

        bar.findViewById(R.id.navigation_back).performClick();
        // A single back tap must produce exactly one BackClick and no other action.
        assertEquals("[BackClick]", actions.toString());
    }
}
