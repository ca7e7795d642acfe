/*
 * Interface for showing and hiding loading, retrying, and dismissing a page.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

public interface PageActions {

    void showLoading();

    void hideLoading();

    void onRetry();

    void onDismiss();
}
