/*
 * Backs the wallet asset screen. Three polling sources (rates, cash balances and the asset chart)
 * are exposed as LiveData, and derived LiveData chain from them into the JPY total, the change
 * against the oldest chart point, and the chart list with the current total prepended. Most
 * properties are lazy, so a poller gets its first request only when its LiveData is first read.
 * Within this class, cellModels changes only through the update functions. updateCryptoAssetCells
 * builds the cells from balances; updateCellModelAmounts and updateRate then fill amounts and
 * rates into those same model objects and reassign the list.
 */
package jp.co.alravel.macaron.ark.st.controllers.asset

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import jp.co.alravel.macaron.ark.st.extensions.distinctUntilChanged
import jp.co.alravel.macaron.ark.st.extensions.map
import app.common.data.PollingLiveData
import app.livedata.AssetChartFormat
import app.stream.AssetChartPoller
import app.stream.CashBalanceListPoller
import app.stream.RatePoller
import java.math.BigDecimal
import java.util.Date
import jp.co.alravel.macaron.ark.enums.AssetChartBarType
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType
import jp.co.alravel.macaron.ark.models.AssetChartData
import jp.co.alravel.macaron.ark.models.CashBalanceList
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.extensions.LiveDataUtils
import jp.co.alravel.macaron.ark.st.extensions.onLoginOnShowSettingDialog
import jp.co.alravel.macaron.ark.st.models.STWalletCryptoAssetListCellModel
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator
import jp.co.alravel.macaron.ark.subscriber.AssetChartSubscriberParam

@Suppress("EXPERIMENTAL_API_USAGE")
class STWalletViewModel(
    app: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(app) {

    val assetType: AssetChartFormat = AssetChartFormat

    /**
     * Rate polling keyed by Symbol, at the interval from Property.getRateInterval() in seconds.
     * Its keys are replaced by subscribeRates.
     */
    val rateCache = PollingLiveData<Symbol, Rate>(RatePoller(Property.getRateInterval().seconds))

    val rateList: MediatorLiveData<Rate> by lazy { rateCache.onLoginOnShowSettingDialog() }

    val cashBalanceCache =
        PollingLiveData<CashBalanceListSearchCondition, PagingResponseCashBalanceList<CashBalanceList>>(
            CashBalanceListPoller(5)
        )

    val cashBalanceList: MediatorLiveData<PagingResponseCashBalanceList<CashBalanceList>> by lazy {
        // Reading cashBalanceList for the first time registers a default search condition with the
        // poller before the LiveData is handed out.
        CashBalanceListSearchCondition().also { cond ->
            cashBalanceCache.updateItem(cond, false)
        }

        cashBalanceCache.onLoginOnShowSettingDialog()
    }

    val selectedBarType: MutableLiveData<AssetChartBarType> by lazy {
        // Backed by the saved state key "barType", so the chosen bar type survives recreation of
        // the ViewModel; WEEK is used when nothing is saved.
        savedStateHandle.getLiveData("barType", AssetChartBarType.WEEK)
    }

    // チャートでハイライトされている `AssetChartData`。
    val highlightedEntry: MutableLiveData<AssetChartData?> by lazy {
        MutableLiveData(null)
    }

    // ハイライト中の場合に true。
    val isHighlighting: LiveData<Boolean?> by lazy {
        highlightedEntry.map {
            it != null
        }
    }

    val chartFetcher =
        PollingLiveData<AssetChartSubscriberParam, List<AssetChartData>>(AssetChartPoller(60))

    val chartData: MediatorLiveData<List<AssetChartData>> by lazy {
        // The first chart request uses whatever bar type is selected at first access; later
        // changes go through selectBarType.
        chartFetcher.updateItem(AssetChartSubscriberParam(selectedBarType.value), false)
        chartFetcher.onLoginOnShowSettingDialog()
    }

    private val symbolsInCashBalanceList: LiveData<List<Symbol>> by lazy {
        cashBalanceList.map { list ->
            list ?: return@map listOf()
            val models = list.models
            // Each non-base currency becomes its OTCEX symbol quoted in JPY: a balance in currency
            // X maps to the code made from OTCEX, X and "JPY". A null balance list gives an empty
            // list.
            models.filterNot { model -> model.currency.isBaseCurrency }
                .map { model ->
                    Symbol.findByCode(
                        Symbol.makeCode(SymbolCategoryType.OTCEX,
                            model.currency.code,
                            "JPY"))
                }
        }
    }

    val symbolsChanged: LiveData<List<Symbol>> by lazy {
        // Emits only when the symbol list differs from the previous one, so balance polls that
        // bring the same currencies produce no new emission.
        symbolsInCashBalanceList.distinctUntilChanged()
    }

    val cellModels: MutableLiveData<List<STWalletCryptoAssetListCellModel>?> by lazy {
        MutableLiveData()
    }

    val assetYen: LiveData<BigDecimal?> by lazy {
        cashBalanceList.map { list ->
            list ?: return@map null
            // Null until balances arrive. Once they do, a missing base-currency entry or amount
            // counts as zero.
            list.models
                .find { model -> model.currency.isBaseCurrency }
                ?.baseCurrencyAmount ?: BigDecimal.ZERO
        }
    }

    val hasAsset: LiveData<Boolean> by lazy {
        totalAsset.map {
            // True for any non-zero total, negatives included, and false whenever totalAsset falls
            // back to zero.
            it.signum() != 0
        }
    }

    val totalAsset: LiveData<BigDecimal> by lazy {
        LiveDataUtils.combineLatest(
            cashBalanceList,
            assetType,
            rateList) { cashBalanceList, assetType, _ ->

            if (assetType == null || !assetType) return@combineLatest BigDecimal.ZERO

            cashBalanceList ?: return@combineLatest BigDecimal.ZERO
            // cellModels is read directly rather than combined, so the rates used are whatever the
            // cells hold when one of the three sources emits. The value from rateList is ignored
            // and only triggers recomputation.
            val cellModels = cellModels.value ?: return@combineLatest BigDecimal.ZERO
            AmountCalculator.totalBalanceInJpy(cashBalanceList, cellModels.map { model -> model.rate })
        }
    }

    // 総資産と、チャートの先頭データの金額との差分。
    val totalAssetChange: LiveData<BigDecimal?> by lazy {
        LiveDataUtils.combineLatest(
            totalAsset,
            totalAssetChart) { totalAsset, totalAssetChart ->

            totalAsset ?: return@combineLatest null

            // Because the chart list is newest first, lastOrNull picks the oldest point; [now 120,
            // 110, 100] compares 120 with 100. With no fetched chart data the list holds only the
            // current total, so the total is compared with itself.
            val firstValue = totalAssetChart?.lastOrNull()?.baseCurrencyAmount ?: return@combineLatest null
            AmountCalculator.valueDifference(totalAsset, firstValue)
        }
    }

    val totalAssetChart: LiveData<List<AssetChartData>?> by lazy {
        LiveDataUtils.combineLatest(
            chartData,
            totalAsset) { chartData, totalAsset ->

            when {
                chartData != null && totalAsset != null -> {
                    // The current total, stamped with the present time, goes before the fetched
                    // chart points (newest first), so the chart's first point is the last entry.
                    listOf(AssetChartData(Date(), totalAsset)) + chartData
                }
                // Without fetched chart data, the chart still shows the current total alone.
                // Without a total, the fetched data passes through unchanged, possibly null.
                totalAsset != null -> listOf(AssetChartData(Date(), totalAsset))
                else -> chartData
            }
        }
    }

    val hasCryptoCurrency: LiveData<Boolean?> by lazy {
        cellModels.map {
            // Reads cellModels.value instead of the mapped argument. A null cell list gives null
            // rather than false.
            cellModels.value?.isNotEmpty()
        }
    }

    fun selectBarType(barType: AssetChartBarType) {
        selectedBarType.value = barType
        // restart = true restarts polling with the new bar type straight away.
        chartFetcher.updateItem(AssetChartSubscriberParam(selectedBarType.value), true)
    }

    fun updateCellModelAmounts(cashBalanceList: PagingResponseCashBalanceList<CashBalanceList>) {
        val models = cellModels.value ?: return
        cellModels.value = models.map {
            // Balances are matched to cells by currency code. A currency missing from the balances
            // gets zero, and a cell without a rate gets a zero JPY value.
            val amount = cashBalanceList.models.firstOrNull { model -> model.currency.code == it.currency.code }?.amount ?: BigDecimal.ZERO
            val rate = it.rate?.nrMid ?: BigDecimal.ZERO
            // apply changes the existing cell objects, so the previous list sees the new values
            // too. Assigning a new list still makes cellModels emit.
            it.apply {
                this.amount = amount
                this.baseAmountCurrency = AmountCalculator.priceTimesAmountFloor(rate, amount)
            }
        }
    }

    // 基軸通貨以外の残高からセルモデルを作り直す。
    fun updateCryptoAssetCells(cashBalanceList: PagingResponseCashBalanceList<CashBalanceList>?) {
        val models = cashBalanceList?.models

        // A null response or model list gives null cells, while a base-only list gives an empty
        // list. The fresh cells carry only the currency until the amount and rate updates run.
        val list = if (cashBalanceList != null && models != null) {
            models.filterNot { dto ->
                dto.currency.isBaseCurrency
            }.map { dto ->
                STWalletCryptoAssetListCellModel(dto.currency)
            }
        } else {
            null
        }

        // 内容が同じ場合は更新しない。
        if (list == cellModels.value) return

        cellModels.value = list
    }

    fun updateRate(rate: Rate) {
        val models = cellModels.value ?: return
        cellModels.value = models.map {
            val model = it
            // Only cells whose currency equals the rate symbol's trade currency take the rate. The
            // JPY value uses the amount already stored by updateCellModelAmounts.
            if (model.currency == rate.symbol.tradeCurrency) {
                model.apply {
                    this.rate = rate
                    model.baseAmountCurrency = AmountCalculator
                        .priceTimesAmountFloor(rate.nrMid, model.amount)
                }
            } else {
                model
            }
        }
    }

    fun subscribeRates(symbols: List<Symbol>) {
        // An empty list returns without touching the poller, so the earlier subscriptions stay in
        // place.
        if (symbols.isEmpty()) return
        rateCache.replaceItems(symbols, true)
    }

    companion object
}
