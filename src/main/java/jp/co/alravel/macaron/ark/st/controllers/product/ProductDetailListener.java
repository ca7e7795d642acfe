/*
 * Callback with five no-argument notifications that return nothing.
 */
package jp.co.alravel.macaron.ark.st.controllers.product;

public interface ProductDetailListener {

	void onRefresh();

	void onExpand();

	void onScrollTop();

	void onShare();

	void onDismiss();
}
