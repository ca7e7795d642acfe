/*
 * Holds the display logic that list and tile product cells share. A subclass maps its own inflated
 * views into a ProductListCellBinding and registers it with setBinding. After that, bind fills the
 * icon, names, mid rate, minimum order amount, day-before change and mini chart from one
 * STProductListItem. Calling bind before setBinding fails on the non-null lookup. textViewStyle is
 * read only while formatting the rate, so a subclass must set it before binding.
 */
package jp.co.alravel.macaron.ark.st.controllers.root

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dmm.DMMBitcoin.R

import app.context.ChartRangeBounds
import app.st.views.TextStyle

import jp.co.alravel.macaron.ark.models.ExtendedChartBar
import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView
import jp.co.alravel.macaron.ark.st.controllers.product.bindChangeValue
import jp.co.alravel.macaron.ark.st.controllers.product.bindUnitText
import jp.co.alravel.macaron.ark.st.extensions.setMidRate
import jp.co.alravel.macaron.ark.st.extensions.setRateValue
import jp.co.alravel.macaron.ark.st.models.STProductListItem
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.list.ListLineChart
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView

abstract class ProductListCell : RelativeLayout {
    constructor(context: Context) : super(context)
    private var binding: ProductListCellBinding? = null

    /**
     * Gives list and tile layouts one common set of view references, so bind works the same way
     * for either.
     */
    protected class ProductListCellBinding(
        val symbolIcon : ImageView ,
        val symbolName : MacaronTextView,
        val symbolNameShort : MacaronTextView,
        val symbolRate : MacaronTextView,
        val symbolMinimumRequiredAmount : NumberTextView,
        val symbolTheDayBefore : STProductChangeValueView,
        val symbolChart : ListLineChart
    )
    var textViewStyle: TextStyle = TextStyle.mediumBold
    private fun getBinding(): ProductListCellBinding {
        return this.binding!!
    }
    protected fun setBinding(binding: ProductListCellBinding) {
        this.binding = binding
    }

    fun bind(productListItem: STProductListItem) {
        this.getBinding().symbolIcon.setImageBitmap(IconLoader.getSymbolIcon(context, productListItem.symbol))
        this.getBinding().symbolName.text = productListItem.symbol.tradeCurrency.currencyName
        this.getBinding().symbolNameShort.text = productListItem.symbol.tradeCurrency.name
        this.getBinding().symbolRate.setMidRate(
            productListItem.symbol,
            productListItem.rate,
            this.textViewStyle
        )
        val midRate = productListItem.rate?.nrMid
        // The minimum amount needs both the rate and its mid value; when either is missing, the
        // field is set with nulls instead of a computed amount.
        if (midRate != null && productListItem.rate != null) {
            this.getBinding().symbolMinimumRequiredAmount.setRateValue(
                AmountCalculator.minimumOrderAmount(productListItem.symbol, midRate),
                productListItem.rate
            )
        } else {
            this.getBinding().symbolMinimumRequiredAmount.setRateValue(null, null)
        }
        // The day-before change compares the current mid rate with extraClose of the first chart
        // bar. If there is no chart data, there are no bars, or the first bar is not an
        // ExtendedChartBar, the change stays null.
        val bar = productListItem.chartData?.bars?.firstOrNull() as? ExtendedChartBar
        val rate = productListItem.rate
        val changePercent = if (bar != null && rate != null) {
            AmountCalculator.changePercent(rate.nrMid, bar.extraClose)
        } else {
            null
        }
        this.getBinding().symbolTheDayBefore.bindUnitText(
            context.getString(R.string.full_percent)
        )
        this.getBinding().symbolTheDayBefore.bindChangeValue(
            changePercent, ChartRangeBounds.standard(), null
        )

        // The chart receives only the sign of the change, or null when no change could be
        // computed.
        this.getBinding().symbolChart.updateChart(productListItem.chartData, changePercent?.signum())

    }

}
