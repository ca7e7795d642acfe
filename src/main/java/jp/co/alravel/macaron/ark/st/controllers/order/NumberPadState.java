package jp.co.alravel.macaron.ark.st.controllers.order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Extends Serializable, so every field of an implementation must be serializable or transient for
 * serialization to succeed.
 */
public interface NumberPadState extends Serializable {

    /**
     * Get the current number value.
     */
    BigDecimal getNumber();

    /**
     * Get the text representation for display.
     */
    String getText();

    /**
     * Transition to next state based on input.
     *
     * @param listener The number pad listener
     * @param numberPadInput The input from the numpad
     * @return The next state
     */
    NumberPadState nextState(NumberPadListener listener, NumberPadInput numberPadInput);
}
