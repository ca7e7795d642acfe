/*
 * Builds styled text in which a value is followed by its unit. The value gets one style span, and
 * the unit gets a relative size span plus its own style span. The companion presets fix these
 * three settings, so callers pick a preset and call formatValueWithUnit.
 */
package app.st.views

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

/**
 * Text style for formatting a value followed by its unit.
 */
class TextStyle(
    private val style: Int,
    private val sizeScale: Float,
    private val italic: Int
) {
    /**
     * Puts nothing between the two strings. For example, small.formatValueWithUnit("1.5", "BTC")
     * gives "1.5BTC", with "BTC" drawn at 0.75 of the surrounding text size.
     */
    fun formatValueWithUnit(value: String, unit: String): SpannableStringBuilder {
        val stretchedText = SpannableStringBuilder()
        val spannableValue = SpannableString(value)
        // EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto text inserted at its edges, so
        // the value's style never reaches the unit.
        spannableValue.setSpan(StyleSpan(style), 0, spannableValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stretchedText.append(spannableValue)

        val spannableUnit = SpannableString(unit)
        // The scale is relative to the text size of the view that shows this text. At 0.5f, the
        // unit is drawn at half that size.
        spannableUnit.setSpan(RelativeSizeSpan(sizeScale), 0, spannableUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableUnit.setSpan(StyleSpan(italic), 0, spannableUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stretchedText.append(spannableUnit)

        return stretchedText
    }

    companion object {
        /**
         * Each preset's first argument styles the value, its second sets the unit's scale and its
         * third styles the unit.
         */
        val extraSmall = TextStyle(Typeface.BOLD, 0.5f, Typeface.BOLD)

        val small: TextStyle = TextStyle(Typeface.NORMAL, 0.75f, Typeface.NORMAL)

        val smallBold: TextStyle = TextStyle(Typeface.BOLD, 0.75f, Typeface.NORMAL)

        val mediumBold: TextStyle = TextStyle(Typeface.BOLD, 0.6f, Typeface.NORMAL)

        val smallBoldItalic: TextStyle = TextStyle(Typeface.BOLD, 0.75f, Typeface.BOLD)

        val largeBoldItalic: TextStyle = TextStyle(Typeface.BOLD, 0.85f, Typeface.BOLD)
    }
}
