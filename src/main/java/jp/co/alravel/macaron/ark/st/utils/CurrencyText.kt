package jp.co.alravel.macaron.ark.st.utils

import android.content.Context

import com.dmm.DMMBitcoin.R

import jp.co.alravel.macaron.ark.models.Currency

/**
 * Builds currency unit texts and currency icon prefixed texts.
 */
object CurrencyText {
    /**
     * Returns the amount unit text for the currency
     */
    @JvmStatic
    fun formatAmountWithUnit(context: Context, currency: Currency?): String {
        // A null currency is passed through as a null format argument.
        return context.getString(R.string.st_amount_unit_with_space, currency?.name)
    }

    /**
     * Returns the text prefixed with the currency icon font character.
     */
    @JvmStatic
    fun withCurrencyIconPrefix(context: Context, str: String?): String {
        return context.run {
            // A null str is appended as the text "null" by string concatenation.
            getString(R.string.st_icon_currency_prefix) + str
        }
    }
}
