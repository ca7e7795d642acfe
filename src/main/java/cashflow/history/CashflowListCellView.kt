/*
 * A list row showing the currency icon, currency name, transfer type, time and signed amount of
 * one CashflowList entry. create builds the view and inflates its layout into the view itself.
 * bind then sets the separator for the row's position and fills the fields. bind must not run
 * before inflate.
 */
package cashflow.history

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.theme.ResourceUtils
import app.ui.binding.CashflowListCellBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.models.CashflowList
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.extensions.setValueWithSign
import jp.co.alravel.macaron.ark.st.utils.CurrencyText
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.ark.utils.PriceCalculator

open class CashflowListCellView(context: Context) : LinearLayout(context) {

    /**
     * Null until inflate runs; getBinding throws while it is null.
     */
    private var binding: CashflowListCellBinding? = null

    // Inflates the cell layout only once, even when the view is recycled.
    fun inflate(container: ViewGroup) {
        binding ?: run {
            // With attach set to true, the inflated layout becomes a child of container; create
            // passes the cell itself.
            binding = CashflowListCellBinding.inflate(LayoutInflater.from(container.context), container, true).also {
                bindViews(it)
            }
        }
    }

    fun bind(model: CashflowList, position: STListCellPosition) {
        getBinding().cell.updateSeparator(position)
        bindModel(model)
    }

    /**
     * Runs once, right after the first inflation; it does nothing at present.
     */
    private fun bindViews(binding: CashflowListCellBinding) {
    }

    private fun bindModel(model: CashflowList) {
        getBinding().icon.setImageBitmap(IconLoader.getCurrencyIcon(context, model.currency))
        // The base currency shows the fixed yen label; other currencies show their currencyName.
        getBinding().currencyName.setText(
            if (model.currency.isBaseCurrency) context.getText(R.string.st_cashflow_list_yen)
            else model.currency.currencyName,
        )
        getBinding().transferType.setText(ResourceUtils.getEnumString(context, model.cashflowType))
        getBinding().cashflowTime.setDate(model.eventDatetime)
        getBinding().cashflowAmount.setUnit(CurrencyText.formatAmountWithUnit(context, model.currency))
        // The amount is normalised to the currency's quantity scale before being shown with its
        // sign.
        getBinding().cashflowAmount.setValueWithSign(
            PriceCalculator.normalizeQuantityScale(model.currency, model.cashflowAmount),
        )
    }

    private fun getBinding(): CashflowListCellBinding {
        return binding!!
    }

    companion object {

        fun create(context: Context): CashflowListCellView {
            // Inflating into itself means a cell from create is ready for bind.
            return CashflowListCellView(context).also {
                it.inflate(it)
            }
        }
    }
}
