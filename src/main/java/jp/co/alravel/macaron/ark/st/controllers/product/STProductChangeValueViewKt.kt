/*
 * Binding helpers that push a change value, its drawables, and unit or placeholder texts into a
 * STProductChangeValueView, turning currencies and nulls into display strings first.
 */
@file:JvmName("STProductChangeValueViewKt")

package jp.co.alravel.macaron.ark.st.controllers.product

import android.graphics.drawable.Drawable
import com.dmm.DMMBitcoin.R
import app.context.ContextConverter
import java.math.BigDecimal
import jp.co.alravel.macaron.ark.models.Currency
import jp.co.alravel.macaron.ark.st.utils.CurrencyText

fun STProductChangeValueView.bindChangeValue(
    value: BigDecimal?,
    iconConverter: ContextConverter<BigDecimal?, Drawable?>?,
    backgroundConverter: ContextConverter<BigDecimal?, Drawable?>?
) {
    changeValue = value
    // Each converter is optional; when one is null its drawable is left as it was, and both
    // receive the same raw value.
    iconConverter?.run {
        changeValueIconDrawable = convert(context, value)
    }
    backgroundConverter?.run {
        contentBackgroundDrawable = convert(context, value)
    }
}

fun STProductChangeValueView.bindCurrencyUnit(currency: Currency) {
    unitText = CurrencyText.formatAmountWithUnit(context, currency)
}

fun STProductChangeValueView.bindUnitText(unitText: String?) {
    // A null unit becomes an empty string.
    this.unitText = unitText ?: ""
}

fun STProductChangeValueView.bindNullString(nullString: String) {
    this.nullString = nullString
}

fun STProductChangeValueView.bindNullStringWithCurrency(currency: Currency) {
    // The placeholder is a hyphen followed by the currency's unit text.
    this.nullString =
        context.getString(R.string.hyphen) + CurrencyText.formatAmountWithUnit(context, currency)
}
