/*
 * Shows one trade execution as a list row: the cell inflates its own layout once, then fills icon,
 * currency, side, time, quantity and price from an Execution. Factory.create builds and inflates a
 * cell so callers can go straight to setExecution. Side-based colour and label split BUY from
 * every other value.
 */
package app.execution

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import app.theme.ResourceUtils
import app.ui.binding.ExecutionListCellViewBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.models.Execution
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.extensions.setValueForSide
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator
import jp.co.alravel.macaron.ark.st.utils.CurrencyText
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.ark.utils.PriceCalculator

open class ExecutionCell(context: Context) : LinearLayout(context) {

    /**
     * Null until inflate runs; bnd unwraps it with !!, so any binding access before inflate
     * throws.
     */
    private var binding: ExecutionListCellViewBinding? = null
    private val bnd get() = binding!!

    /**
     * BUY maps to the positive text colour attribute and any other side to the negative one; the
     * attribute is resolved against the theme by setTextColorFromAttr.
     */
    @AttrRes
    private fun getAmountColor(type: BuySellType): Int {
        return when (type) {
            BuySellType.BUY -> R.attr.ST_textPositiveColor
            else -> R.attr.ST_textNegativeColor
        }
    }

    @StringRes
    private fun getAmountLabel(type: BuySellType): Int {
        return when (type) {
            BuySellType.BUY -> R.string.st_execution_list_buy_amount_name
            else -> R.string.st_execution_list_sell_amount_name
        }
    }

    private fun bindViews(binding: ExecutionListCellViewBinding) {
    }

    private fun bindExecution(execution: Execution) {
        val buySellType = execution.buySellType
        val color = getAmountColor(buySellType)
        val tradeCurrency = execution.symbol.tradeCurrency
        bnd.icon.setImageBitmap(IconLoader.getSymbolIcon(context, execution.symbol))
        bnd.currencyName.text = tradeCurrency.currencyName
        bnd.buySellType.text = ResourceUtils.getEnumStringWithSuffix(getContext(), execution.buySellType, "ST")
        ResourceUtils.setTextColorFromAttr(bnd.buySellType, color)
        bnd.executionTime.setDate(execution.executionDatetime)
        bnd.executionAmount.unit = CurrencyText.formatAmountWithUnit(getContext(), tradeCurrency)
        // The quantity is first normalized to the symbol's quantity scale, then passed with the
        // side.
        bnd.executionAmount.setValueForSide(
                PriceCalculator.normalizeSymbolQuantityScale(execution.symbol, execution.executionQuantity),
                execution.buySellType)
        bnd.buySellPriceType.setText(getAmountLabel(execution.buySellType))
        bnd.executionPrice.unit = CurrencyText.formatAmountWithUnit(getContext(), execution.symbol.settlementCurrency)
        // The shown value comes from rate and quantity together, in settlement currency, with
        // rounding chosen by side.
        bnd.executionPrice.value = AmountCalculator.roundAmountByBuySellType(execution.executionRate,
                execution.executionQuantity, execution.symbol.settlementCurrency, execution.buySellType)
    }

    /**
     * Requires inflate to have run first, as create does; binds the model, then sets the separator
     * for the row's place in the list.
     */
    fun setExecution(model: Execution, cellPosition: STListCellPosition) {
        bindExecution(model)
        bnd.cellView.updateSeparator(cellPosition)
    }

    fun inflate(container: ViewGroup) {
        // The null check keeps repeat calls from attaching a second copy of the layout, since
        // attachToRoot is true.
        if (binding == null) {
            binding = ExecutionListCellViewBinding.inflate(LayoutInflater.from(container.context), container, true)
            bindViews(bnd)
        }
    }

    companion object Factory {
        fun create(context: Context): ExecutionCell {
            val cell = ExecutionCell(context)
            // The cell inflates its layout into itself.
            cell.inflate(cell)
            return cell
        }
    }
}
