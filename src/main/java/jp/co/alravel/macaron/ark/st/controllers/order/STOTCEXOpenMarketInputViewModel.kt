/*
 * Drives a market-order entry screen: it reads the symbol, buy/sell side and input mode from saved
 * state, polls rates and cash balances for that symbol, and turns number-pad input into an
 * estimated quantity and amount. Data flows from rateList to currentRate (ask or bid by side),
 * then with numberPadState to estimatedQuantity and estimatedAmount, which are compared with
 * balance figures to produce shortage flags, messages and order-button enablement. All derived
 * values are lazy and read symbol.value on first access, so saved state must already hold the keys
 * written by createArguments. Pad input goes through the dispatch functions, which ask the current
 * NumberPadState for its next state under a validator built from the current symbol and mode.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import jp.co.alravel.macaron.ark.st.extensions.map
import app.common.data.PollingLiveData
import app.livedata.AssetChartFormat
import app.stream.CashBalanceListPoller
import app.stream.RatePoller
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.CashBalanceList
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.extensions.LiveDataUtils
import jp.co.alravel.macaron.ark.st.extensions.onLogin
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator
import jp.co.alravel.macaron.ark.utils.DecimalUtils
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils
import java.math.BigDecimal

class STOTCEXOpenMarketInputViewModel(app: Application, private val savedStateHandle: SavedStateHandle) : AndroidViewModel(app) {

    companion object {
        /**
         * Keys here must match the savedStateHandle lookups below, and the pad starts at StateZero
         * so a new screen opens with an empty entry.
         */
        fun createArguments(symbol: Symbol, buySellType: BuySellType, orderInputType: STOrderInputType): Bundle {
            return Bundle().apply {
                putSerializable("symbol", symbol)
                putSerializable("buySellType", buySellType)
                putSerializable("orderInputType", orderInputType)
                putSerializable("numberPadState", StateZero)
            }
        }
    }

    // [Input] 銘柄
    val symbol by lazy { savedStateHandle.getLiveData<Symbol>("symbol") }

    // [Input] 売買区分
    val buySellType by lazy { savedStateHandle.getLiveData<BuySellType>("buySellType") }

    // [Input] 数量と金額どっちを注文しようとしているのか
    val orderInputType by lazy { savedStateHandle.getLiveData<STOrderInputType>("orderInputType") }

    // 小数点以下の桁数と１単位操作で増加または減少するコード
    val decimalSettings = AssetChartFormat.DEFAULT

    // テンキーの入力を管理しているモデル (簡易的なStateMachine)
    val numberPadState by lazy { savedStateHandle.getLiveData<NumberPadState>("numberPadState", StateZero) }

    // 最新のレート
    val rateSource = PollingLiveData<Symbol, Rate>(RatePoller(1))
    /**
     * The poller is keyed with symbol.value once, on first access of rateList, so a later change
     * to symbol does not re-key this rate stream.
     */
    val rateList by lazy { rateSource.apply { updateItem(symbol.value, false) } }

    // 最新の残高
    val cashBalanceRequest = PollingLiveData<
            CashBalanceListSearchCondition,
            PagingResponseCashBalanceList<CashBalanceList>
            >(CashBalanceListPoller(5))
    /**
     * The balance request is filtered by the symbol current at first access, then passed through
     * onLogin; all four balance figures below are mapped from this one stream.
     */
    private val cashBalanceList by lazy {
        cashBalanceRequest.apply {
            updateItem(
                CashBalanceListSearchCondition().apply {
                    this.symbol = this@STOTCEXOpenMarketInputViewModel.symbol.value
                },
                false
            )
        }.onLogin()
    }

    // 現在の価格(レート)
    // ・購入 ・・・ askのレート
    // ・売却 ・・・ bidのレート
    private val currentRate by lazy {
        // BUY is priced at ask and SELL at bid; while buySellType is unset the mapped rate is
        // null, which makes every estimate downstream null.
        rateList.map {
            buySellType.value?.let { bst ->
                when (bst) {
                    BuySellType.BUY -> it.ask
                    BuySellType.SELL -> it.bid
                }
            }
        }
    }

    // 成行注文/金額指定時の金額の単位
    val orderInputUnit by lazy {
        // AMOUNT mode labels the entry with the symbol's settlement currency, and any other mode
        // uses the trade currency.
        orderInputType.map {
            if (it == STOrderInputType.AMOUNT) {
                symbol.value?.settlementCurrency
            } else {
                symbol.value?.tradeCurrency
            }
        }
    }

    // 推定の数量
    val estimatedQuantity: LiveData<BigDecimal?> by lazy {
        // In QUANTITY mode the pad number is the quantity and the rate is ignored; otherwise the
        // typed money is converted to units by toWholeUnits at the side's price. Symbol and
        // orderInputType are read as current values, not observed as sources, and a missing
        // symbol, mode, pad number or rate gives null.
        LiveDataUtils.combineLatest(currentRate, numberPadState) { r, nps ->
            val symbol = symbol.value ?: return@combineLatest null
            when (orderInputType.value ?: return@combineLatest null) {
                STOrderInputType.QUANTITY -> nps?.number
                else -> {
                    val number = nps?.number
                    if (number != null && r != null) {
                        AmountCalculator.toWholeUnits(
                            symbol = symbol,
                            price = r,
                            value = number
                        )
                    } else {
                        null
                    }
                }
            }
        }
    }

    // 推定の金額
    val estimatedAmount: LiveData<BigDecimal?> by lazy {
        // The amount is recomputed from the estimated quantity with side-dependent rounding, so in
        // AMOUNT mode it may differ from the typed figure; null when side, quantity or rate is
        // missing.
        LiveDataUtils.combineLatest(currentRate, estimatedQuantity) { r, q ->
            val bst = buySellType.value ?: return@combineLatest null
            if (q == null) {
                return@combineLatest null
            }
            r?.run {
                AmountCalculator.roundTotalByBuySellType(
                    buySellType = bst,
                    price = r,
                    amount = q
                )
            }
        }
    }

    // 現金が不足しているかどうか（＝BUYに対して不足しているかSELLに対して不足しているか)
    private val isCashBalanceShortage: LiveData<Boolean?> by lazy {
        // An unset side yields false rather than null, so no shortage is reported before the side
        // is known.
        LiveDataUtils.combineLatest(isCashBalanceShortageForBuy, isCashBalanceShortageForSell) { a, b ->
            when (buySellType.value ?: return@combineLatest false) {
                BuySellType.BUY -> a
                BuySellType.SELL -> b
            }
        }
    }
    /**
     * Compares the base-currency cash balance with the estimated amount; a missing balance or
     * amount counts as no shortage.
     */
    private val isCashBalanceShortageForBuy by lazy {
        LiveDataUtils.combineLatest(cashBalanceJpy, estimatedAmount) { cb, ea ->
            if (cb == null) {
                return@combineLatest false
            }
            if (ea == null) {
                return@combineLatest false
            }
            cb < ea
        }
    }
    /**
     * Compares the held amount of the trade currency with the estimated quantity, e.g. 0.5 held
     * against 0.8 to sell gives true.
     */
    private val isCashBalanceShortageForSell by lazy {
        LiveDataUtils.combineLatest(cashBalanceSymbol, estimatedQuantity) { cb, eq ->
            if (cb == null) {
                return@combineLatest false
            }
            if (eq == null) {
                return@combineLatest false
            }
            cb < eq
        }
    }

    // 受渡金額が不足しているかどうか (＝BUYに対して不足しているかSELLに対して不足しているか)
    val isNoSettlingShortage: LiveData<Boolean?> by lazy {
        // Same side selection as isCashBalanceShortage, applied to the no-settling comparisons.
        LiveDataUtils.combineLatest(isNoSettlingShortageForBuy, isNoSettlingShortageForSell) { a, b ->
            when (buySellType.value ?: return@combineLatest false) {
                BuySellType.BUY -> a
                BuySellType.SELL -> b
            }
        }
    }
    /**
     * Base-currency noSettlingAmount against the estimated amount, e.g. 10000 against 12000 gives
     * true; either value missing gives false.
     */
    private val isNoSettlingShortageForBuy by lazy {
        LiveDataUtils.combineLatest(noSettlingAmountJpy, estimatedAmount) { nsa, ea ->
            if (nsa == null) {
                return@combineLatest false
            }
            if (ea == null) {
                return@combineLatest false
            }
            nsa < ea
        }
    }
    /**
     * Trade-currency noSettlingAmount against the estimated quantity, with the same
     * false-on-missing rule.
     */
    private val isNoSettlingShortageForSell by lazy {
        LiveDataUtils.combineLatest(noSettlingAmountSymbol, estimatedQuantity) { nsa, eq ->
            if (nsa == null) {
                return@combineLatest false
            }
            if (eq == null) {
                return@combineLatest false
            }
            nsa < eq
        }
    }

    // メッセージ：現金・受渡金額が不足している場合のメッセージ
    val message1CashBalanceShortage by lazy {
        // Text appears only when cash is sufficient but the no-settling figure is short; no
        // shortage, or any cash shortage, gives an empty string.
        LiveDataUtils.combineLatest(isCashBalanceShortage, isNoSettlingShortage) { a, b ->
            val buySellType = buySellType.value ?: return@combineLatest ""
            when {
                a == null || b == null -> {
                    ""
                }
                !a && !b -> {
                    ""
                }

                !a && b -> {
                    StringUtils.getResourceString(
                        if (buySellType == BuySellType.BUY) {
                            R.string.M0364
                        } else {
                            R.string.M0363
                        }
                    )
                }

                else -> {
                    ""
                }
            }
        }
    }

    // メッセージ２：現金・受渡金額が不足している場合のメッセージ
    val message2CashBalanceShortage by lazy {
        // orderInputType only gates on null; any shortage gives text, with the cash-shortage
        // resource taking priority, so when only the no-settling figure is short both messages are
        // shown.
        LiveDataUtils.combineLatest(orderInputType, isCashBalanceShortage, isNoSettlingShortage) { a, b, c ->
            val buySellType = buySellType.value ?: return@combineLatest ""
            when {
                a == null -> ""
                b == null || c == null -> {
                    ""
                }

                !b && !c -> {
                    ""
                }

                buySellType == BuySellType.BUY -> {
                    StringUtils.getResourceString(
                        if (b) {
                            R.string.M0389
                        } else {
                            R.string.M0368
                        }
                    )
                }

                else -> {
                    StringUtils.getResourceString(
                        if (b) {
                            R.string.M0390
                        } else {
                            R.string.M0394
                        }
                    )
                }
            }
        }
    }

    // 発注できるかどうか
    val isEnabledOrderButton by lazy {
        // The button needs a rate, a tradable side, a known no-settling flag that is false, and a
        // quantity above zero; a cash shortage alone does not disable it.
        LiveDataUtils.combineLatest(rateList, isNoSettlingShortage, estimatedQuantity) { rate, insf, eq ->
            if (rate == null) {
                return@combineLatest false
            }
            when (buySellType.value ?: return@combineLatest false) {
                BuySellType.BUY -> {
                    rate.isAskTradable
                }
                BuySellType.SELL -> {
                    rate.isBidTradable
                }
            }.not().apply {
                if (this) {
                    return@combineLatest false
                }
            }

            if (insf == null || eq == null) {
                return@combineLatest false
            }

            // 受渡不足もしくは０以下なら発注不可
            return@combineLatest !(insf || eq <= BigDecimal.ZERO)
        }
    }

    // アプリが利用可能かどうかの状態
    val isAvailable = MutableLiveData(true)

    // 数量についての説明文
    val quantityDescription by lazy {
        // Null until a symbol is present; otherwise the description text is built from the
        // application context and the symbol.
        symbol.map { symbol ->
            symbol?.run {
                TradeDisplayUtils.getStOrderQuantityDescription(app.applicationContext, symbol)
            }
        }
    }

    /**
     * A new validator is built per event so limits follow the latest symbol and mode; a missing
     * state or null next state resets the pad to StateZero.
     */
    private fun dispatchNumberPadEvent(input: NumberPadInput) {
        val validator = OrderNumberPadValidator(symbol = symbol.value, type = orderInputType.value)

        val nps = numberPadState.value?.nextState(validator, input) ?: StateZero

        numberPadState.value = nps
    }

    // 現金残高 ・・・ JPYの残高
    val cashBalanceJpy by lazy {
        cashBalanceList.map { current ->
            current ?: return@map null
            // A response without a base-currency entry gives zero instead of null, so shortage
            // checks treat it as an empty balance; null only while no response exists.
            val baseCurrency = current.models?.firstOrNull { it.currency.isBaseCurrency() }
            baseCurrency?.amount ?: BigDecimal.ZERO
        }
    }

    // 現金残高（基軸通貨以外） ・・・ 基軸通貨以外、かつ、通貨コードが銘柄の取引通貨
    val cashBalanceSymbol by lazy {
        cashBalanceList.map { current ->
            val tradeCurrency = symbol.value?.tradeCurrency ?: return@map null
            current ?: return@map null
            val currency = current.models
                ?.firstOrNull { !it.currency.isBaseCurrency() && it.currency.code == tradeCurrency.code }
            currency?.amount ?: BigDecimal.ZERO
        }
    }

    // 決済金額 ・・・ JPYの残高の受渡不足
    private val noSettlingAmountJpy by lazy {
        cashBalanceList.map { current ->
            current ?: return@map null
            val baseCurrency = current.models?.firstOrNull { it.currency.isBaseCurrency() }
            baseCurrency?.noSettlingAmount ?: BigDecimal.ZERO
        }
    }

    // 決済金額（基軸通貨以外） ・・・ 基軸通貨以外、かつ、通貨コードが銘柄の取引通貨
    private val noSettlingAmountSymbol by lazy {
        cashBalanceList.map { current ->
            val settlementCurrency = symbol.value?.tradeCurrency ?: return@map null
            current ?: return@map null
            val currency = current.models
                ?.firstOrNull { !it.currency.isBaseCurrency() && it.currency.code == settlementCurrency.code }
            currency?.noSettlingAmount ?: BigDecimal.ZERO
        }
    }

    // 数量入力かどうか
    val isQuantityInput: Boolean
        get() = (orderInputType.value == STOrderInputType.QUANTITY)

    // 数量入力モード切り替え
    fun setQuantityInputMode(qtyMode: Boolean) = run {
        // The mode is set first so the when below picks the estimate for the new mode, e.g.
        // switching to AMOUNT carries over estimatedAmount.
        orderInputType.value = if (qtyMode) STOrderInputType.QUANTITY else STOrderInputType.AMOUNT

        // The carried-over value has trailing zeros stripped, e.g. 1.2500 becomes 1.25, and falls
        // back to zero when no estimate exists.
        val inputValue: BigDecimal = when (orderInputType.value) {
            STOrderInputType.AMOUNT -> estimatedAmount.value
            else -> estimatedQuantity.value
        }
            ?.run { DecimalUtils.stripTrailingZerosSafe(this) }
            ?: BigDecimal.ZERO

        // The pad is cleared before the carried-over value is fed in, so ValueInput starts from
        // StateZero rather than from the previous entry.
        numberPadState.value = StateZero

        dispatchAmountInput(inputValue)
    }

    // クリア
    fun onClearInput() = dispatchNumberPadEvent(NumberPadInput.ClearInput)

    // 小数
    fun onDecimalPointInput() = dispatchNumberPadEvent(NumberPadInput.EraseInput)

    // 数字
    fun onDigitInput(digit: Int) = dispatchNumberPadEvent(NumberPadInput.DigitInput(value = digit))

    // 数値を入力
    private fun dispatchAmountInput(value: BigDecimal) = run {
        // Same flow as dispatchNumberPadEvent, but feeds a whole value as ValueInput instead of a
        // single key press.
        val validator = OrderNumberPadValidator(symbol = symbol.value, type = orderInputType.value)

        val nps = numberPadState.value?.nextState(validator, NumberPadInput.ValueInput(value)) ?: StateZero

        numberPadState.value = nps
    }
}
