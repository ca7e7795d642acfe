/*
 * Checks fields of order and alert models for missing values and collects the outcome in one
 * shared state. Each check helper sets valid to false and records its message when its field is
 * absent. recordError keeps only the first message, so the reported text belongs to the earliest
 * failing check in call order. Every validate method runs a fixed sequence of checks. Every method
 * except validateQualeLin returns valid, which also reflects earlier calls on the same instance
 * because nothing resets it.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.RateAlert;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class OrderValidator {
    /**
     * Starts true and is only ever set to false, never back to true.
     */
    boolean valid = true;
    /**
     * Stays null until the first failure, then never changes.
     */
    String errorMessage;

    /**
     * First message wins. For example, a null buy/sell type followed by a null quantity leaves the
     * buy/sell message in place.
     */
    private void recordError(String errMsg) {
        if (this.errorMessage == null) {
            this.errorMessage = errMsg;
        }
    }

    /**
     * Same null test as checkRate but with a different message resource; it is used for alert
     * trigger rates.
     */
    private void checkRatePresent(BigDecimal rate) {
        if (rate == null) {
            valid = false;
            String errMsg = StringUtils.getResourceString(R.string.M0248);
            recordError(errMsg);
        }
    }

    private void checkBuySellType(BuySellType buySell) {
        if (buySell == null) {
            valid = false;
            String errMsg = StringUtils.getResourceString(R.string.M0422);
            recordError(errMsg);
        }
    }

    /**
     * Only the selected-date period type needs a date. For any other type, or a null type, a null
     * date passes.
     */
    private void checkEffectivePeriod(EffectivePeriodType periodType, Date periodDatetime) {
        if (periodType == EffectivePeriodType.SELECTED_DATE) {
            if (periodDatetime == null) {
                valid = false;
                String errMsg = StringUtils.getResourceString(R.string.M0034);
                recordError(errMsg);
            }
        }
    }

    /**
     * Checks only for null, so zero or negative quantities pass here.
     */
    private void checkQuantity(BigDecimal quantity) {
        if (quantity == null) {
            valid = false;
            String errMsg = StringUtils.getResourceString(R.string.M0071);
            recordError(errMsg);
        }
    }

    /**
     * Null is the only failing value; a zero rate passes.
     */
    private void checkRate(BigDecimal rate) {
        if (rate == null) {
            valid = false;
            String errMsg = StringUtils.getResourceString(R.string.M0075);
            recordError(errMsg);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean validateTriggerMailPrice(RateAlert.TriggerMailPrice triggerMailPrice) {
        checkRatePresent(triggerMailPrice.getTriggerRate());
        return valid;
    }

    public boolean validateOrder(Order order) {
        checkRate(order.getOrderRate());
        checkEffectivePeriod(order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        return valid;
    }

    /**
     * Runs the buy/sell, quantity, rate and period checks in that order, which decides whose
     * message wins. effectivePeriod must not be null, since its type and date are read
     * unconditionally.
     */
    public boolean validateEntryOrder(Symbol symbol, BuySellType buySellType, BigDecimal quantity,
                                      BigDecimal rate, EffectivePeriod effectivePeriod) {
        checkBuySellType(buySellType);
        checkQuantity(quantity);
        checkRate(rate);
        checkEffectivePeriod(effectivePeriod.getType(), effectivePeriod.getDateTime());
        return valid;
    }

    /**
     * Same checks, in the same order, as validateEntryOrder.
     */
    public boolean validateEntryOrderPrices(Symbol symbol,
                                            BuySellType buySellType, BigDecimal quantity,
                                            BigDecimal rate, EffectivePeriod effectivePeriod) {
        checkBuySellType(buySellType);
        checkQuantity(quantity);
        checkRate(rate);
        checkEffectivePeriod(effectivePeriod.getType(), effectivePeriod.getDateTime());
        return valid;
    }

    /**
     * Both buy/sell types are checked first, so either missing type outranks a missing quantity or
     * rate in the message. The closing side is checked after the new-order side, using both its
     * limit and stop rates.
     */
    public boolean validateIfoOrder(OTCFXIfoOrder ifoOrder) {
        checkBuySellType(ifoOrder.getNewOrderBuySellType());
        checkBuySellType(ifoOrder.getCloseOrderBuySellType());
        checkQuantity(ifoOrder.getOrderQuantity());
        checkRate(ifoOrder.getNewOrderRate());
        checkEffectivePeriod(ifoOrder.getNewOrderEffectivePeriodType(),
                ifoOrder.getNewOrderEffectivePeriodDatetime());
        checkRate(ifoOrder.getCloseLimitOrderRate());
        checkRate(ifoOrder.getCloseStopOrderRate());
        checkEffectivePeriod(ifoOrder.getCloseOrderEffectivePeriodType(),
                ifoOrder.getCloseOrderEffectivePeriodDatetime());
        return valid;
    }

    /**
     * Unlike validateIfoOrder, both rates are checked before either period, so a missing close
     * rate outranks a missing new-order date.
     */
    public boolean validateIfdOrder(OTCFXIfdOrder ifdOrder) {
        checkBuySellType(ifdOrder.getNewOrderBuySellType());
        checkBuySellType(ifdOrder.getCloseOrderBuySellType());
        checkQuantity(ifdOrder.getOrderQuantity());
        checkRate(ifdOrder.getNewOrderRate());
        checkRate(ifdOrder.getCloseOrderRate());
        checkEffectivePeriod(ifdOrder.getNewOrderEffectivePeriodType(),
                ifdOrder.getNewOrderEffectivePeriodDatetime());
        checkEffectivePeriod(ifdOrder.getCloseOrderEffectivePeriodType(),
                ifdOrder.getCloseOrderEffectivePeriodDatetime());
        return valid;
    }

    /**
     * Rate and period are not checked here, only buy/sell type and quantity.
     */
    public boolean validateSingleOrderQuantity(SingleOrder order) {
        BuySellType buySellType = order.getBuySellType();
        BigDecimal quantity = order.getOrderQuantity();
        checkBuySellType(buySellType);
        checkQuantity(quantity);
        return valid;
    }

    /**
     * Checks buy/sell type, quantity and rate, with no period check.
     */
    public boolean validateRatesWithType(Symbol symbol, boolean compact,
                                          BuySellType buySellType, BigDecimal quantity,
                                          BigDecimal rate) {
        checkBuySellType(buySellType);
        checkQuantity(quantity);
        checkRate(rate);
        return valid;
    }

    /**
     * One quantity covers both legs, while each leg's buy/sell type and rate are checked
     * separately.
     */
    public boolean validateOcoOrder(OcoOrder ocoOrder) {
        checkBuySellType(ocoOrder.getOco1BuySellType());
        checkBuySellType(ocoOrder.getOco2BuySellType());
        checkQuantity(ocoOrder.getOrderQuantity());
        checkRate(ocoOrder.getOco1OrderRate());
        checkRate(ocoOrder.getOco2OrderRate());
        checkEffectivePeriod(ocoOrder.getEffectivePeriodType(), ocoOrder.getEffectivePeriodDatetime());
        return valid;
    }

    public boolean validateSingleOrderWithRate(SingleOrder order) {
        checkBuySellType(order.getBuySellType());
        checkQuantity(order.getOrderQuantity());
        checkRate(order.getOrderRate());
        checkEffectivePeriod(order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        return valid;
    }

    /**
     * Only buy/sell type and quantity are checked, with no rate or period.
     */
    public boolean validateStreamingOcoOrder(OTCFXStreamingOcoOrder streamingOcoOrder) {
        checkBuySellType(streamingOcoOrder.getBuySellType());
        checkQuantity(streamingOcoOrder.getOrderQuantity());
        return valid;
    }

    /**
     * Same two checks as validateStreamingOcoOrder.
     */
    public boolean validateStreamingOrder(StreamingOrder streamingOrder) {
        checkBuySellType(streamingOrder.getBuySellType());
        checkQuantity(streamingOrder.getOrderQuantity());
        return valid;
    }

    /**
     * Returns nothing; callers read isValid and getErrorMessage afterwards.
     */
    public void validateQualeLin(QualeLin model) {
        BigDecimal totalQuantity = model.getTotalQuantity();
        // compareTo ignores scale, so 0.00 counts as zero just like 0, which equals would not do.
        // A null total fails the same way.
        if (totalQuantity == null || totalQuantity.compareTo(BigDecimal.ZERO) == 0) {
            valid = false;
            String errMsg = StringUtils.getResourceString(R.string.M0265);
            recordError(errMsg);
        }
    }
}
