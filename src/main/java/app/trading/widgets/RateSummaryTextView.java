/*
 * Shows an execution rate and a total profit or loss in two number views, writing a literal dash
 * instead of a value when either figure is null.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class RateSummaryTextView extends LinearLayout {

  /** 取得レート */
  protected NumberTextView executionRateView;

  /** 決済約定時の損益 */
  protected NumberTextView totalPlView;

  /**
   * コンストラクタ.
   */
  public RateSummaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RateSummaryTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RateSummaryTextView(Context context) {
    super(context);
  }

  /**
   * Null shows the dash text rather than passing null on to the number view.
   */
  public void setExecutionRate(BigDecimal rate) {
    if (rate != null) {
      executionRateView.setValue(rate);
    } else {
      executionRateView.setText("-");
    }
  }

  /**
   * Same dash rule as setExecutionRate.
   */
  public void setTotalPl(BigDecimal totalPl) {
    if (totalPl != null) {
      totalPlView.setValue(totalPl);
    } else {
      totalPlView.setText("-");
    }
  }

}
