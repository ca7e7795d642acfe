/*
 * Callback interface with one no-argument onConfirm notification.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

public interface ConfirmListener {

    void onConfirm();
}
