/*
 * Eight no-argument void callbacks covering refresh, money actions, history, currency, details and
 * closing.
 */
package jp.co.alravel.macaron.ark.st.controllers.asset;

public interface WalletCallbacks {
  void onRefresh();

  void onDepositClick();

  void onWithdrawClick();

  void onTransferClick();

  void onHistoryClick();

  void onCurrencySelected();

  void onShowDetails();

  void onClose();
}
