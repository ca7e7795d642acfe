/*
 * Runs the wallet screen: it binds the layout to STWalletViewModel, shows the crypto holdings
 * list, and reacts to taps on the asset chart. Chart selections are written to the view model's
 * highlightedEntry. A tapped list row opens the product detail. Each button callback is run
 * through runExclusiveTaskDefault and opens a screen or notifies the delegate. initialize needs
 * the binding and viewLifecycleOwner, so it must be called after onCreateView. It connects the
 * view model's cash balances, rates, symbol changes and error streams to cell updates, error
 * reporting and scrolling. The binding exists only between onCreateView and onDestroyView.
 */
package jp.co.alravel.macaron.ark.st.controllers.asset

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.depositwithdraw.TabPositionArgFragment
import com.dmm.DMMBitcoin.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.ui.binding.WalletFragmentBinding
import app.st.views.InfoDialogFragment
import app.st.views.MessageFragment
import app.st.views.TextStyle
import app.navigation.ErrorListener
import app.navigator.ScreenEventDispatcher
import app.context.PriceFormatter
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType
import jp.co.alravel.macaron.ark.models.AssetChartData
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailPageFragment
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailFragment
import jp.co.alravel.macaron.ark.st.controllers.root.CallbackRegistry
import jp.co.alravel.macaron.ark.st.controllers.root.ResultCallback
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STWalletCryptoAssetListCellModel
import jp.co.alravel.macaron.ark.models.CashBalanceList
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import app.stream.PollingHolder
import app.stream.RatePoller
import app.recycler.ListAdapter
import app.recycler.ItemViewHolder
import app.common.data.Outcome

/**
 * ウォレット画面のフラグメント
 */
open class STWalletFragment : Fragment(), WalletCallbacks, CallbackRegistry {
    /** ViewDataBinding */
    private var binding: WalletFragmentBinding? = null
    /**
     * Created on first access by a ViewModelProvider scoped to this fragment, so each later call
     * returns the same instance.
     */
    private val _viewModel by lazy { ViewModelProvider(this).get(STWalletViewModel::class.java) }
    /**
     * Set by setCallback. notifyDelegate does nothing while it is null.
     */
    private var delegate: ResultCallback? = null
    /**
     * The last hasAsset value seen. Because it starts false, a first emission of true scrolls to
     * the top and a first false does not.
     */
    private var lastFlag: Boolean = false

    private val chartListener = object : OnChartValueSelectedListener {

        // Deselecting a chart point clears the highlighted entry.
        override fun onNothingSelected() {
            updateChartData(null)
        }

        override fun onValueSelected(e: Entry?, h: Highlight?) {
            // Selecting a point gives haptic feedback and publishes that point's data.
            requireView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            updateChartData(e)
        }
    }

    private fun doNothing() {
        // nothing
    }

    // region getter/setter

    /**
     * ViewDataBindingを取得する。
     */
    private fun getBinding(): WalletFragmentBinding {
        // Throws if called before onCreateView has stored the binding or after onDestroyView has
        // cleared it.
        return binding!!
    }

    /**
     * ViewModelを取得する。
     */
    private fun getViewModel(): STWalletViewModel {
        return this._viewModel
    }

    // endregion
    //////////////////////////////////////////////////////////////
    // region override public methods

    override fun setCallback(delegate: ResultCallback) {
        this.delegate = delegate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding: WalletFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.st_wallet_fragment, container, false)
        // Using the view lifecycle stops the layout's LiveData bindings when the view is
        // destroyed, even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setWalletViewModel(getViewModel())
        binding.setAssetControllerBinding(this)
        binding.setChartHandlerBinding(PriceFormatter("label"))
        binding.chartView.setOnChartValueSelectedListener(chartListener)
        binding.setChartListenerBinding(TextStyle.smallBoldItalic)
        // Stored only after setup is complete; getBinding works from here until onDestroyView.
        this.binding = binding
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no destroyed views; any later getBinding call throws.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // The rate interval is re-applied only when the poller is a RatePoller. Any other type, or
        // null, is left as it is.
        val poller = getViewModel().rateCache.getSource<PollingHolder<Symbol, Rate>>() as? RatePoller
        // The interval is read again on every resume, so a changed rate interval property applies
        // when the screen comes back.
        poller?.setPollingInterval(Property.getRateInterval().seconds)
    }

    override fun onRefresh() {
        // Each handler below wraps its action in runExclusiveTaskDefault. This one opens
        // ST_WITHDRAW with tab position 0.
        AppUtils2.runExclusiveTaskDefault { navigateWithdraw() }
    }

    override fun onHistoryClick() {
        AppUtils2.runExclusiveTaskDefault { navigateTradeReport() }
    }

    override fun onDepositClick() {
        AppUtils2.runExclusiveTaskDefault { navigateDepositFirst() }
    }

    override fun onWithdrawClick() {
        AppUtils2.runExclusiveTaskDefault { navigateDepositSecond() }
    }

    override fun onTransferClick() {
        AppUtils2.runExclusiveTaskDefault { navigateCashflowList() }
    }

    override fun onCurrencySelected() {
        AppUtils2.runExclusiveTaskDefault { notifyDelegate() }
    }

    override fun onShowDetails() {
        AppUtils2.runExclusiveTaskDefault { showInfoDialog() }
    }

    override fun onClose() {
        AppUtils2.runExclusiveTaskDefault { navigateExecutionList() }
    }

    override fun onTabSelected(position: Int) {
        when (position) {
            // Only position 4 is handled; any other tab position is ignored.
            4 -> {
                /* タブ位置 4 が選択されたら先頭へスクロールする */
                scrollToTop()
            }
        }
    }
    // endregion

    ////////////////////////////////////////////////////////////////
    // region private/protected methods
    /**
     * 初期化処理
     */
    protected fun initialize() {
        // Each step uses getBinding and viewLifecycleOwner, so this must run while the view
        // exists.
        setupList()
        observeViewModel()
        setupLabels()
    }

    /**
     * リストのセットアップを行う。
     */
    private fun setupList() {
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        getBinding().recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity).apply {
            getBinding().recyclerView.layoutManager = this
        }

        val adapter = CryptoCurrencyListAdapter().apply {
            // The adapter's lateinit owner and listener are set here, before the adapter is
            // attached, because creating and binding rows reads both.
            this.viewLifecycleOwner = this@STWalletFragment.viewLifecycleOwner
            this.setOnItemClickListener(object : CryptoCurrencyListAdapter.ClickListener {
                override fun onItemClick(view: View, position: Int, currencyCode: String) {
                    AppUtils2.runExclusiveTaskDefault {
                        /* イベント通知 */
                        ScreenEventDispatcher.getInstance().notifyShown(Screen.ST_PRODUCT_DETAIL, null)
                        // The code is built from the OTCEX category, the tapped currency code and
                        // "JPY" as the quote currency.
                        val symbol = Symbol.findByCode(
                            Symbol.makeCode(SymbolCategoryType.OTCEX, currencyCode, "JPY"))
                        // Every listed cell's symbol is passed along with the tapped symbol.
                        val symbols = getViewModel().cellModels.value?.map { it.symbol } as ArrayList<Symbol>
                        val fragment: STProductDetailFragment = ProductDetailPageFragment()
                        fragment.show(
                            /* fragmentManager = */ childFragmentManager,
                            /* symbol = */ symbol,
                            /* symbols = */ symbols,
                            /* previousScreenId = */ Screen.ST_ASSETS,
                        )
                    }
                }
            })
        }
        getBinding().recyclerView.adapter = adapter

        getViewModel().cellModels.observe(
            /* owner = */ viewLifecycleOwner,
            /* observer = */
            Observer { dataList: List<STWalletCryptoAssetListCellModel>? ->
                adapter.setItems(dataList ?: emptyList())
                // Each emission replaces the whole list and redraws all rows; a null emission
                // shows an empty list.
                adapter.notifyDataSetChanged()
            },
        )
    }

    /**
     * ラベルのセットアップを行う
     */
    private fun setupLabels() {
        getBinding().jpyBalanceText.text = StringUtils.getResourceString(R.string.M0372)
        getBinding().jpyValuationText.text = StringUtils.getResourceString(R.string.M0373)
        getBinding().dateLabelText.text = StringUtils.getResourceString(R.string.M0376)
    }

    /**
     * ViewModelの監視を行う。
     */
    private fun observeViewModel() {
        // One observer is shared by the rate, cash balance and chart error streams, so all three
        // are reported the same way.
        val errorObserver = Observer<Outcome> { errorState ->
            onErrorState(errorState)
        }
        val viewModel = getViewModel()
        viewModel.rateCache.errors.observe(viewLifecycleOwner, errorObserver)
        viewModel.cashBalanceCache.errors.observe(viewLifecycleOwner, errorObserver)
        viewModel.chartFetcher.errors.observe(viewLifecycleOwner, errorObserver)
        // Cells are rebuilt on every emission, even a null one. Amounts are updated only when
        // balances are present.
        viewModel.cashBalanceList.observe(viewLifecycleOwner, Observer { cashBalances: PagingResponseCashBalanceList<CashBalanceList>? ->

            viewModel.updateCryptoAssetCells(cashBalanceList = cashBalances)

            cashBalances?.also {
                viewModel.updateCellModelAmounts(it)
            }

        })
        viewModel.rateList.observe(viewLifecycleOwner, Observer { rate ->
            viewModel.updateRate(rate)
        })
        // A change in the listed symbols re-subscribes the rate stream for the new list.
        viewModel.symbolsChanged.observe(viewLifecycleOwner, Observer { list ->
            viewModel.subscribeRates(list)
        })
        viewModel.assetType.observe(viewLifecycleOwner, Observer { hasAsset ->
            if (!hasAsset) {
                viewModel.cashBalanceCache.refresh()
                viewModel.chartFetcher.refresh()
            }
        })
        viewModel.hasAsset.observe(viewLifecycleOwner, Observer { hasAsset ->
            if (lastFlag != hasAsset) {
                scrollToTop()
            }
            lastFlag = hasAsset
        })
    }

    private fun navigateCashflowList() {
        ScreenNavigator2.showScreen(activity, Screen.ST_CASHFLOW_LIST, null)
    }

    private fun navigateDepositFirst() {
        val args = TabPositionArgFragment.builder()
            .setTabPosition(0)
            .args()
        ScreenNavigator2.showScreen(activity, Screen.ST_DEPOSIT, args)
    }

    private fun navigateDepositSecond() {
        val args = TabPositionArgFragment.builder()
            .setTabPosition(1)
            .args()
        ScreenNavigator2.showScreen(activity, Screen.ST_DEPOSIT, args)
    }

    private fun navigateExecutionList() {
        ScreenNavigator2.showScreen(activity, Screen.ST_EXECUTION_LIST, null)
    }

    private fun notifyDelegate() {
        delegate?.onComplete()
    }

    /**
     * Infoダイアログを表示
     */
    private fun showInfoDialog() {
        // Returns without showing anything when no dialog is available.
        val infoDialog = getInfoDialog() ?: return
        infoDialog.show(
            StringUtils.getResourceString(R.string.st_wallet_info_dialog_title),
            StringUtils.getResourceString(R.string.M0371),
            StringUtils.getResourceString(R.string.M0375),
        )
    }

    /**
     * Infoダイアログを取得
     */
    protected open fun getInfoDialog(): InfoDialogFragment? {
        // Open so that subclasses can supply a different dialog or none.
        return DialogFactory.getOrCreateByFragment(this,
            MessageFragment::class.java)
    }

    private fun navigateTradeReport() {
        ScreenNavigator2.showScreen(activity, Screen.MyPageTradeReport, null)
    }

    private fun navigateWithdraw() {
        val args = TabPositionArgFragment.builder()
            .setTabPosition(0)
            .args()
        ScreenNavigator2.showScreen(activity, Screen.ST_WITHDRAW, args)
    }

    private fun onErrorState(errorState: Outcome) {
        // An error is forwarded when the outcome is unsuccessful or its error counts as a session
        // timeout.
        if (!errorState.success ||
            AppUtils2.isSessionTimeout(errorState.error)) {
            doNothing()
            // Errors are reported only when the host activity implements ErrorListener; otherwise
            // they are dropped.
            val errorListener: ErrorListener? = activity.let { it as? ErrorListener }
            errorListener?.onError(errorState.error)
        }
    }

    private fun scrollToTop() {
        // Posting runs the scroll after pending layout passes, so it acts on the updated content
        // height.
        getBinding().topNestedScrollView.post {
            scrollListToTop()
        }
    }

    /** 画面を先頭までスクロールさせる。*/
    private fun scrollListToTop() {
        getBinding().topNestedScrollView.smoothScrollTo(0, 0)
    }

    private fun updateChartData(data: Entry?) {
        // Only an AssetChartData payload is kept. A null entry or any other payload sets the
        // highlight to null.
        getViewModel().highlightedEntry.value = data?.data?.let { it as? AssetChartData }
    }
    // endregion

    /**
     * 暗号資産リストのアダプター
     */
    private class CryptoCurrencyListAdapter :
        ListAdapter<STWalletCryptoAssetListCellModel, CryptoCurrencyViewHolder>() {

        /**
         * Must be set through setOnItemClickListener before rows are bound, because reading an
         * unset lateinit throws.
         */
        lateinit var listener: ClickListener
        lateinit var viewLifecycleOwner: LifecycleOwner

        override fun onBindViewHolder(viewHolder: CryptoCurrencyViewHolder, position: Int) {
            val cellModel = items[position]
            // Derived from the row index and the total item count, so a row's separator depends on
            // where it sits in the list.
            val cellPosition = STListCellPosition.getCellPosition(position, itemCount)
            viewHolder.bind(cellModel, cellPosition)
            // The listener is set again on every bind. It captures the bind-time index and reads
            // the currency code from items at click time.
            viewHolder.itemView.setOnClickListener { view ->
                listener.onItemClick(view, position, items[position].currency.code)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CryptoCurrencyViewHolder {
            // Each row is a fresh CryptoCurrencyItemView that is already inflated by create.
            val itemView = CryptoCurrencyItemView.create(parent.context, viewLifecycleOwner)
            return CryptoCurrencyViewHolder(itemView)
        }

        fun setOnItemClickListener(listener: ClickListener) {
            this.listener = listener
        }

        interface ClickListener {
            fun onItemClick(view: View, position: Int, currencyCode: String)
        }
    }

    private class CryptoCurrencyViewHolder(itemView: CryptoCurrencyItemView) :
        ItemViewHolder<CryptoCurrencyItemView>(itemView) {

        fun bind(cellModel: STWalletCryptoAssetListCellModel, cellPosition: STListCellPosition) {
            view.bindCell(cellModel, cellPosition)
        }
    }
}
