/*
 * Carries a completed order to a screen: buildArguments stores the STOrder under the "order" key,
 * and the view model reads that key back through SavedStateHandle as LiveData, exposing its nested
 * order.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import jp.co.alravel.macaron.ark.st.extensions.map
import jp.co.alravel.macaron.ark.st.models.STOrder

class STOTCEXOpenMarketCompleteViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        fun buildArguments(
            order: STOrder
        ): Bundle {
            return Bundle().let {
                // This key must match the one stOrder reads, or the LiveData stays empty.
                it.putSerializable("order", order)
                it
            }
        }
    }

    val stOrder by lazy {
        savedStateHandle.getLiveData<STOrder>("order")
    }

    val order by lazy {
        stOrder.map { it.order }
    }

}
