/*
 * Holds one row of a product list: a symbol, its chart data and rate, and a stableIds number.
 * Equality is by value over all four fields, together with whatever BaseModel.equals compares. The
 * fields are set through setters after construction. equals, hashCode and toString all read
 * through the getters, so they stay in step with each other.
 */
package jp.co.alravel.macaron.ark.st.models;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public class STProductListItem extends BaseModel {

  private Symbol symbol;

  private ChartData chartData;

  private Rate rate;

  public ChartData getChartData() {
    return chartData;
  }

  public Rate getRate() {
    return rate;
  }

  /**
   * Compared in equals and mixed into hashCode. No constructor sets it, so it stays 0 until
   * setStableIds is called.
   */
  private long          stableIds;

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof STProductListItem;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof STProductListItem)) {
      return false;
    } else {
      final STProductListItem other = (STProductListItem) o;
      if (!other.canEqual(this)) {
        return false;
      } else if (!super.equals(o)) {
        return false;
      } else if (this.getStableIds() != other.getStableIds()) {
        return false;
      } else {
        final Object this$symbol = this.getSymbol();
        final Object other$symbol = other.getSymbol();
        // Null-safe comparison: two null symbols count as equal, but a null and a non-null symbol
        // do not.
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
          return false;
        } else {
          final Object this$chartData = this.getChartData();
          final Object other$chartData = other.getChartData();
          if (this$chartData == null ? other$chartData != null : !this$chartData.equals(other$chartData)) {
            return false;
          } else {
            final Object this$rate = this.getRate();
            final Object other$rate = other.getRate();
            if (this$rate == null ? other$rate != null : !this$rate.equals(other$rate)) {
              return false;
            } else {
              return true;
            }
          }
        }
      }
    }
  }

  public long getStableIds() {
    return this.stableIds;
  }

  public Symbol getSymbol() {
    return this.symbol;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = super.hashCode();
    final long $stableIds = this.getStableIds();
    // Folds the 64-bit value into an int by XOR of its high and low halves. For example, stableIds
    // of (1L << 32) | 5 gives 1 ^ 5 = 4 as the term mixed in.
    result = result * PRIME + (int) ($stableIds >>> 32 ^ $stableIds);
    final Object $symbol = this.getSymbol();
    // A null field adds the constant 43, which agrees with equals treating two nulls as equal.
    result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
    final Object $chartData = this.getChartData();
    result = result * PRIME + ($chartData == null ? 43 : $chartData.hashCode());
    final Object $rate = this.getRate();
    result = result * PRIME + ($rate == null ? 43 : $rate.hashCode());
    return result;
  }

  public void setChartData(final ChartData chartData) {
    this.chartData = chartData;
  }

  public void setRate(final Rate rate) {
    this.rate = rate;
  }

  public void setStableIds(long stableIds) {
    this.stableIds = stableIds;
  }

  public void setSymbol(final Symbol symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return "STProductListItem(stableIds=" + this.getStableIds() + ", symbol=" + this.getSymbol() + ", chartData="
        + this.getChartData() + ", rate=" + this.getRate() + ")";
  }

}
