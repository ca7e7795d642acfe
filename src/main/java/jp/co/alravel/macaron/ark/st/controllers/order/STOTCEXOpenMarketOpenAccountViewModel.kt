/*
 * Holds the open-account screen's state: three values read from saved state by key, and the event
 * the fragment observes to move on.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Symbol
import app.livedata.AssetChartFormat

class STOTCEXOpenMarketOpenAccountViewModel(
    private val savedStateHandle: SavedStateHandle

) : ViewModel() {

    /**
     * These keys match those that STOTCEXOpenMarketViewModel.createBundle writes, and lazy fetches
     * each LiveData from the handle on first access.
     */
    val symbol by lazy {
        savedStateHandle.getLiveData<Symbol>("symbol")
    }
    val buySellType by lazy {
        savedStateHandle.getLiveData<BuySellType>("buySellType")
    }
    val orderInputType by lazy {
        savedStateHandle.getLiveData<STOrderInputType>("orderInputType")
    }
    val openAccountEvent = AssetChartFormat.DEFAULT

    companion object

}
