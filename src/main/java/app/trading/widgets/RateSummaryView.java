/*
 * Shows an execution rate and a total profit or loss by handing each BigDecimal, null included,
 * straight to its number view; unlike RateSummaryTextView, it adds no placeholder of its own. Both
 * fields must be set before either setter runs.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class RateSummaryView extends LinearLayout {

  /** 取得レート */
  protected NumberTextView executionRateView;

  /** 決済約定時の損益 */
  protected NumberTextView totalPlView;

  public RateSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RateSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RateSummaryView(Context context) {
    super(context);
  }

  public void setExecutionRate(BigDecimal rate) {
    executionRateView.setValue(rate);
  }

  public void setTotalPl(BigDecimal totalPl) {
    totalPlView.setValue(totalPl);
  }
}
