/*
 * Builds one row of the wallet's crypto asset list as a RelativeLayout that holds its own inflated
 * cell layout. create makes the view and inflates the layout into it. bindCell then fills that
 * layout from a STWalletCryptoAssetListCellModel: the separator, icon, quantity unit, scaled
 * quantity, base currency amount and currency name. The binding is set only by inflateInto, so
 * inflateInto has to run before getBinding or bindCell is used.
 */
package jp.co.alravel.macaron.ark.st.controllers.asset

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.dmm.DMMBitcoin.R
import app.ui.binding.CryptoCurrencyListCellBinding
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.extensions.setBaseCurrencyAmount
import jp.co.alravel.macaron.ark.st.models.STWalletCryptoAssetListCellModel
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.ark.utils.PriceCalculator

open class CryptoCurrencyItemView(
    context: Context,
    var owner: LifecycleOwner,
) : RelativeLayout(context) {

    /**
     * Stays null until inflateInto runs; getBinding unwraps it with !!, so it throws before
     * inflation.
     */
    private var binding: CryptoCurrencyListCellBinding? = null

    private fun bindLayout(binding: CryptoCurrencyListCellBinding) {

    }

    fun inflateInto(container: ViewGroup) {
        // Inflation happens only once, and later calls keep the first binding, even when a
        // different container is passed.
        if (binding === null) {
            // attachToParent is true, so the inflated layout becomes a child of the container.
            // create passes the view itself, so the cell content lives inside this RelativeLayout.
            binding = CryptoCurrencyListCellBinding.inflate(LayoutInflater.from(container.context), container, true)
            bindLayout(getBinding())
        }
    }

    fun getBinding(): CryptoCurrencyListCellBinding {
        return binding!!
    }

    fun bindCell(
        cellModel: STWalletCryptoAssetListCellModel,
        position: STListCellPosition,
    ) {
        /* 区切り線を左端から一定幅離して表示する */
        val divider: Drawable? = context.getDrawable(R.drawable.st_app_linear_layout_divider_background)
        val insetEnd: Int = context.resources.getDimensionPixelSize(R.dimen.st_wallet_crypto_currency_list_cell_divider_left_inset)
        // Only the left side gets the inset; the top, right and bottom insets are 0.
        val insetDrawable = InsetDrawable(divider, insetEnd, 0, 0, 0)
        getBinding().cellView.shortSeparatorBackground = insetDrawable
        // Called after the inset drawable is assigned, so the separator update for this row
        // position uses it.
        getBinding().cellView.updateSeparator(position)
        getBinding().cryptoCurrencyIcon.setImageBitmap(IconLoader.getCurrencyIcon(context, cellModel.currency))
        getBinding().amount.setUnit(
            context.getString(R.string.st_wallet_crypto_currency_cell_amount_unit,
                cellModel.currency.code))
        getBinding().amount.setValue(
            PriceCalculator.normalizeSymbolQuantityScale(cellModel.symbol, cellModel.amount),)
        getBinding().baseCurrencyAmount.setBaseCurrencyAmount(cellModel.baseAmountCurrency)
        getBinding().cryptoCurrencyName.setText(cellModel.currency.currencyName)
    }

    companion object {
        fun create(
            context: Context,
            owner: LifecycleOwner,
        ): CryptoCurrencyItemView {
            val cellView = CryptoCurrencyItemView(context, owner)
            // The view is both the caller and the container, so the returned view is ready for
            // bindCell.
            cellView.inflateInto(cellView)
            return cellView
        }
    }
}
