/*
 * Interface for reporting a selected tab index and registering a ResultCallback.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

public interface CallbackRegistry {
    void onTabSelected(int tabIndex);

    void setCallback(ResultCallback callback);
}
