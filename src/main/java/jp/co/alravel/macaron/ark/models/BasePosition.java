/*
 * Base for open positions that derives profit and loss from the latest quote and from the
 * execution rate, quantity, swap and commission each subclass supplies. Setting a rate or the
 * order quantity recalculates unrealized, position and approximate P/L in that order. Each
 * calculation returns early when an input is missing, leaving the value stored earlier in place.
 * Pairs without the base currency need a second conversion rate, whose mid value scales the P/L.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public abstract class BasePosition extends BaseModel {
  /** 評価レート */
  protected Rate latestEvaluationRate;
  /** 円→基準通貨換算レート */
  protected Rate convertToYenRate;
  /** 発注数量 */
  protected BigDecimal orderQuantity;
  /** 評価損益（概算） */
  protected BigDecimal approximatePl;
  /** 評価損益 */
  protected BigDecimal positionPl;
  /** 未確定損益（未実現損益） */
  private BigDecimal spotPl;

  /**
   * @return 約定レート
   */
  public abstract BigDecimal getExecutionRate();
  /**
   * @return 約定レート（切り捨て前）
   */
  public BigDecimal getExecutionRateNoRounding() {
    // By default this is the rounded execution rate; a subclass that holds an unrounded rate can
    // override it so the P/L calculations below use the finer value.
    return getExecutionRate();
  }

  public abstract BigDecimal getSwapAmount();
  public abstract BigDecimal getEvaluationRate();
  /**
   * Zero by default, so the approximate P/L adds nothing for commission unless a subclass
   * overrides this.
   */
  public BigDecimal getTradeCommision() {
    return BigDecimal.ZERO;
  }

  public abstract BigDecimal getUnExecutedQuantity();
  public abstract Symbol getSymbol();
  public abstract BuySellType getBuySellType();

  /**
   * 損益計算し、フィールドに格納する。
   */
  private void recalculatePl() {
    // Order matters: calcApproximatePl reads positionPl, so calcPositionPl must run before it.
    calcSpotPl();
    calcPositionPl();
    calcApproximatePl();
  }

  protected BigDecimal getRateDifference() {
    return computeRateDifference(getBuySellType(), latestEvaluationRate, getExecutionRate());
  }

  /**
   * レート差分を計算する。（切り捨て前の約定レートを使用）
   *
   * @return レート差分
   */
  protected BigDecimal getRateDifferenceNoRounding() {
    return computeRateDifference(getBuySellType(), latestEvaluationRate, getExecutionRateNoRounding());
  }

  private static BigDecimal computeRateDifference(BuySellType buySellType, Rate latestEvaluationRate, BigDecimal executionRate) {
    // Buys close at the bid and sells at the ask. Example: a buy executed at 100.00 with bid
    // 101.50 gives 1.50, and a sell executed at 100.00 with ask 101.50 gives -1.50. A null rate or
    // side throws here, so callers check first.
    BigDecimal rateDifference = BuySellType.BUY.equals(buySellType) ?
      latestEvaluationRate.getBid().subtract(executionRate) :
      executionRate.subtract(latestEvaluationRate.getAsk());
    return rateDifference;
  }

  /**
   * 未確定損益（未実現損益）を計算する。
   */
  void calcSpotPl() {
    Symbol symbol = getSymbol();
    Currency settlementCurrency = null;
    if (symbol != null) {
      settlementCurrency = symbol.getSettlementCurrency();
    }

    // The settlement currency is needed for the rounding step, so a missing symbol or currency
    // skips the update.
    if (latestEvaluationRate == null || latestEvaluationRate.getBid() == null
        || latestEvaluationRate.getAsk() == null || symbol == null || getExecutionRateNoRounding() == null
        || settlementCurrency == null) {
      return;
    }

    // 未確定損益（未実現損益）を計算する。
    // レート差分 = （売りの場合）約定レート－Ask気配値
    //             （買いの場合）Bid気配値－約定レート
    // レート差分は切り捨て前の約定レートを指定する。
    BigDecimal spotPl = getRateDifferenceNoRounding().multiply(getUnExecutedQuantity());
    spotPl = PriceCalculator.roundQuantityFloor(settlementCurrency, spotPl);
    setSpotPl(spotPl);
  }

  /**
   * ポジション損益を計算する。
   */
  void calcPositionPl() {
    Symbol symbol = getSymbol();

    // The conversion rate is required only when the pair does not contain the base currency.
    if (latestEvaluationRate == null || latestEvaluationRate.getBid() == null
        || latestEvaluationRate.getAsk() == null || symbol == null ||
        (! symbol.isContainBaseCurrency() && convertToYenRate == null)
        || getExecutionRateNoRounding() == null) {
      return;
    }

    // ポジション損益を計算する。
    // レート差分 = （売りの場合）約定レート－Ask気配値
    //             （買いの場合）Bid気配値－約定レート
    // ポジション損益 = レート差分 ✕ 未決済数量
    BigDecimal positionPl = getRateDifferenceNoRounding().multiply(getUnExecutedQuantity());

    // 基準通貨を含まない通貨ペアの場合は換算レートの仲値を掛ける
    if (!getSymbol().isContainBaseCurrency()) {
      // Example: a difference of 1.50 times 1000 units is 1500; with a mid of 0.9 this becomes
      // 1350.
      positionPl = positionPl.multiply(convertToYenRate.getNrMid());
    }
    // ROUND_FLOOR rounds toward negative infinity, so a loss of -12.3 is stored as -13, not -12.
    setPositionPl(positionPl.setScale(0, BigDecimal.ROUND_FLOOR));
  }

  /**
   * 概算評価損益を計算する。
   */
  void calcApproximatePl() {
    // 概算評価損益 = ポジション損益 + スワップ + 取引手数料
    if (getPositionPl() == null ||
        // スワップがnullの場合
        getSwapAmount() == null ||
        // 取引手数料がnullの場合
        getTradeCommision() == null) {
      // A null swap or commission, or a position P/L not yet computed, leaves approximatePl as it
      // was.
      return;
    }

    BigDecimal approcateProfitLoss = getPositionPl().add(getSwapAmount()).add(getTradeCommision());
    setApproximatePl(approcateProfitLoss);
  }

  /**
   * 概算評価損益を指定した数量を使って計算する。
   *
   * @param quantity 数量
   * @return 概算評価損益
   */
  public BigDecimal calcApproximatePlByQuantity(BigDecimal quantity) {
    // Repeats the position and approximate P/L steps for any quantity, but returns the result
    // instead of storing it, and returns null rather than skipping when an input is missing.
    Symbol symbol = getSymbol();

    if (latestEvaluationRate == null || latestEvaluationRate.getBid() == null
        || latestEvaluationRate.getAsk() == null || symbol == null ||
        (! symbol.isContainBaseCurrency() && convertToYenRate == null)
        // スワップがnullの場合
        || getSwapAmount() == null
        // 取引手数料がnullの場合
        || getTradeCommision() == null
        || getExecutionRateNoRounding() == null) {
      return null;
    }

    // 概算評価損益を計算する。
    // レート差分 = （売りの場合）約定レート－Ask気配値
    //             （買いの場合）Bid気配値－約定レート
    // ポジション損益 = レート差分 ✕ 数量
    // 概算評価損益 = ポジション損益 + スワップ + 取引手数料
    BigDecimal profitLoss = getRateDifferenceNoRounding().multiply(quantity);

    // 基準通貨を含まない通貨ペアの場合は換算レートの仲値を掛ける
    if (!getSymbol().isContainBaseCurrency()) {
      profitLoss = profitLoss.multiply(convertToYenRate.getNrMid());
    }

    // ポジション損益（小数点以下切り捨て）
    profitLoss = profitLoss.setScale(0, BigDecimal.ROUND_FLOOR);

    // 概算評価損益
    profitLoss = profitLoss.add(getSwapAmount()).add(getTradeCommision());
    return profitLoss;
  }

  /**
   * 評価レート（＋円→基準通貨換算レート）設定
   *
   * @param latestEvaluationRate 評価レート
   */
  public void setRate(Rate latestEvaluationRate) {
    Symbol symbol = getSymbol();
    if (symbol == null) {
      return;
    }

    // 渡されたレートは評価レートか、それとも円→基準通貨換算レートかを判定する。
    Symbol targetSymbol = latestEvaluationRate.getSymbol();

    // A rate for this symbol becomes the evaluation rate and one for the symbol's conversion pair
    // becomes the conversion rate; any other rate changes neither field but still triggers
    // recalculation. A null argument throws before this check.
    if (targetSymbol.equals(symbol)) {
      // 評価レートの場合
      this.latestEvaluationRate = latestEvaluationRate;

    } else if (targetSymbol.equals(symbol.getConvertToBaseCurrencySymbol())) {
      // 円→基準通貨換算レートの場合
      this.convertToYenRate = latestEvaluationRate;
    }

    // 損益再計算
    recalculatePl();
  }

  /**
   * 評価レート（＋円→基準通貨換算レート）設定
   *
   * @param latestEvaluationRate 評価レート
   * @param convertToYenRate 円→基準通貨換算レート
   */
  public void setRate(Rate latestEvaluationRate, Rate convertToYenRate) {
    if (getSymbol() == null) {
      return;
    }
    // Null arguments keep the rates already stored, so either rate can be updated on its own.
    if (latestEvaluationRate != null) {
      this.latestEvaluationRate = latestEvaluationRate;
    }
    if (convertToYenRate != null) {
      this.convertToYenRate = convertToYenRate;
    }

    // 損益再計算
    recalculatePl();
  }

  /**
   * 発注数量設定
   *
   * @param orderQuantity 発注数量
   */
  public void setOrderQuantity(BigDecimal orderQuantity) {
    // Recalculates all P/L fields with the rates currently stored.
    this.orderQuantity = orderQuantity;

    // 損益再計算
    recalculatePl();

  }
}
