/*
 * Shows one chart bar's date and its open, high, low and close prices, and tints each price by how
 * it moved. configure picks the date format from the bar interval and the decimal scale from the
 * symbol's rate digits. showBar or showBarWithPrevious then fills the five views, and clear
 * empties them. Every method assumes the date view and the four price views are already assigned.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.chart.series.OhlcItem;
import app.theme.ResourceUtils;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class BarInfoView extends LinearLayout {

  protected DateTextView dateView;

  protected NumberTextView openView;

  protected NumberTextView highView;

  protected NumberTextView lowView;

  protected NumberTextView closeView;

  public BarInfoView(Context context) {
    super(context);
  }

  public BarInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BarInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Maps the sign of delta to a theme color attribute; callers pass previous minus current. Zero
   * gives the stable color, a positive delta (the price dropped) the fall color, and a negative
   * one the rise color. For example, previous 100 and current 105 give -5, so the view takes the
   * rise color.
   */
  private void setChangeColor(NumberTextView view, double delta) {
    int attr;
    if (delta == 0d) {
      attr = R.attr.stableTextColor;
    } else if (delta > 0) {
      attr = R.attr.fallTextColor;
    } else {
      attr = R.attr.riseTextColor;
    }

    ResourceUtils.setTextColorFromAttr(view, attr);
  }

  private void setBarTimestamp(String format) {
    dateView.setFormat(format);
  }

  private void setScale(int scale) {
    openView.setScale(scale);
    highView.setScale(scale);
    lowView.setScale(scale);
    closeView.setScale(scale);
  }

  public void clear() {
    dateView.setDate(null);
    openView.setValue((BigDecimal) null);
    highView.setValue((BigDecimal) null);
    lowView.setValue((BigDecimal) null);
    closeView.setValue((BigDecimal) null);
  }

  public void configure(AbstractTimeDataset.Interval interval, Symbol symbol) {
    setBarType(interval);
    setSymbol(symbol);
  }

  public void showBar(OhlcItem ohlc) {
    showBarWithPrevious(ohlc, null);
  }

  /**
   * ohlc must be non-null. Prices are compared only when prev has the same date as ohlc, meaning a
   * refresh of the same bar. With no prev (as from showBar) or a different date, every price
   * resets to the stable color.
   */
  public void showBarWithPrevious(OhlcItem ohlc, OhlcItem prev) {
    dateView.setDate(ohlc.date);
    openView.setValue(ohlc.open);
    highView.setValue(ohlc.high);
    lowView.setValue(ohlc.low);
    closeView.setValue(ohlc.close);

    if (prev != null && prev.date.equals(ohlc.date)) {
      setChangeColor(openView, prev.open - ohlc.open);
      setChangeColor(highView, prev.high - ohlc.high);
      setChangeColor(lowView, prev.low - ohlc.low);
      setChangeColor(closeView, prev.close - ohlc.close);
    } else {
      setChangeColor(openView, 0);
      setChangeColor(highView, 0);
      setChangeColor(lowView, 0);
      setChangeColor(closeView, 0);
    }
  }

  public void setBarType(AbstractTimeDataset.Interval interval) {
    Resources r = getContext().getResources();
    int res;
    // Switching on a null interval throws NullPointerException. DAY and WEEK share one format,
    // MONTH has its own, and every other interval falls to the default format.
    switch (interval) {
      case DAY:
      case WEEK:
        res = R.string.single_chart_bar_date_time_format_day_week;
        break;
      case MONTH:
        res = R.string.single_chart_bar_date_time_format_month;
        break;
      default:
        res = R.string.single_chart_bar_date_time_format;
        break;
    }

    setBarTimestamp(r.getString(res));
  }

  public void setSymbol(Symbol symbol) {
    setScale(symbol.getRateDecimalDigits());
  }
}
