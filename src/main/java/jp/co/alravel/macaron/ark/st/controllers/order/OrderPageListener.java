/*
 * Callback with five notifications, one of which carries an int step index.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

public interface OrderPageListener {

    void onPrimary();

    void onSecondary();

    void onCancelled();

    void onStepChanged(int index);

    void onClose();
}
