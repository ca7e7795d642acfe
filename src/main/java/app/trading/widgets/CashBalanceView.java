/*
 * Shows cash balances for the default order symbol in its settlement currency and its trade
 * currency, each as an amount and an unsettled amount under a currency label. updateBalances reads
 * the symbol from Property and the login state from Session on every call. The two lists are read
 * only while logged in; logged out, all four values are blanked. The view fields are used without
 * null checks and must be set before either method is called.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class CashBalanceView extends LinearLayout {

  /** 余力(注文取引通貨) */
  protected NumberTextView tradeAmountView;

  /** 未決裁通貨取引金額(注文取引通貨) */
  protected NumberTextView tradeNoSettlingView;

  /** 余力(注文決裁通貨) */
  protected NumberTextView settlementAmountView;

  /** 未決裁通貨取引金額(注文決裁通貨) */
  protected NumberTextView settlementNoSettlingView;

  protected TextView tradeCurrencyLabel;
  protected TextView settlementCurrencyLabel;

  public CashBalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CashBalanceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CashBalanceView(Context context) {
    super(context);
  }

  /**
   * Turns off automatic colouring on all four number views.
   */
  protected void disableAutoColor() {
    settlementAmountView.setAutoColorEnabled(false);
    settlementNoSettlingView.setAutoColorEnabled(false);
    tradeAmountView.setAutoColorEnabled(false);
    tradeNoSettlingView.setAutoColorEnabled(false);
  }

  /**
   * Both sides follow the same rule. Logged in with a null amount, the currency's zero quantity is
   * shown as both the amount and the unsettled amount. Logged in otherwise, the list's two values
   * are copied. Logged out, both are set to null.
   */
  public void updateBalances(
      CashBalanceList settlementBalanceList, CashBalanceList tradeBalanceList
  ) {
    Symbol symbol = Property.getDefaultOrderSymbol();

    // OTC/FXは非表示
    if (symbol.getCategoryType() == SymbolCategoryType.OTCFX) {
      // Returns before touching labels or values, so an OTCFX symbol leaves whatever the view
      // showed last.
      return;
    }

    settlementCurrencyLabel.setText(symbol.getSettlementCurrency().getCurrencyName());

    if (Session.getInstance().isLogin()) {
      if (settlementBalanceList.getAmount() == null) {
        // CashBalanceListのgetAmountがnullの場合はゼロ値を設定
        settlementAmountView.setValue(symbol.getSettlementCurrency().getZeroQuantity());
        settlementNoSettlingView.setValue(settlementAmountView.getValue());
      } else {
        settlementAmountView.setValue(settlementBalanceList.getAmount());
        settlementNoSettlingView.setValue(settlementBalanceList.getNoSettlingAmount());
      }
    } else {
      settlementAmountView.setValue((BigDecimal) null);
      settlementNoSettlingView.setValue((BigDecimal) null);
    }

    tradeCurrencyLabel.setText(symbol.getTradeCurrency().getCurrencyName());
    if (Session.getInstance().isLogin()) {
      if (tradeBalanceList.getAmount() == null) {
        tradeAmountView.setValue(symbol.getTradeCurrency().getZeroQuantity());
        tradeNoSettlingView.setValue(tradeAmountView.getValue());
      } else {
        tradeAmountView.setValue(tradeBalanceList.getAmount());
        tradeNoSettlingView.setValue(tradeBalanceList.getNoSettlingAmount());
      }
    } else {
      tradeAmountView.setValue((BigDecimal) null);
      tradeNoSettlingView.setValue((BigDecimal) null);
    }
  }
}
