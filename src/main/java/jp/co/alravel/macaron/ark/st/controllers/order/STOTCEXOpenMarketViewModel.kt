/*
 * Holds the open-market order screen's state as LiveData backed by SavedStateHandle, so values
 * from the screen's arguments and values set later survive process recreation. createBundle builds
 * those arguments under the same keys the properties read.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.models.STOrderAnimationModel

class STOTCEXOpenMarketViewModel(
    private val savedStateHandle: SavedStateHandle

) : ViewModel() {

    val symbol by lazy {
        savedStateHandle.getLiveData<Symbol>("symbol")
    }
    val buySellType by lazy {
        savedStateHandle.getLiveData<BuySellType>("buySellType")
    }
    val orderInputType by lazy {
        savedStateHandle.getLiveData<STOrderInputType>("orderInputType")
    }
    /**
     * createBundle writes no entry for either animation model, so both start with no value until
     * something sets them.
     */
    val quantityAnimationModel by lazy {
        savedStateHandle.getLiveData<STOrderAnimationModel>("quantityAnimationModel")
    }
    val amountAnimationModel by lazy {
        savedStateHandle.getLiveData<STOrderAnimationModel>("amountAnimationModel")
    }

    companion object {

        /**
         * Each value is stored as Serializable under the key its property reads, for example
         * "symbol" for symbol; a key renamed on only one side leaves that LiveData empty.
         */
        fun createBundle(symbol: Symbol, buySellType: BuySellType, orderInputType: STOrderInputType): Bundle {
            return Bundle().apply {
                putSerializable("symbol", symbol)
                putSerializable("buySellType", buySellType)
                putSerializable("orderInputType", orderInputType)
            }
        }

    }

}
