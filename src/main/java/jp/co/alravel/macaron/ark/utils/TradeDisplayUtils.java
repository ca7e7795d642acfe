/*
 * Computes aggregates over position lists and builds the labels, descriptions and text styling
 * that trade screens show, using string resources, Property flags and per-symbol settings. The
 * three aggregate methods return null for a null or empty list. The two profit-and-loss sums also
 * return null as soon as one position yields no value, so callers must handle null.
 * calcApproximatePlAtRate changes each position's rate while it runs and restores the saved rate
 * after each calculation.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.BasePosition;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

/**
 * ARKレート表示に関するユーティリティクラス
 *
 */
public class TradeDisplayUtils {

  /**
   * 平均約定レート算出メソッド<br>
   * ポジションリストの加重平均により、平均約定レートを算出する。
   *
   * @param positions ポジションリスト
   * @return 平均約定レート
   */
  public static BigDecimal calcAverageExecutionRate(List<Position> positions) {
    // A non-empty list whose orderable quantities sum to zero makes divide throw
    // ArithmeticException.
    if ((positions == null) || positions.isEmpty()) {
      return null;
    }

    // 合計（約定レート * 発注可能数量）
    BigDecimal sum = BigDecimal.ZERO;
    // 発注可能数量の合計
    BigDecimal total = BigDecimal.ZERO;
    for (Position position : positions) {
      sum = sum.add(position.getExecutionRate()
          .multiply(position.getOrderableQuantity()));
      total = total.add(position.getOrderableQuantity());
    }
    // The weighted average is truncated to the scale of the first position's rate. For example,
    // rates 100.5 and 101.0 with quantities 1 and 3 give a sum of 403.5 and a total of 4. 403.5 /
    // 4 = 100.875, which is cut to scale 1 as 100.8.
    BigDecimal average = sum.divide(total, positions.get(0).getExecutionRate()
        .scale(), BigDecimal.ROUND_DOWN);
    return average;
  }

  /**
   * 合計想定損益算出メソッド<br>
   * ポジションリストの合計想定損益を算出する。
   *
   * @param positions ポジションリスト
   * @return 合計想定損益
   */
  public static BigDecimal calcTotalApproximatePl(List<Position> positions) {

    if ((positions == null) || positions.isEmpty()) {
      return null;
    }

    // 合計
    BigDecimal sum = BigDecimal.ZERO;
    // 想定損益を算出できなかったフラグ
    boolean isNull = false;
    for (Position position : positions) {
      // 想定損益
      BigDecimal apl = position.calcApproximatePlByQuantity(position
          .getOrderableQuantity());
      if (apl == null) {
        // 想定損益がnullの場合
        isNull = true;
        break;
      } else {
        sum = sum.add(apl);
      }
    }

    if (isNull) {
      return null;
    } else {
      return sum;
    }
  }

  /**
   * ロスカットレート到達時想定損益算出メソッド
   *
   * @param positions ポジションリスト
   * @param lossCutRate ロスカットレート
   * @return ロスカットレート到達時想定損益
   */
  public static BigDecimal calcApproximatePlAtRate(List<Position> positions,
                                                   BigDecimal lossCutRate) {
    if ((positions == null) || positions.isEmpty() || (lossCutRate == null)) {
      return null;
    }

    BigDecimal approximatePl = BigDecimal.ZERO;
    // 計算用ダミーレートの作成
    Rate dummyRate = new Rate();
    // Bid and ask both equal the loss-cut rate, so each position is valued at that rate whichever
    // side it closes on. The symbol comes from the first position and is used for all of them.
    dummyRate.setSymbol(positions.get(0).getSymbol());
    dummyRate.setBid(lossCutRate);
    dummyRate.setAsk(lossCutRate);

    boolean notExists = false;
    for (Position position : positions) {
      // 評価レートを退避
      Rate evaluateRate = position.getLatestEvaluationRate();

      // Valuing at the dummy rate requires swapping the position's own rate. The live rate saved
      // just above is restored after the calculation, whether or not it produced a value.
      position.setRate(dummyRate);
      BigDecimal result = position.calcApproximatePlByQuantity(position
          .getOrderableQuantity());
      if (result != null) {
        approximatePl = approximatePl.add(result);
      } else {
        notExists = true;
      }
      // 評価レートを再設定
      position.setRate(evaluateRate);

      // The break comes after the rate is restored, so a position that yields no value still keeps
      // its original rate.
      if (notExists) {
        break;
      }
    }

    if (notExists) {
      // 1つでも算出できなかった場合はnullを返す
      return null;
    }
    return approximatePl;
  }

  /**
   * BuySellTypeの指定されたレートを取得
   *
   * @param rate レート
   * @param buySellType 取得する値 null時は現在のBIDASKType
   * @return 指定BuySellTypeの値 rateがnullの場合は null
   */
  public static BigDecimal getRateByBuySellType(Rate rate,
                                                BuySellType buySellType) {
    if (rate == null) {
      return null;
    }
    // A null side is taken from the chart's bid/ask setting: ASK means BUY, and BID or any other
    // value means SELL.
    if (buySellType == null) {
      BidAskType type = Property.getChartBidAskType();
      if (type == BidAskType.ASK) {
        buySellType = BuySellType.BUY;
      } else {
        buySellType = BuySellType.SELL;
      }
    }
    // BUY reads the ask and SELL reads the bid.
    return buySellType == BuySellType.BUY ? rate.getAsk() : rate.getBid();
  }

  /**
   * 利益確定(利確)名を取得.
   */
  public static String getProfitText(Context context, Symbol symbol, boolean isValid) {
    // When enabled, the user's per-symbol profit setting is formatted into the on string, with ""
    // as the fallback text. getSlippageText and getLossCutText follow the same pattern with their
    // own settings.
    return isValid ? context
        .getString(R.string.profit_on, StringUtils.formatDecimalWithFallback(SymbolSetting.find(symbol).getUserProfit(), true, "")) :
        context.getString(R.string.profit_off);
  }

  /**
   * スリッページ名を取得.
   */
  public static String getSlippageText(Context context, Symbol symbol, boolean isValid) {
    return isValid ? context
        .getString(R.string.slippage_on, StringUtils.formatDecimalWithFallback(SymbolSetting.find(symbol).getUserSlippage(), true,
            "")) :
        context.getString(R.string.slippage_off);
  }

  /**
   * ビットマッチ名を取得.
   */
  public static String getBitMatchText(Context context, Symbol symbol, boolean isValid) {
    // The on string takes the symbol's bit-match expiry value as its argument.
    return isValid ? context.getString(R.string.bit_match_on, symbol.getExpireBitMatch()) :
        context.getString(R.string.bit_match_off);
  }

  public static String getOrderActionText(Context context, boolean isExOrder, boolean isCloseOrder) {
    Resources r = context.getResources();
    // An ex-order takes precedence over a close order: with both flags true, the ex label is
    // returned. With neither flag set, the new-order label is returned.
    if (isExOrder) {
      return r.getString(R.string.order_ex);
    } else if (isCloseOrder) {
      return r.getString(R.string.order_close);
    }
    return r.getString(R.string.order_new);
  }

  public static String formatRange(String start, String end) {
    // formatRange("1", "5") gives "1-5"; a null argument is written as "null".
    return String.format("%s-%s", start, end);
  }

  public static String getEffectivePeriodText(Context context,
                                              EffectivePeriodType effectiveType,
                                              Date expirationDatetime,
                                              int dateFormatResId) {
    return formatEffectivePeriod(context, effectiveType, expirationDatetime,
        context.getString(dateFormatResId));
  }

  public static String formatEffectivePeriod(Context context,
                                             EffectivePeriodType effectiveType,
                                             Date expirationDatetime,
                                             String datetimePattern) {
    // Only SELECTED_DATE shows the date. Every other type shows its enum label and ignores
    // expirationDatetime. The pattern is compiled on each call, in the default locale.
    if (effectiveType != EffectivePeriodType.SELECTED_DATE) {
      return ResourceUtils.getEnumString(context, effectiveType);
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(datetimePattern);
    return dateFormat.format(expirationDatetime);
  }

  public static BigDecimal getEvaluationRate(BasePosition position) {
    Rate rate = position.getLatestEvaluationRate();
    // A BUY position is valued at the bid and a SELL position at the ask, the reverse of
    // getRateByBuySellType. With no live rate, the stored evaluation rate is returned.
    if (rate != null) {
      return position.getBuySellType() == BuySellType.BUY ? rate.getBid()
          : rate.getAsk();
    } else {
      return position.getEvaluationRate();
    }
  }

  public static String getFifoText(Context context, boolean isValid) {
    return isValid ? context.getString(R.string.fifo_on)
        : context.getString(R.string.fifo_off);
  }

  /**
   * ロスカット名を取得.
   */
  public static String getLossCutText(Context context, Symbol symbol, boolean isValid) {
    return isValid ? context.getString(R.string.loss_cut_on,
        StringUtils.formatDecimalWithFallback(SymbolSetting.find(symbol).getUserStopLoss(), true, ""))
        : context.getString(R.string.loss_cut_off);
  }

  public static String getCompositeOrderText(Context context, CompositeOrderType type, boolean isExOrder,
      boolean isCloseOrder) {
    final String orderName = getOrderActionText(context, isExOrder, isCloseOrder);
    StringBuilder sb = new StringBuilder();
    // Only OCO1 and OCO2 get a prefix: their label followed by "･". Any other type gives the
    // action label alone, so an OCO1 close order reads as the OCO1 label, then "･", then the close
    // label.
    switch (type) {
      case OCO1:
      case OCO2:
        sb.append(
            ResourceUtils
                .getEnumStringWithSuffix(context, type, "CompositeOrderType")).append("･");
        break;
    }
    sb.append(orderName);
    return sb.toString();
  }

  /**
   * @param isBitMatchOrder ビットマッチ注文の場合はtrue、通常の場合はfalse
   * @return 入力数量の説明に表示する文字列
   */
  public static String getOrderQuantityDescription(Context context, Symbol symbol, boolean isBitMatchOrder) {
    // Bit-match orders have their own limits. Both bounds are rounded to the symbol's quantity
    // digits before formatting.
    BigDecimal minQuantity = isBitMatchOrder ?
        symbol.getOrderBitmatchMinQuantity() : symbol.getOrderMinQuantity();
    BigDecimal maxQuantity = isBitMatchOrder ?
        symbol.getOrderBitmatchMaxQuantity() : symbol.getOrderMaxQuantity();
    minQuantity = PriceCalculator.roundSymbolQuantity(symbol, minQuantity);
    maxQuantity = PriceCalculator.roundSymbolQuantity(symbol, maxQuantity);

    return context.getString(R.string.trade_order_quantity_description,
        StringUtils.formatDecimalWithFallback(minQuantity, true, ""),
        StringUtils.formatDecimalWithFallback(maxQuantity, true, ""));
  }

  public static String getStOrderQuantityDescription(Context context, Symbol symbol) {
    BigDecimal minQuantity = symbol.getOrderMinQuantity();
    BigDecimal maxQuantity = symbol.getOrderMaxQuantity();
    // ST limits are not rounded to the symbol. After stripTrailingZerosSafe, a value with negative
    // scale, as 1000 has when held as 1E+3, is raised to scale 0 so it formats as 1000. Since the
    // scale only rises, ROUND_DOWN never removes a digit.
    minQuantity = DecimalUtils.stripTrailingZerosSafe(minQuantity);
    maxQuantity = DecimalUtils.stripTrailingZerosSafe(maxQuantity);
    minQuantity = minQuantity.setScale(Math.max(0, minQuantity.scale()), BigDecimal.ROUND_DOWN);
    maxQuantity = maxQuantity.setScale(Math.max(0, maxQuantity.scale()), BigDecimal.ROUND_DOWN);

    // Each bound is followed by the trade currency's code, in the order min, code, max, code.
    return context.getString(R.string.st_order_input_quantity_description, StringUtils.formatDecimalWithFallback(minQuantity, true, ""),
        symbol.getTradeCurrency().getCode(), StringUtils.formatDecimalWithFallback(maxQuantity, true, ""),
        symbol.getTradeCurrency().getCode());
  }

  /**
   * 無効の場合はFALSE、両方の条件がtrueの場合はnull、それ以外はTRUEを返す。
   */
  public static Boolean resolveCheckState(boolean isEnabled, boolean first, boolean second) {
    // When disabled, the result is FALSE whatever the conditions. When enabled, both conditions
    // true give null, and either one false gives TRUE; for example, (true, true, false) returns
    // TRUE.
    if (!isEnabled) {
      return Boolean.FALSE;
    }
    return first && second ? null : Boolean.TRUE;
  }

  public static boolean needsBitMatchInformation() {
    // The information is needed until both the displayed flag and the agreed flag are true.
    // needsStreamingBitMatchInformation applies the same rule to its own flags.
    return !Property.isBitMatchInformationDisplayed() ||
        !Property.isBitMatchInformationDisplayedIsAgree();
  }

  public static boolean needsStreamingBitMatchInformation() {
    return !Property.isStreamingBitMatchInformationDisplayed() ||
        !Property.isStreamingBitMatchInformationDisplayedIsAgree();
  }

  public static List<Position> filterPositionsByIds(List<Position> allPositions, List<String> positionIds) {
    List<Position> filtered = new ArrayList<Position>();
    for (Position position : allPositions) {
      // Keeps the order of allPositions, and a position appears once even if its id repeats in
      // positionIds. Each position's lookup is a linear List.contains.
      if (positionIds.contains(position.getId())) {
        filtered.add(position);
      }
    }
    return filtered;
  }

  public static void setBidAskText(TextView textView, BidAskType bidAskType) {
    textView.setText(ResourceUtils.getEnumStringWithSuffix(
        textView.getContext(), bidAskType, "en_jp"));
    // BID uses the bid color, and any other value uses the ask color.
    ResourceUtils.setTextColorFromAttr(textView, bidAskType == BidAskType.BID
        ? R.attr.bidTextColor : R.attr.askTextColor);
  }

  public static void setBoldTypeface(TextView textView) {
    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
  }

  public static void setBuySellText(TextView textView, BuySellType buySellType) {
    textView.setText(ResourceUtils.getEnumString(textView.getContext(), buySellType));
    // BUY takes the ask color and SELL the bid color, matching getRateByBuySellType, where BUY
    // reads the ask.
    ResourceUtils.setTextColorFromAttr(textView, buySellType
        == BuySellType.BUY ? R.attr.askTextColor : R.attr.bidTextColor);
  }

  public static BigDecimal scaleToQuantityDigits(Currency currency, BigDecimal value) {
    // ROUND_FLOOR rounds toward negative infinity: at 2 digits, 1.239 becomes 1.23 and -1.231
    // becomes -1.24.
    return value.setScale(currency.getQuantityDecimalDigits(), BigDecimal.ROUND_FLOOR);
  }

  public static void setEffectivePeriodView(Context context, DateTextView dateTextView,
                                            EffectivePeriodType effectivePeriodType, Date effectivePeriodDatetime) {
    // Any constant outside the four cases throws IllegalStateException, so a new
    // EffectivePeriodType needs a case here. A null type throws NullPointerException at the
    // switch.
    switch (effectivePeriodType) {
      case DAY:
      case WEEK:
      case INDEFINITE:
        dateTextView.setText(ResourceUtils.getEnumString(context, effectivePeriodType));
        break;
      case SELECTED_DATE:
        dateTextView.setDate(effectivePeriodDatetime);
        break;
      default:
        throw new IllegalStateException();
    }
  }

}
