/*
 * Keeps the state of the product list screen. symbolList holds one item per symbol that the
 * settings mark as shown, while two polling sources fetch charts and rates for those symbols and
 * expose the results as LiveData. The subscribe methods read symbolList at call time, so after
 * refreshItems changes the symbols they must be called again to poll the new set. The list or tile
 * display mode is stored in Property and mirrored in productListShowType.
 */
package jp.co.alravel.macaron.ark.st.controllers.root

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import jp.co.alravel.macaron.ark.enums.BidAskType
import jp.co.alravel.macaron.ark.enums.STProductListShowType
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.extensions.toLiveData
import jp.co.alravel.macaron.ark.st.models.STProductListItem
import jp.co.alravel.macaron.ark.st.models.StProductListSetting
import jp.co.alravel.macaron.ark.st.subscriber.STChartSubscriberParam
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.ChartLabels
import app.common.data.PollingLiveData
import app.stream.RatePoller
import app.stream.STChartPoller
import subscription.SubscriptionHelper

import simplex.macaron.chart.data.AbstractTimeDataset

class STProductListViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    companion object

    val symbolList by lazy {
        MutableLiveData(buildItems(null))
    }
    val subscriptionHelper = SubscriptionHelper.shared
    val chartSubscriber = PollingLiveData<STChartSubscriberParam, ChartData>(STChartPoller(60))
    val chartDataList by lazy {
        chartSubscriber.toLiveData()
    }
    val rateSubscriber = PollingLiveData<Symbol, Rate>(RatePoller(Property.getRateInterval().seconds))
    val rateList by lazy {
        rateSubscriber.toLiveData()
    }
    val productListShowType by lazy {
        MutableLiveData(Property.getSTProductListShowType())
    }
    /**
     * Rebuilds the items from the current settings and copies rate and chart data from the
     * previous list by symbol code, so refreshed cells keep their last values. For example, if the
     * old list holds BTC with a rate and the settings now list ETH then BTC, ETH gets id 0 with no
     * data and BTC gets id 1 with the old rate. If the old list holds the same code twice, the
     * later item's data wins.
     */
    private fun buildItems(list: List<STProductListItem>?): List<STProductListItem> {
        return StProductListSetting.findByIsShow().mapIndexed { index, it ->
            // セルのデータを作る
            STProductListItem().apply {
                // Ids follow position, so reordering the settings changes an item's id.
                stableIds = index.toLong()
                symbol = it.symbol
                // 更新すべきアイテムのデータのみ更新する
                list?.filter { item ->
                    item.symbol.code == symbol.code
                }?.forEach { item ->
                    this.rate = item.rate
                    this.chartData = item.chartData
                }
            }
        }
    }

    fun isListMode() : Boolean {
        return productListShowType.value == STProductListShowType.LIST
    }

    fun setListMode(isListMode : Boolean){
        Property.setSTProductListShowType(if (isListMode) STProductListShowType.LIST else STProductListShowType.TILE)
        productListShowType.value = Property.getSTProductListShowType()
    }

    fun subscribeCharts() {
        val interval = AbstractTimeDataset.Interval.THIRTY_MINUTES
        val items = symbolList.value?.map { STChartSubscriberParam(it.symbol, interval, ChartLabels.getIntervalWidth(interval), BidAskType.MID) }
        chartSubscriber.replaceItems(items, false)
    }

    fun subscribeRates() {
        val items = symbolList.value?.map { it.symbol }
        rateSubscriber.replaceItems(items, false)
    }

    fun refreshItems() {
        symbolList.value = buildItems(symbolList.value)
    }
}
