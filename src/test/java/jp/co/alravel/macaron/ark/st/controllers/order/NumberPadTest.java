/*
 * Unit tests for the order input's number pad, which drive its state objects with a short list of
 * keys and check the text, number and state class they end in. The press helper turns each key
 * into an input and passes it to the current state's nextState together with a listener. That
 * listener either accepts every state or is an OrderNumberPadValidator, so the same keys can end
 * in different states depending on what the listener refuses.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** The order input's number pad: its state machine and the validator that accepts or refuses a state. */
public class NumberPadTest {

    /**
     * Keys are applied in order, and each step replaces state with what nextState returns. An
     * Integer becomes a DigitInput, the string "." becomes the EraseInput instance, and any other
     * object, such as "C", becomes the ClearInput instance.
     */
    private static NumberPadState press(NumberPadState state, NumberPadListener listener, Object... keys) {
        for (Object key : keys) {
            NumberPadInput input;
            if (key instanceof Integer) input = new NumberPadInput.DigitInput((Integer) key);
            else if (".".equals(key)) input = NumberPadInput.EraseInput.INSTANCE;
            else input = NumberPadInput.ClearInput.INSTANCE;
            state = state.nextState(listener, input);
        }
        return state;
    }

    @Test
    public void digitsDotAndFractionBuildTheNumberAndBackspaceUndoesThem() {
        NumberPadListener acceptAll = s -> true;
        // Trace: the leading 0 leaves the zero state, 1 and 2 give "12", "." gives "12.", and 5
        // and 0 give "12.50". The trailing zero is kept in both the text and the BigDecimal's
        // scale.
        NumberPadState state = press(StateZero.INSTANCE, acceptAll, 0, 1, 2, ".", 5, 0);
        assertTrue(state instanceof StateFraction);
        assertEquals("12.50", state.getText());
        assertEquals(new BigDecimal("12.50"), state.getNumber());

        // Each "C" removes one character from the end: "12.50" becomes "12.5", then "12.".
        state = press(state, acceptAll, "C", "C");
        assertTrue(state instanceof StateDigitsEndedDot);
        assertEquals("12.", state.getText());
        // The three presses go "12." to "12" to "1" to "0", and the test expects that last state
        // to be the shared StateZero singleton itself.
        state = press(state, acceptAll, "C", "C", "C");
        assertSame(StateZero.INSTANCE, state);
        assertEquals("0", state.getText());
    }

    @Test
    public void validatorRefusesTooManyDigitsAndADotForWholeUnits() {
        // Amount in yen: at most 1000, whole yen.
        OrderNumberPadValidator amount = new OrderNumberPadValidator(BigDecimal.ONE, new BigDecimal("1000"), BigDecimal.ONE);
        // The fifth digit is refused, so the state stays at "1234", and pressing "." on it is
        // refused as well.
        NumberPadState state = press(StateZero.INSTANCE, amount, 1, 2, 3, 4, 5);
        assertEquals("1234", state.getText());
        assertEquals("1234", press(state, amount, ".").getText());

        // Quantity: at most 100.5, in steps of 0.1.
        OrderNumberPadValidator quantity = new OrderNumberPadValidator(new BigDecimal("0.1"), new BigDecimal("100.5"), new BigDecimal("0.1"));
        // With a 0.1 step the second fractional digit is refused, which leaves "12.3".
        state = press(StateZero.INSTANCE, quantity, 1, 2, ".", 3, 4);
        assertEquals("12.3", state.getText());
        assertFalse(quantity.onNumberPadInput(new StateDigits(java.util.Arrays.asList(1, 2, 3, 4))));
        assertTrue(quantity.onNumberPadInput(new StateDigitsEndedDot(java.util.Arrays.asList(1, 2))));
    }
}
