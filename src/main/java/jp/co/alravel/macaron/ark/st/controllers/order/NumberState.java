package jp.co.alravel.macaron.ark.st.controllers.order;

import java.math.BigDecimal;

/**
 * Redeclares the inherited methods unchanged. withDot returns a NumberPadState, not necessarily
 * another NumberState.
 */
public interface NumberState extends NumberPadState {
    /**
     * Get the current number value.
     */
    @Override
    BigDecimal getNumber();

    /**
     * Get the text representation.
     */
    @Override
    String getText();

    /**
     * Transition to next state.
     */
    @Override
    NumberPadState nextState(
        NumberPadListener listener,
        NumberPadInput numberPadInput
    );

    /**
     * Returns the state with a decimal point added.
     */
    NumberPadState withDot();
}
