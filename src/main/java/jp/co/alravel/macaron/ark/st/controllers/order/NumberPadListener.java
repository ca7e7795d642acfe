/*
 * Callback that takes a NumberPadState and returns a boolean.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

public interface NumberPadListener {

    boolean onNumberPadInput(NumberPadState state);
}
