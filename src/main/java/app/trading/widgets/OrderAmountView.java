/*
 * Displays an order's amount, quantity times a price, rounded to the settlement currency's
 * quantity digits. updateAmount takes the ask or the bid from a Rate according to the order side;
 * updateAmountForSymbol takes a ready price. Both write only when the symbol matches Property's
 * default order symbol, and otherwise leave the shown amount untouched.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class OrderAmountView extends LinearLayout {
  protected NumberTextView amountView;

  public OrderAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public OrderAmountView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OrderAmountView(Context context) {
    super(context);
  }

  /**
   * A null currency or rate gives null. Callers pass a null currency whenever quantity is null, so
   * a missing quantity is never multiplied. For example, 0.5 at 4000000 gives 2000000.0 before
   * scaling.
   */
  private BigDecimal calculateAmount(Currency currency, BigDecimal quantity, BigDecimal rate) {
    if (currency == null || rate == null) {
      return null;
    }

    BigDecimal orderAmount = quantity.multiply(rate);
    return TradeDisplayUtils.scaleToQuantityDigits(currency, orderAmount);
  }

  /**
   * 注文金額を更新する。 Rateから金額を計算する。
   */
  public void updateAmount(
      BuySellType buySellType, BigDecimal quantity, Rate rate, boolean isRateClosed
  ) {
    // A closed rate or a missing side blanks the amount, whatever the symbol.
    if (isRateClosed || buySellType == null) {
      amountView.setValue((BigDecimal) null);
      return;
    }

    if (rate != null && rate.getSymbol().equals(Property.getDefaultOrderSymbol())) {
      Currency currency = null;
      if (quantity != null) {
        currency = rate.getSymbol().getSettlementCurrency();
      }
      // BUY prices at the ask; any other side uses the bid.
      if (buySellType == BuySellType.BUY) {
        amountView.setValue(calculateAmount(currency, quantity, rate.getAsk()));
      } else {
        amountView.setValue(calculateAmount(currency, quantity, rate.getBid()));
      }
    }
  }

  /**
   * 注文金額を更新する。 取得したBigDecimalのレートから金額を計算する。
   */
  public void updateAmountForSymbol(Symbol symbol, BigDecimal quantity, BigDecimal rate) {
    // A null symbol passes this check but leaves currency null, so the amount is cleared.
    if (symbol == null || symbol.equals(Property.getDefaultOrderSymbol())) {
      Currency currency = null;
      if (quantity != null && symbol != null) {
        currency = symbol.getSettlementCurrency();
      }
      amountView.setValue(calculateAmount(currency, quantity, rate));
    }
  }

  protected void disableAutoColor() {
    amountView.setAutoColorEnabled(false);
  }
}
