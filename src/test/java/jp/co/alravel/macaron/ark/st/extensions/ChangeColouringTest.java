/*
 * Checks the ST colour helpers against the white ST theme. One helper picks the chart line colour
 * from the sign of a change value, and the other sets the text colour a rate takes when it moves
 * up or down. Expected colours come from resolving the same theme attributes the helpers receive,
 * so the assertions do not depend on which actual colours the theme maps them to.
 */
package jp.co.alravel.macaron.ark.st.extensions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The change colouring of the ST product screens: chart line by the sign of the change, rate blink by its direction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeColouringTest {

    /**
     * Wraps the application in the white ST theme so that the ST_ attributes used below can be
     * resolved.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ST_AppTheme_White);

    /**
     * Resolves the attribute through the theme, following references, to a colour resource id and
     * then reads that colour. Every assertion compares against this value.
     */
    private int color(int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return context.getColor(value.resourceId);
    }

    @Test
    public void chartLineTakesThePositiveNegativeOrNeutralColour() {
        // A positive change (3) maps to the positive colour and a negative one (-1) to the
        // negative colour. Both zero and null map to the neutral colour.
        assertEquals(color(R.attr.ST_chartLinePositive), ChartExtensionsKt.getChartLineColor(3, context));
        assertEquals(color(R.attr.ST_chartLineNegative), ChartExtensionsKt.getChartLineColor(-1, context));
        assertEquals(color(R.attr.ST_chartLineNone), ChartExtensionsKt.getChartLineColor(0, context));
        assertEquals(color(R.attr.ST_chartLineNone), ChartExtensionsKt.getChartLineColor(null, context));
    }

    @Test
    public void rateBlinksUpOrDownOnlyWhenTradableAndFadesBackToTheDefault() {
        int up = R.attr.ST_textPositiveColor, down = R.attr.ST_textNegativeColor, normal = R.attr.ST_defaultTextColor;
        TextView rate = new TextView(context);
        int before = rate.getCurrentTextColor();
        // With the last flag false the colour is left as it was, and so is it for a null direction
        // with the flag true. The test expects neither call to change the TextView's default
        // colour.
        BlinkTextKt.setStateTextColor(rate, true, up, down, normal, false);
        BlinkTextKt.setStateTextColor(rate, null, up, down, normal, true);
        assertEquals(before, rate.getCurrentTextColor());

        // true means up and false means down, and each is shown in its colour straight away.
        BlinkTextKt.setStateTextColor(rate, true, up, down, normal, true);
        assertEquals(color(up), rate.getCurrentTextColor());
        BlinkTextKt.setStateTextColor(rate, false, up, down, normal, true);
        assertEquals(color(down), rate.getCurrentTextColor());
        // Advancing the main looper by one second runs the pending change back, after which the
        // text is in the default colour again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(color(normal), rate.getCurrentTextColor());
    }
}
