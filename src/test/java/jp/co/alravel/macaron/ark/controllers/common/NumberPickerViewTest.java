/*
 * Checks the number picker in a resumed activity. One test sets minimum, maximum and step, then
 * steps up and down from set values and checks each result against those limits. The other test
 * opens the number pad by tapping the picker's text. It then types keys and checks that the
 * confirmed value respects the digit count of the maximum and the scale of zero.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;

/**
 * The number picker every order and alert screen uses: stepping within its limits, and entry
 * through its number pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberPickerViewTest {

    private FragmentActivity activity;
    private NumberPickerView picker;

    @Before
    public void setUp() {
        // The activity is created, started and resumed so its fragment manager can show the number
        // pad dialog later.
        activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        activity.setTheme(R.style.AppTheme_Default);
        // Built with no XML attributes, so all limits come from the setters in each test.
        picker = new NumberPickerView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(picker);
        activity.setContentView(root);
    }

    @Test
    public void stepsSnapToTheStepAndStayWithinLimits() {
        // The limits are minimum 1, maximum 10.3 and step 0.5.
        picker.setMinValue(new BigDecimal("1"));
        picker.setMaxValue(new BigDecimal("10.3"));
        picker.setStep(new BigDecimal("0.5"));

        // Empty field: either button starts at the lowest step multiple not below the minimum.
        picker.decrementValue();
        // compareTo is used instead of equals so that values such as 1 and 1.0, which differ only
        // in scale, still match.
        assertEquals(0, new BigDecimal("1").compareTo(picker.getValue()));

        picker.accept(new BigDecimal("2.3"));
        picker.incrementValue();
        // 2.3 is not a step multiple, so stepping up goes to the next multiple, 2.5. Stepping down
        // from 2.5 then gives 2.0.
        assertEquals(0, new BigDecimal("2.5").compareTo(picker.getValue()));
        picker.decrementValue();
        assertEquals(0, new BigDecimal("2.0").compareTo(picker.getValue()));

        // The maximum is rounded down to a step multiple (10.3 -> 10.0).
        picker.accept(new BigDecimal("9.8"));
        picker.incrementValue();
        picker.incrementValue();
        // 9.8 steps up to 10.0, and the second step is held at 10.0 instead of reaching 10.5.
        assertEquals(0, new BigDecimal("10.0").compareTo(picker.getValue()));

        picker.accept(new BigDecimal("1"));
        picker.decrementValue();
        // Already at the minimum, stepping down keeps the value at 1.
        assertEquals(0, new BigDecimal("1").compareTo(picker.getValue()));
    }

    @Test
    public void numberPadEntersDigitsWithinTheMaximumDigitCount() {
        picker.setMaxValue(new BigDecimal("500"));
        // A scale of zero allows whole numbers only.
        picker.setMaxScale(0);
        // Tapping the number text opens the pad as a dialog fragment.
        picker.findViewById(R.id.numberText).performClick();
        ShadowLooper.idleMainLooper();

        // The pad is found by the tag its class name gives, after the looper has run the fragment
        // transaction.
        NumberPad pad = (NumberPad) activity.getSupportFragmentManager()
                .findFragmentByTag(NumberPad.class.getName());
        assertNotNull(pad);
        assertTrue(pad.isRegistered());

        // Four nines and a decimal point: only the first three nines fit the three digits of 500.
        int[] keys = {R.id.digit9Button, R.id.digit9Button, R.id.digit9Button, R.id.digit9Button,
                R.id.decimalPointButton};
        for (int key : keys) {
            pad.getDialog().findViewById(key).performClick();
        }
        // Three digits like the maximum are accepted; a fourth digit and a decimal point are not.
        pad.getDialog().findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();

        // The confirmed value is 999, which is above the maximum of 500. Pad entry therefore
        // limits the digit count, not the value.
        assertEquals(0, new BigDecimal("999").compareTo(picker.getValue()));
    }
}
