/*
 * Binds symbols, currencies, rates and number-pad states to Android views. It covers null
 * placeholders and units built from a symbol's currencies, amounts formatted at symbol-specific
 * scales, side background colours and theme-driven text colours. Most TextView setters pass
 * through setFormattedText, which formats a BigDecimal with grouping at a given scale, falls back
 * to the hyphen resource on null, and hands the number and unit to a TextStyle. Setters on
 * NumberTextView and AppNumberTextView2 that change a null string or unit then assign value to
 * itself, so the current value goes through the setter again.
 */
@file:JvmName("StViewExtensionsKt")

package jp.co.alravel.macaron.ark.st.extensions

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dmm.DMMBitcoin.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.models.Currency
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.controllers.order.NumberPadState
import jp.co.alravel.macaron.ark.st.controllers.order.StateDigitsEndedDot
import jp.co.alravel.macaron.ark.st.utils.CurrencyText
import jp.co.alravel.macaron.ark.utils.DecimalUtils
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.ark.utils.PriceCalculator
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup
import jp.co.alravel.macaron.viewcomponents.format.DateTextView
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView

import app.context.ContextConverter
import app.st.views.TextStyle
import app.theme.ResourceUtils
import app.theme.getResourceIdFromAttr

import kotlin.math.max

/**
 * The placeholder is the hyphen string followed by the settlement currency's unit text; the trade
 * variants below build the same thing with the trade currency.
 */
fun AppNumberTextView2.setSettlementNullString(symbol: Symbol) {
    setNullString(context.getString(R.string.hyphen) +
        CurrencyText.formatAmountWithUnit(context, symbol.settlementCurrency))
    // Runs the held value through the setter again after the null string changes, so the changed
    // setting is applied to what the view already holds.
    this.value = this.value
}

fun NumberTextView.setSettlementNullString(symbol: Symbol) {
    setNullString(context.getString(R.string.hyphen) +
        CurrencyText.formatAmountWithUnit(context, symbol.settlementCurrency))
    this.value = this.value
}

fun AppNumberTextView2.setTradeNullString(symbol: Symbol) {
    setNullString(context.getString(R.string.hyphen) +
        CurrencyText.formatAmountWithUnit(context, symbol.tradeCurrency))
    this.value = this.value
}

fun NumberTextView.setTradeNullString(symbol: Symbol) {
    setNullString(context.getString(R.string.hyphen) +
        CurrencyText.formatAmountWithUnit(context, symbol.tradeCurrency))
    this.value = this.value
}

/**
 * Rescales the value for this symbol through PriceCalculator.normalizeSymbolQuantityScale; the
 * NumberTextView overload uses the same call.
 */
fun AppNumberTextView2.setRoundedValue(symbol: Symbol, value: BigDecimal?) {
    this.value = PriceCalculator.normalizeSymbolQuantityScale(symbol, value)
}

fun NumberTextView.setRoundedValue(symbol: Symbol, value: BigDecimal?) {
    this.value = PriceCalculator.normalizeSymbolQuantityScale(symbol, value)
}

fun TextView.setCurrencyAmount(amount: BigDecimal?, currency: Currency?,
                               style: TextStyle) {
    // Uses the amount's own scale, so 10.500 keeps three places; a null amount gets scale 0 but
    // still prints as the hyphen.
    var scale = amount?.scale() ?: 0

    this.setFormattedText(
        amount,
        scale,
        CurrencyText.formatAmountWithUnit(context, currency),
        style, false)
}

fun TextView.setQuantityAmount(
    amount: BigDecimal?,
    symbol: Symbol,
    style: TextStyle,
) {
    this.setFormattedText(
        amount,
        symbol.quantity.unit.scale(),
        CurrencyText.formatAmountWithUnit(context, symbol.tradeCurrency),
        style, false)
}

fun TextView.setSettlementQuantity(
    quantity: BigDecimal?,
    symbol: Symbol,
    style: TextStyle
) {
    val scale = symbol.settlementCurrency.quantityDecimalDigits

    this.setFormattedText(
        quantity,
        scale,
        CurrencyText.formatAmountWithUnit(this.context, symbol.settlementCurrency),
        style, false)
}

fun TextView.setRateAmount(
    amount: BigDecimal?,
    symbol: Symbol,
    style: TextStyle,
) {
    this.setFormattedText(
        amount,
        symbol.rateDecimalDigits,
        CurrencyText.formatAmountWithUnit(context, symbol.settlementCurrency),
        style, false)
}

/**
 * Formats amount with grouping at the given scale: 1234.5 at scale 2 gives 1,234.50, and 1234.56
 * at scale 0 gives 1,235 by the formatter's half-up rounding. A null amount becomes the hyphen
 * string. TextStyle then joins the number and the unit into the final text.
 */
fun TextView.setFormattedText(
    amount: BigDecimal?,
    scale: Int,
    unit: String,
    style: TextStyle,
    add_dot: Boolean
) {
    val num_string = amount?.let {
        val base_string = String.format("%1$,.${scale}f", amount)
        if (base_string == null) {
            context.getString(R.string.hyphen)
        } else {
            base_string
        }
    } ?: context.getString(R.string.hyphen)

    this.setText(
        style.formatValueWithUnit(
            if (add_dot && amount != null)
                "${num_string}."
                else num_string,
            unit
        )
    )
}

fun NumberTextView.setCurrencyUnit(currency: Currency?) {
    setUnit(CurrencyText.formatAmountWithUnit(context, currency))
    this.value = this.value
}

fun MacaronTextView.setTradeCurrencyName(symbol: Symbol?) {
    setText(symbol?.tradeCurrency?.currencyName)
}

fun ImageView.setSymbolImage(symbol: Symbol?) {
    setImageBitmap(IconLoader.getSymbolIcon(this.context, symbol))
}

fun TextView.setBaseCurrencyAmount(rate: BigDecimal?) {
    val target_rate = rate ?: BigDecimal.ZERO
    // A null rate is shown as zero. The rate keeps its own scale and is paired with the unit of
    // Currency.getDefaultCurrency() in the string resource.
    val base_rate_string = String.format("%1\$,.${target_rate.scale()}f", target_rate)
    val base_currency_string = CurrencyText.formatAmountWithUnit(
        this.context, Currency.getDefaultCurrency())

    this.text = this.context.getString(
        R.string.st_wallet_crypto_asset_cell_base_currency_amount,
        base_rate_string,
        base_currency_string
    )
}

fun View.setSideBackground(type: BuySellType?) {
    setBackgroundColor(getSideBackgroundColor(context, type))
}

/**
 * Any type other than BUY or SELL, including null, throws IllegalStateException, so callers must
 * pass a side.
 */
private fun getSideBackgroundColor(context: Context, type: BuySellType?): Int {
    return ContextCompat.getColor(context, context.getResourceIdFromAttr(when(type) {
        BuySellType.BUY -> R.attr.ST_backgroundBuy
        BuySellType.SELL -> R.attr.ST_backgroundSell
        else -> throw IllegalStateException("Unknown BuySellType")
    }))
}

fun <T> TextView.setTextConverted(converter: ContextConverter<T, CharSequence>, input: T) {
    text = converter.convert(context, input)
}

/**
 * Checks the radio button whose value equals the enum constant's name, so the group's values must
 * match the enum names exactly.
 */
fun <T : Enum<*>> ValueRadioGroup.setSelectedEnum(barType: T) {
    this.setCheckedValue(barType.name)
}

/**
 * Shows the ask for BUY or the bid for SELL at the scale of the symbol's rate unit, then greys the
 * text unless that side is tradable. A null rate shows the hyphen in the disabled colour.
 */
fun TextView.setSideRate(symbol: Symbol, buySellType: BuySellType, new_rate: Rate?) {
    this.setFormattedText(
        new_rate?.getSidePrice(buySellType),
        symbol.rateUnit.scale(),
        CurrencyText.formatAmountWithUnit(context, symbol.settlementCurrency),
        TextStyle.largeBoldItalic, false)

    setTextColorFromAttr(
        if (new_rate?.isSideTradable(buySellType) == true) R.attr.ST_defaultTextColor else R.attr.ST_disableTextColor
    )
}

fun AppNumberTextView2.setCurrencyUnit(symbol_info: Symbol?) {
    setUnit(CurrencyText.formatAmountWithUnit(context, symbol_info?.tradeCurrency))
    this.value = this.value
}

fun NumberTextView.setCurrencyUnit(symbol_info: Symbol?) {
    setUnit(CurrencyText.formatAmountWithUnit(context, symbol_info?.tradeCurrency))
    this.value = this.value
}

fun AppNumberTextView2.setSettlementUnit(symbol_info: Symbol?) {
    setUnit(CurrencyText.formatAmountWithUnit(context, symbol_info?.settlementCurrency))
    this.value = this.value
}

fun NumberTextView.setSettlementUnit(symbol_info: Symbol?) {
    setUnit(CurrencyText.formatAmountWithUnit(context, symbol_info?.settlementCurrency))
    this.value = this.value
}

fun AppNumberTextView2.setAmount(amount: BigDecimal?) {
    setValue(amount)
}

fun NumberTextView.setAmount(amount: BigDecimal?) {
    setValue(amount)
}

fun DateTextView.setDateText(date: Date?) {
    setDate(date)
}

/**
 * Fills res_id with the current quantity, the symbol's minimum quantity and the trade currency's
 * name, in that order, with hyphens standing in for null quantities. The enabled flag only chooses
 * the text colour.
 */
fun TextView.setQuantityText(symbol: Symbol, current_quantity: BigDecimal?, res_id: Int, enabled: Boolean) {
    val min_quantity_str = DecimalUtils.stripTrailingZerosSafe(symbol.quantity?.min).let {
        // A negative scale such as 1E+2 (scale -2) is raised to 0 so it prints as 100, because a
        // format precision can't be negative; non-negative scales are kept as they are.
        val scaled = it.setScale(max(0, it.scale()), RoundingMode.DOWN)
        scaled?.let {
            String.format("%1\$,.${scaled.scale()}f", scaled)
        }
    } ?: context.getString(R.string.hyphen)

    val current_quantity_str = current_quantity?.let {
        String.format("%1\$,.${it.scale()}f", it)
    }?.let {
        it
    } ?: context.getString(R.string.hyphen)

    text = context.getString(res_id, current_quantity_str, min_quantity_str, symbol.tradeCurrency.name)

    this.setTextColorFromAttr(if (enabled) {
        R.attr.ST_subTextColor
    } else {
        R.attr.ST_subDisableTextColor
    })
}

/**
 * A state that ends in a dot shows its number at that number's own scale with a dot appended, so
 * 12 followed by a typed dot shows as 12. before any decimals are entered.
 */
fun TextView.setPadStateText(state: NumberPadState?, currency: Currency?) {
    val amount = state?.getNumber()
    val scale = amount?.scale() ?: 0
    val add_dot = state is StateDigitsEndedDot

    this.setFormattedText(
        amount,
        scale,
        CurrencyText.formatAmountWithUnit(context, currency),
        TextStyle.extraSmall, add_dot)
}

/**
 * Both scale setters use the scale of the symbol's unit step; a unit of 0.001, for example, gives
 * 3 decimal places.
 */
fun NumberTextView.setQuantityScale(symbol: Symbol) {
    setScale(symbol.quantity.unit.scale())
}

fun NumberTextView.setRateScale(symbol: Symbol) {
    setScale(symbol.rateUnit.scale())
}

/**
 * Unlike setSideRate, this setter scales by rateDecimalDigits and shows the default colour only
 * when both sides of the rate are tradable.
 */
fun TextView.setMidRate(symbol: Symbol, rate: Rate?, style: TextStyle) {
    this.setFormattedText(
        rate?.mid,
        symbol.rateDecimalDigits,
        CurrencyText.formatAmountWithUnit(context, symbol.settlementCurrency),
        style, false)
    setTextColorFromAttr(if (rate?.isTradable() == true) R.attr.ST_defaultTextColor else R.attr.ST_disableTextColor)
}

/**
 * Sets the text colour that the current theme gives the attribute.
 */
fun TextView.setTextColorFromAttr(attrId: Int) = ResourceUtils.setTextColorFromAttr(this, attrId)
