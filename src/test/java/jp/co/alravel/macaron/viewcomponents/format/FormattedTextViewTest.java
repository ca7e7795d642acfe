/*
 * Checks how NumberTextView and DateTextView turn values into text: scale and thousands grouping,
 * unit suffix, colour by sign, date pattern and the text shown for null. Each test builds a fresh
 * view on the application context and reads back getText or the current text colour right after
 * each setter.
 */
package jp.co.alravel.macaron.viewcomponents.format;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Formatting of amounts, rates and dates in the shared text views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattedTextViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numbersFollowTheDisplayScaleUnitAndNullString() {
        NumberTextView view = new NumberTextView(context, null);
        // Without a fixed format the value's own scale is shown, capped by the maximum scale.
        view.setMaxScale(3);
        view.setValue(new BigDecimal("12.34567"));
        // Five decimals cut to three gives 12.345, not 12.346, so the cap truncates instead of
        // rounding half up.
        assertEquals("12.345", view.getText().toString());
        view.setValue(new BigDecimal("1E+3"));
        // A value in exponent form still shows as plain grouped digits without decimals.
        assertEquals("1,000", view.getText().toString());

        // A fixed scale rounds down and groups thousands; the unit follows the number.
        view.setScale(2);
        view.setUnit(" BTC");
        view.setValue(new BigDecimal("1234.567"));
        assertEquals("1,234.56 BTC", view.getText().toString());
        // compareTo is used because the stored value may carry another scale than 1234.56 while
        // being equal in value.
        assertEquals(0, new BigDecimal("1234.56").compareTo(view.getValue()));

        view.setValue((BigDecimal) null);
        assertEquals("--", view.getText().toString());
    }

    @Test
    public void autoColorFollowsTheSignOfTheValue() {
        NumberTextView view = new NumberTextView(context, null);
        view.setAutoColorEnabled(true);
        view.setValue(new BigDecimal("-3"));
        assertEquals(ContextCompat.getColor(context, R.color.text_color_minus), view.getCurrentTextColor());
        view.setValue(new BigDecimal("5"));
        assertEquals(ContextCompat.getColor(context, R.color.text_color_plus), view.getCurrentTextColor());
        view.setValue(BigDecimal.ZERO);
        // Zero counts as neither sign and keeps the default colour.
        assertEquals(ContextCompat.getColor(context, R.color.text_color_default), view.getCurrentTextColor());
    }

    @Test
    public void datesUseTheFormatAndNullString() {
        DateTextView view = new DateTextView(context, null);
        view.setFormat("yyyy/MM/dd HH:mm");
        // GregorianCalendar months start at 0, so month 0 is January; the date is built and
        // formatted in the same default time zone, so the hour comes back unchanged.
        view.setDate(new GregorianCalendar(2024, 0, 31, 9, 5).getTime());
        assertEquals("2024/01/31 09:05", view.getText().toString());
        view.setNullString("-");
        view.setDate(null);
        assertEquals("-", view.getText().toString());
    }
}
