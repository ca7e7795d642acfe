/*
 * Backs an open-market order confirmation: buildArguments stores the input type, input amount and
 * order under keys that the lazy properties read back from SavedStateHandle. A polled rate stream
 * feeds currentRate, which shows the order's own rate until a polled rate arrives.
 * estimatedQuantity and estimatedAmount are then derived from that rate. Several lambdas read
 * order.value directly, so the order must already be restored when they run.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import jp.co.alravel.macaron.ark.st.extensions.map
import app.common.data.PollingLiveData
import app.stream.RatePoller
import java.math.BigDecimal
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.extensions.LiveDataUtils
import jp.co.alravel.macaron.ark.st.models.STOTCEXMarketOrder
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator

class STOTCEXOpenMarketConfirmViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

  companion object {
    fun buildArguments(
        inputType: STOrderInputType,
        orderInputAmount: BigDecimal?,
        order: STOTCEXMarketOrder
    ): Bundle {
      return Bundle().let {
        it.putSerializable("orderInputType", inputType)
        // A null amount is allowed here; outside QUANTITY mode the estimates then stay null.
        it.putSerializable("orderInputAmount", orderInputAmount)
        it.putSerializable("order", order)
        it
      }
    }
  }

  val orderInputType by lazy {
    savedStateHandle.getLiveData<STOrderInputType>("orderInputType")
  }

  val orderInputAmount by lazy {
    savedStateHandle.getLiveData<BigDecimal>("orderInputAmount")
  }

  val order by lazy {
    savedStateHandle.getLiveData<STOTCEXMarketOrder>("order")
  }

  val rates = PollingLiveData<Symbol, Rate>(RatePoller(1))

  /**
   * The symbol is read from order.value once, on first access, and passed to updateItem.
   */
  val rateList by lazy {
    rates.also {
      val symbol = order.value?.symbol
      it.updateItem(symbol, false)
    }
  }

  private val initRate by lazy {
    order.map {
      it.orderRate
    }
  }

  // Uses the live ask/bid once a rate is available, otherwise the order's initial rate.
  val currentRate by lazy {
    LiveDataUtils.combineLatest(initRate, rateList) { initRate, rateList ->
      val buySellType = order.value?.buySellType ?: return@combineLatest null
      val initValue = initRate ?: return@combineLatest null
      // Before any polled rate exists the initial rate is shown; after that, a missing ask or bid
      // gives null rather than falling back.
      val item = rateList ?: return@combineLatest initValue
      when (buySellType) {
        BuySellType.BUY -> item.ask ?: return@combineLatest null
        BuySellType.SELL -> item.bid ?: return@combineLatest null
      }
    }
  }

  /**
   * In QUANTITY mode the order's own quantity is used unchanged; in other modes the entered amount
   * is converted to whole units at the current rate, so the estimate changes with each new rate.
   */
  val estimatedQuantity by lazy {
    currentRate.map { rate ->
      val order = order.value ?: return@map null
      val symbol = order.symbol ?: return@map null
      val orderInputType = orderInputType.value ?: return@map null
      when (orderInputType) {
        STOrderInputType.QUANTITY -> order.orderQuantity
        else -> {
          val orderAmount = orderInputAmount.value ?: return@map null
          AmountCalculator.toWholeUnits(symbol, rate ?: return@map null, orderAmount)
        }
      }
    }
  }

  val estimatedAmount by lazy {
    // Recomputed when either the rate or the quantity changes; any missing input, including the
    // buy/sell type, gives null.
    LiveDataUtils.combineLatest(currentRate, estimatedQuantity) { currentRate, estimatedQuantity ->
      val buySellType = order.value?.buySellType ?: return@combineLatest null
      val rate = currentRate ?: return@combineLatest null
      val quantity = estimatedQuantity ?: return@combineLatest null
      AmountCalculator.roundTotalByBuySellType(buySellType, rate, quantity)
    }
  }

  val buttonEnabled = MutableLiveData<Boolean>(true)
}
