/*
 * Backs a product detail screen for one symbol: the symbol comes from saved state, and four
 * PollingLiveData stores (rate, chart bars, cash balances, market statistics) feed a set of
 * derived LiveData values for prices, chart statistics, balances and highlight state. Most derived
 * values are lazy and read symbol.value when they compute rather than observing it, so the symbol
 * must be in saved state before they are first accessed. The rate, cash balance and statistics
 * stores get their parameters once, on first access of rateList, cashBalanceList and
 * marketStatistics. Chart data is requested only through setInterval or changeIntervalAndReset,
 * and the line or candle choice is persisted through Property.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import jp.co.alravel.macaron.ark.st.extensions.map
import com.github.mikephil.charting.data.Entry
import java.math.BigDecimal
import jp.co.alravel.macaron.ark.enums.BidAskType
import jp.co.alravel.macaron.ark.enums.STProductDetailChartType
import jp.co.alravel.macaron.ark.models.CashBalanceList
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.models.ExtendedChartBar
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.extensions.LiveDataUtils
import jp.co.alravel.macaron.ark.st.extensions.fold
import jp.co.alravel.macaron.ark.st.extensions.isTradable
import jp.co.alravel.macaron.ark.st.extensions.onLogin
import jp.co.alravel.macaron.ark.st.models.STMarketStatisticsModel
import jp.co.alravel.macaron.ark.st.subscriber.STChartSubscriberParam
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.CandleChartEntry
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.ChartLabels
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.LineChartEntry
import app.livedata.AssetChartFormat
import app.common.data.PollingLiveData
import simplex.macaron.chart.data.AbstractTimeDataset
import app.stream.CashBalanceListPoller
import app.stream.RatePoller
import app.stream.STChartPoller
import app.stream.STMarketStatisticsPoller

class STProductDetailContentViewModel(
    app: Application,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(app) {

    companion object {
        /**
         * Writes the symbol under the same "symbol" key that the symbol property reads from
         * SavedStateHandle, so the two keys must stay identical or symbol stays empty.
         */
        fun createArguments(symbol: Symbol) = Bundle().apply {
            putSerializable("symbol", symbol)
        }
    }

    val symbol by lazy { savedStateHandle.getLiveData<Symbol>("symbol") }
    /**
     * Falls back to true when saved state has no value under this key.
     */
    val isChangeRateVisible by lazy {
        savedStateHandle.getLiveData("isChangeRateVisible", true)
    }
    /**
     * Starts at MINUTE, and subscribeChart reads this value to build each chart request.
     */
    val interval = MutableLiveData<AbstractTimeDataset.Interval>(AbstractTimeDataset.Interval.MINUTE)
    val balanceStore = AssetChartFormat
    /**
     * Recomputed on each rate emission from its nrMid, and null while no symbol is set.
     */
    val minimumRequiredAmount by lazy {
        rateList.map { rate -> symbol.value?.let { AmountCalculator.minimumOrderAmount(it, rate.nrMid) } }
    }
    /**
     * True only when balanceStore emits true and the matching cash balance is strictly positive,
     * so a zero balance hides it.
     */
    val isVisibleCashBalance by lazy {
        LiveDataUtils.combineLatest(balanceStore, cashBalance) { balance, list ->
            balance != null && list != null && balance && list.amount > BigDecimal.ZERO
        }
    }
    /**
     * The initial value matches what setDescriptionVisible(false) produces.
     */
    val descriptionData by lazy {
        MutableLiveData(
            STProductDetailDescriptionData(
                View.VISIBLE,
                View.GONE,
                false
            )
        )
    }

    val chartDataStore = PollingLiveData<STChartSubscriberParam, ChartData>(
        STChartPoller(Property.getRateInterval().seconds)
    )
    private val chartDataList by lazy { chartDataStore }
    val chartBarArray by lazy { chartDataList.map { it.bars } }
    /**
     * chartDataLine and chartDataCandle are exclusive: with type LINE only this one carries data,
     * with CANDLE only chartDataCandle does. Both are mutable so changeIntervalAndReset can clear
     * them.
     */
    val chartDataLine by lazy {
        LiveDataUtils.combineLatestMutable(productDetailChartType, chartDataList) { useCandleChart, data ->
            when {
                useCandleChart == null -> null
                data == null -> null
                useCandleChart != STProductDetailChartType.LINE -> null
                else -> data
            }
        }
    }
    val chartDataCandle by lazy {
        LiveDataUtils.combineLatestMutable(productDetailChartType, chartDataList) { useCandleChart, data ->
            when {
                useCandleChart == null -> null
                data == null -> null
                useCandleChart != STProductDetailChartType.CANDLE -> null
                else -> data
            }
        }
    }
    val rateStore = PollingLiveData<Symbol, Rate>(
        RatePoller(Property.getRateInterval().seconds)
    )

    /**
     * First access registers the symbol's current value with the rate poller, which may be null if
     * saved state is still empty.
     */
    val rateList by lazy {
        rateStore.apply {
            updateItem(symbol.value, false)
        }
    }
    /**
     * Stays false until a rate arrives.
     */
    val rateTradable by lazy { rateList.map { it?.isTradable() ?: false } }
    val cashBalanceSource = PollingLiveData<CashBalanceListSearchCondition, PagingResponseCashBalanceList<CashBalanceList>>(
        CashBalanceListPoller(5)
    )
    /**
     * Builds a search condition for the current symbol, registers it with the poller, then wraps
     * the store with onLogin.
     */
    private val cashBalanceList by lazy {
        cashBalanceSource.apply {
            CashBalanceListSearchCondition().apply { symbol = this@STProductDetailContentViewModel.symbol.value }.let {
                updateItem(it, false)
            }
        }.onLogin()
    }
    /**
     * Picks the balance whose currency code equals the symbol's tradeCurrencyCode, giving null
     * when the symbol, the list or a match is missing.
     */
    private val cashBalance by lazy {
        cashBalanceList.map { models ->
            symbol.value?.tradeCurrencyCode?.let { currencyCode ->
                models?.models?.find { it.currency.code == currencyCode }
            }
        }
    }
    /**
     * Null unless balanceStore is exactly true, so both null and false hide the amount.
     */
    val cashBalanceAmount by lazy {
        LiveDataUtils.combineLatest(balanceStore, cashBalance) { balanceVisible, cashBalance ->
            when {
                balanceVisible != true -> null
                else -> cashBalance?.amount
            }
        }
    }
    /**
     * Converts the held amount with the current mid rate through priceTimesAmountFloor, and is
     * null until both a balance and a rate exist.
     */
    val cashBalanceBaseCurrencyAmount by lazy {
        LiveDataUtils.combineLatest(balanceStore, cashBalance, rateList) { balanceVisible, cashBalance, rate ->
            when {
                balanceVisible != true -> null
                else -> cashBalance?.amount?.let { cashBalanceAmount ->
                    rate?.nrMid?.let { nrMid -> AmountCalculator.priceTimesAmountFloor(nrMid, cashBalanceAmount) }
                }
            }
        }
    }
    /**
     * Open comes from the first bar and close from the last bar; a bar that is not an
     * ExtendedChartBar yields null.
     */
    val chartOpen by lazy {
        chartBarArray.map { bars ->
            (bars.firstOrNull() as? ExtendedChartBar)?.let { openBar ->
                symbol.value?.let { AmountCalculator.roundToRateDigits(it, openBar.extraOpen) }
            }
        }
    }
    val chartClose by lazy {
        chartBarArray.map { bars ->
            (bars.lastOrNull() as? ExtendedChartBar)?.let { closeBar ->
                symbol.value?.let { AmountCalculator.roundToRateDigits(it, closeBar.extraClose) }
            }
        }
    }
    /**
     * Takes the largest rounded extraHigh over the ExtendedChartBar entries, skipping other bars;
     * an empty list gives null through maxOrNull.
     */
    val chartHigh by lazy {
        chartBarArray.map { chartModels ->
            chartModels.mapNotNull { model ->
                (model as? ExtendedChartBar)?.let { bar ->
                    // Without a symbol the whole result is null
                    val symbol = symbol.value ?: return@map null
                    AmountCalculator.roundToRateDigits(symbol, bar.extraHigh)
                }
            }.maxOrNull()
        }
    }
    val chartLow by lazy {
        chartBarArray.map { chartModels ->
            chartModels.mapNotNull { model ->
                (model as? ExtendedChartBar)?.let { bar ->
                    // Without a symbol the whole result is null
                    val symbol = symbol.value ?: return@map null
                    AmountCalculator.roundToRateDigits(symbol, bar.extraLow)
                }
            }.minOrNull()
        }
    }
    /**
     * Averages the unrounded extraClose values of the extended bars, with null for an empty list
     * or a missing symbol.
     */
    val chartAverage by lazy {
        chartBarArray.map { chartModels ->
            symbol.value?.let {
                val closeList = chartModels.mapNotNull { bar -> (bar as? ExtendedChartBar)?.extraClose }
                if (closeList.isNotEmpty())
                    AmountCalculator.averageRate(it, closeList)
                else null
            }
        }
    }
    /**
     * Difference between the live mid and the close of the first bar, so the change is measured
     * against the oldest bar in the chart.
     */
    val midChange by lazy {
        LiveDataUtils.combineLatestMutable(chartBarArray, rateList) { chartModels, rate ->
            chartModels?.firstOrNull()
                ?.let { it as? ExtendedChartBar }
                ?.let { bar ->
                    rate?.let { rate ->
                        symbol.value?.let { symbol ->
                            AmountCalculator.rateDifference(symbol, rate.nrMid, bar.extraClose)
                        }
                    }
                }
        }
    }
    /**
     * Unlike midChange this needs no symbol, only the first extended bar and a rate.
     */
    val midChangeRate by lazy {
        LiveDataUtils.combineLatestMutable(chartBarArray, rateList) { chartModels, rate ->
            val priceChagne = chartModels
                ?.firstOrNull()
                ?.let { it as? ExtendedChartBar }

            priceChagne?.let {
                rate?.let { rate -> AmountCalculator.changePercent(rate.nrMid, it.extraClose) }
            }
        }
    }
    /**
     * fold pairs each mid with the previous one. For 100 followed by 101, compareTo is negative,
     * giving true; a drop gives false, and the first emission gives null because there is no
     * previous mid.
     */
    val midChangeStatus by lazy {
        rateList.map { it.mid }.fold { previousMid, mid ->
            // null while the mid price is unchanged, true when it went up
            previousMid?.compareTo(mid)?.takeIf { it != 0 }?.let { it < 0 }
        }
    }
    /**
     * Null means that no chart entry is highlighted.
     */
    val highlightedEntry by lazy { MutableLiveData<Entry>(null) }
    val isNotHighlighting by lazy { highlightedEntry.map { it == null } }
    /**
     * Non-null only for a LineChartEntry that wraps an ExtendedChartBar, which is returned
     * rescaled through scaleFor.
     */
    val highlightedLineChartEntryBar by lazy {
        highlightedEntry.map { entry ->
            (entry as? LineChartEntry)?.let { lineChartEntry ->
                symbol.value?.let { symbol ->
                    (lineChartEntry.entry as? ExtendedChartBar)?.let { scaleFor(symbol, it) }
                }
            }
        }
    }
    val isLineChartHighlighting by lazy {
        highlightedLineChartEntryBar.map { it != null }
    }
    /**
     * The candle counterpart of highlightedLineChartEntryBar, so at most one of the two is
     * non-null for a given entry.
     */
    val highlightedCandleEntryBar by lazy {
        highlightedEntry.map { entry ->
            (entry as? CandleChartEntry)?.let { candleChartEntry ->
                symbol.value?.let { symbol ->
                    (candleChartEntry.entry as? ExtendedChartBar)?.let { scaleFor(symbol, it) }
                }
            }
        }
    }
    val isCandleChartHighlighting by lazy {
        highlightedCandleEntryBar.map { it != null }
    }
    /**
     * Same condition as isVisibleCashBalance, expressed as a View visibility.
     */
    val visibilitySellButton by lazy {
        LiveDataUtils.combineLatest(balanceStore, cashBalance) { balance, list ->
            when {
                balance == null -> View.GONE
                list == null -> View.GONE
                balance && list.amount > BigDecimal.ZERO -> View.VISIBLE
                else -> View.GONE
            }
        }
    }


    /**
     * Seeded from the persisted chart type, so the choice outlives this view model.
     */
    val productDetailChartType by lazy {
        MutableLiveData(Property.getSTProductDetailChartType())
    }

    val marketStatisticsStore = PollingLiveData<Symbol, STMarketStatisticsModel>(
        STMarketStatisticsPoller(2147483)
    )
    /**
     * Like rateList, this registers the symbol's current value with the poller once, on first
     * access.
     */
    val marketStatistics by lazy {
        marketStatisticsStore.apply {
            updateItem(symbol.value, false)
        }
    }

    /**
     * Stops chart polling and clears the chart and change values so data from the old interval is
     * not shown. The interval is set before subscribeChart because subscribeChart reads
     * interval.value.
     */
    fun changeIntervalAndReset(interval: AbstractTimeDataset.Interval) {
        chartDataStore.stopPolling()
        this@STProductDetailContentViewModel.apply {
            chartDataLine.value = null
            chartDataCandle.value = null
            midChange.value = null
            midChangeRate.value = null
            this.interval.value = interval
            subscribeChart()
        }
    }

    /**
     * Requests MID bars for the current symbol and interval, with a bar width from ChartLabels. It
     * passes true to updateItem, while the rate and statistics stores pass false.
     */
    private fun subscribeChart() {
        chartDataStore.updateItem(
            STChartSubscriberParam(
                symbol.value,
                interval.value,
                ChartLabels.getIntervalWidth(interval.value),
                BidAskType.MID
            ),
            true
        )
    }

    /**
     * Unlike changeIntervalAndReset, this keeps the current chart values and does not stop polling
     * first. It also accepts null.
     */
    fun setInterval(interval: AbstractTimeDataset.Interval?) {
        this@STProductDetailContentViewModel.interval.value = interval
        subscribeChart()
    }

    /**
     * Any value other than LINE, including null, counts as a candle chart.
     */
    fun isCandleChart(): Boolean {
        return productDetailChartType.value != STProductDetailChartType.LINE
    }

    /**
     * Saves the choice in Property first and then reads it back, so the LiveData shows the stored
     * value.
     */
    fun setCandleChart(isCandleChart: Boolean) {
        Property.setSTProductDetailChartType(
            if (isCandleChart) {
                STProductDetailChartType.CANDLE
            } else {
                STProductDetailChartType.LINE
            }
        )
        productDetailChartType.value = Property.getSTProductDetailChartType()
    }

    fun setChangeRateVisible(visible: Boolean) {
        isChangeRateVisible.value = visible
    }

    /**
     * Passing true swaps the two visibilities to GONE and VISIBLE, and false restores the initial
     * state.
     */
    fun setDescriptionVisible(visible: Boolean) {
        descriptionData.value = STProductDetailDescriptionData(
            if (visible) View.GONE else View.VISIBLE,
            if (visible) View.VISIBLE else View.GONE,
            visible
        )
    }

    /**
     * Only the extra fields are rescaled for the symbol. The raw open, high, low, close and the
     * standard deviation multiplier are copied unchanged.
     */
    private fun scaleFor(symbol: Symbol, bar: ExtendedChartBar) = ExtendedChartBar(
        bar.date,
        bar.open,
        bar.high,
        bar.low,
        bar.close,
        bar.stdDevMultiplier,
        AmountCalculator.roundToRateDigits(symbol, bar.extraOpen),
        AmountCalculator.roundToRateDigits(symbol, bar.extraHigh),
        AmountCalculator.roundToRateDigits(symbol, bar.extraLow),
        AmountCalculator.roundToRateDigits(symbol, bar.extraClose)
    )
}
