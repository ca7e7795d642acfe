/*
 * Describes one chart request: a symbol, a bar interval, a bar count and a bid/ask side. Equality
 * and hashing cover all four values, which lets it act as a subscription key in STChartSubscriber.
 * That class reads the package-private fields directly when it creates chart data. The setters
 * change fields that equals and hashCode read, so a key must not be modified while it sits in a
 * hashed collection.
 */
package jp.co.alravel.macaron.ark.st.subscriber;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Symbol;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class STChartSubscriberParam implements Serializable {

  /**
   * Package-private, so STChartSubscriber in the same package reads these fields without the
   * getters.
   */
  Symbol                       symbol;
  AbstractTimeDataset.Interval barType;
  /**
   * STChartSubscriber uses this both when requesting chart data and as the limit when appending
   * diff updates.
   */
  int                          barCount;
  BidAskType                   bidAskType;

  /**
   * Stores the values as given, with no checks. Null object arguments are kept, and equals treats
   * two such nulls as equal.
   */
  public STChartSubscriberParam(Symbol symbol, AbstractTimeDataset.Interval barType, int barCount,
      BidAskType bidAskType) {
    this.symbol = symbol;
    this.barType = barType;
    this.barCount = barCount;
    this.bidAskType = bidAskType;
  }

  /**
   * equals asks the other object this question, so a subclass overriding it can refuse equality
   * with this class in both directions.
   */
  protected boolean canEqual(Object other) {
    return other instanceof STChartSubscriberParam;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof STChartSubscriberParam)) {
      return false;
    } else {
      final STChartSubscriberParam other = (STChartSubscriberParam) o;
      if (!other.canEqual(this)) {
        return false;
      } else if (this.getBarCount() != other.getBarCount()) {
        return false;
      } else {
        final Object this$symbol = this.getSymbol();
        final Object other$symbol = other.getSymbol();
        // Two null symbols count as equal, but a null and a non-null symbol do not.
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
          return false;
        } else {
          final Object this$barType = this.getBarType();
          final Object other$barType = other.getBarType();
          if (this$barType == null ? other$barType != null : !this$barType.equals(other$barType)) {
            return false;
          } else {
            final Object this$bidAskType = this.getBidAskType();
            final Object other$bidAskType = other.getBidAskType();
            if (this$bidAskType == null ? other$bidAskType != null : !this$bidAskType.equals(other$bidAskType)) {
              return false;
            } else {
              return true;
            }
          }
        }
      }
    }
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    // The hash starts at 1 and multiplies by 59 before adding each field. For example, barCount
    // 100 with all three object fields null gives ((1*59+100)*59+43)*59+43, then times 59 plus 43
    // again, which is 32807524.
    result = result * PRIME + this.getBarCount();
    final Object $symbol = this.getSymbol();
    // A null field adds 43, which agrees with equals treating two nulls as equal.
    result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
    final Object $barType = this.getBarType();
    result = result * PRIME + ($barType == null ? 43 : $barType.hashCode());
    final Object $bidAskType = this.getBidAskType();
    result = result * PRIME + ($bidAskType == null ? 43 : $bidAskType.hashCode());
    return result;
  }

  public int getBarCount() {
    return this.barCount;
  }

  public AbstractTimeDataset.Interval getBarType() {
    return this.barType;
  }

  public BidAskType getBidAskType() {
    return this.bidAskType;
  }

  public Symbol getSymbol() {
    return this.symbol;
  }

  public void setBarCount(final int barCount) {
    this.barCount = barCount;
  }

  public void setBarType(final AbstractTimeDataset.Interval barType) {
    this.barType = barType;
  }

  public void setBidAskType(final BidAskType bidAskType) {
    this.bidAskType = bidAskType;
  }

  public void setSymbol(final Symbol symbol) {
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return "STChartSubscriberParam(symbol=" + this.getSymbol() + ", barType=" + this.getBarType() + ", barCount="
        + this.getBarCount() + ", bidAskType=" + this.getBidAskType() + ")";
  }
}
