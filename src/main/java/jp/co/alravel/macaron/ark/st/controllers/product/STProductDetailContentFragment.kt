/*
 * Drives one symbol's detail tab. It inflates a data-bound layout that reads two view models: this
 * fragment's own content model and the parent fragment's STProductDetailViewModel. The layout's
 * button callbacks are routed to order, dialog and dismiss actions. Observers connect the views
 * and the content model for chart emptiness, errors, the description toggle and chart selection.
 * The chart interval is passed back and forth through the parent model each time the tab shows or
 * hides, and header and description changes are animated rather than scrolled by touch.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ProductDetailContentFragmentBinding
import app.st.columns.ColumnListAdapter
import com.dmm.DMMBitcoin.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.dialog.MessageDialogFragment
import app.fragments.NavigationTabFragment
import app.st.views.InfoDialogFragment
import app.st.views.MessageFragment
import app.st.views.TextStyle
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.enums.STProductDetailChartType
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.controllers.order.STOTCEXOpenMarketInputViewModel
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STColumns
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.st.utils.TextViewProperties
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import lifecycle.LifecycleDispatcher
import app.navigation.ErrorListener
import app.navigator.ScreenEventDispatcher
import app.common.data.Outcome

open class STProductDetailContentFragment : NavigationTabFragment(), ProductDetailListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; code that may run after the view is gone,
     * such as animator end callbacks, reads it with safe calls instead of getBinding.
     */
    private var binding: ProductDetailContentFragmentBinding? = null
    /**
     * Its onCreate and onDestroy follow the fragment's own, and it is started and stopped from
     * onVisible and onInvisible; it is the lifecycle owner for the binding and for most observers.
     */
    private val subscriptions = LifecycleDispatcher()
    private var columns: List<STColumns>? = null
    private var descriptionAnimator: ObjectAnimator? = null
    private var headerAnimator: ObjectAnimator? = null
    private val viewModel by lazy {
        ViewModelProvider(this).get(STProductDetailContentViewModel::class.java)
    }
    private val parentViewModel by lazy {
        // Scoped to the parent fragment, so requireParentFragment throws if this fragment is not
        // nested; shared state such as selectedBarType and launchSrcScreen is read from it.
        ViewModelProvider(requireParentFragment()).get(STProductDetailViewModel::class.java)
    }

    private fun getBinding() = binding!!
    /**
     * Throws if the content model has no symbol yet, so setupColumns and the order buttons need
     * the symbol set before they run.
     */
    private fun getSelectedSymbol(): Symbol = viewModel.symbol.value!!
    /**
     * True while the header is shown; the scroll listener flips it only when the scroll position
     * crosses the threshold.
     */
    protected var headerVisible = true

    override fun onDismiss() {
        // The launching screen is notified as shown again before the parent sheet is handled.
        parentViewModel.launchSrcScreen.value?.let {
            ScreenEventDispatcher.getInstance().dispatchTransition(it, null)
        }
        (parentFragment as? BottomSheetDialogFragment)?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Wires the layout to both view models and to this fragment as presenter, which is how the
        // layout's callbacks reach onExpand, onRefresh, onScrollTop and onShare below.
        val binding = DataBindingUtil.inflate<ProductDetailContentFragmentBinding>(
            inflater, R.layout.st_product_detail_content_fragment, container, false
        ).apply {
            lifecycleOwner = subscriptions
            setViewModelContent(this@STProductDetailContentFragment.viewModel)
            setViewModel(this@STProductDetailContentFragment.parentViewModel)
            setContentPresenter(this@STProductDetailContentFragment)
            setTabModel(TextStyle.largeBoldItalic)
        }
        this.binding = binding
        return getBinding().root
    }

    /**
     * Must run after onCreateView, since every step reads the binding and two of them observe with
     * viewLifecycleOwner.
     */
    protected fun initialize() {
        bindChartListeners()
        observeChartData()
        setupScrollListeners()
        setupColumns()
        observeErrors()
        observeDescription()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscriptions.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onVisible() {
        super.onVisible()
        subscriptions.startAndResume()
        // Restores the interval kept in the parent model, and the checkbox is checked only when
        // the stored chart type is candle.
        viewModel.setInterval(parentViewModel.selectedBarType.value)
        getBinding().checkBox.isChecked = Property.getSTProductDetailChartType() == STProductDetailChartType.CANDLE
    }

    override fun onInvisible() {
        super.onInvisible()
        subscriptions.pauseAndStop()
        // Cancelling both animators stops header or description motion from continuing while the
        // tab is hidden.
        descriptionAnimator?.cancel()
        headerAnimator?.cancel()
        // Saving the current interval into the parent model lets the next onVisible start from it.
        parentViewModel.selectedBarType.value = viewModel.interval.value
    }

    protected open fun getStatisticsInfoDialog(): MarketStatisticsInfoDialogFragment? =
        DialogFactory.getOrCreateByFragment(this, ProductMessageFragment::class.java)

    fun getMessageDialog(): MessageDialogFragment =
        DialogFactory.getOrCreateByFragment(this, MessageDialogFragment::class.java)

    protected open fun getInfoDialog(): InfoDialogFragment? =
        DialogFactory.getOrCreateByFragment(this, MessageFragment::class.java)

    /** The sell button (the binding calls onExpand for it). */
    override fun onExpand() {
        AppUtils2.runExclusiveTaskDefault { onSellClicked() }
    }

    /** The statistics info icon (ProductDetailStatisticsBindingImpl calls onRefresh). */
    override fun onRefresh() {
        AppUtils2.runExclusiveTaskDefault { showStatisticsInfoDialog() }
    }

    /** The info icon (the binding calls onScrollTop for it). */
    override fun onScrollTop() {
        AppUtils2.runExclusiveTaskDefault { showInfoDialog() }
    }

    /** The buy button (the binding calls onShare for it). */
    override fun onShare() {
        AppUtils2.runExclusiveTaskDefault { onBuyClicked() }
    }

    private fun setupScrollListeners() {
        // Returning true consumes every touch on the header scroll view, so only headerAnimator
        // moves it.
        getBinding().scrollView.setOnTouchListener { _, _ ->
            // タッチによるスクロールを無効化し、ヘッダーの開閉はアニメーションのみで行う
            true
        }
        getBinding().nestedScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val threshold =
                requireContext().resources.getDimensionPixelSize(R.dimen.st_product_list_header_scroll_threshold)
            val headerHeight =
                requireContext().resources.getDimensionPixelSize(R.dimen.st_product_detail_header_height)
            // ヘッダーの表示状態が切り替わる時だけアニメーションする
            if ((scrollY > threshold) != headerVisible) return@setOnScrollChangeListener
            // The running animation is paused before it is replaced so two animators do not drive
            // the same scrollY at once.
            headerAnimator?.pause()
            val top = if (scrollY > threshold) {
                headerVisible = false
                headerHeight
            } else {
                headerVisible = true
                0
            }
            headerAnimator = ObjectAnimator.ofInt(getBinding().scrollView, TextViewProperties.scrollYProperty, top)?.apply {
                duration = 500
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Setting scrollY again at the end pins the final position; binding is
                        // read with safe calls because the view may be destroyed before the 500 ms
                        // animation ends.
                        binding?.scrollView?.scrollY = top
                    }
                })
            }
            headerAnimator?.start()
        }
    }

    private fun bindChartListeners() {
        // One listener serves both charts, so either chart writes its selected entry to
        // highlightedEntry, and clearing the selection writes null.
        val listener = object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                selectChartEntry(null)
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                requireView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                selectChartEntry(e)
            }
        }

        getBinding().lineChart.setOnChartValueSelectedListener(listener)
        getBinding().candleStickChart.setOnChartValueSelectedListener(listener)
    }

    private fun setupColumns() {
        getBinding().recyclerView.setHasFixedSize(true)
        val mgr = LinearLayoutManager(activity)
        getBinding().recyclerView.layoutManager = mgr
        val adapter = ColumnListAdapter()
        adapter.setOnColumnClickListener(object : ColumnListAdapter.OnColumnClickListener {
            override fun onColumnClick(anchor: View, columnIdx: Int, column: STColumns) {
                AppUtils2.runExclusiveTaskDefault { STColumnsNavigator.openColumnUrl(activity, column) }
            }
        })

        getBinding().recyclerView.adapter = adapter
        // Columns are looked up by the MARKET_DETAIL screen name and the selected symbol's code;
        // the lookup happens once here, so a later symbol change does not refresh the list.
        columns = STColumns.findBySymbolCode(STColumnsScreen.MARKET_DETAIL.name, getSelectedSymbol().code)
        adapter.setItems(columns)
    }

    private fun observeChartData() {
        viewModel.chartBarArray.observe(subscriptions) { entries ->
            if (entries.isEmpty()) {
                // Only an empty list shows the message dialog; a non-empty list is left to the
                // binding.
                showEmptyMessage()
            }
        }
    }

    private fun showEmptyMessage() {
        getMessageDialog().showMessageText(StringUtils.getResourceString(R.string.M0001))
    }

    private fun observeErrors() {
        // Errors from all four stores go through handleError with subscriptions as the owner.
        viewModel.chartDataStore.errors.observe(subscriptions, this::handleError)
        viewModel.cashBalanceSource.errors.observe(subscriptions, this::handleError)
        viewModel.rateList.errors.observe(subscriptions, this::handleError)
        // The rate polling restarts every time the flag turns false.
        viewModel.isVisibleCashBalance.observe(viewLifecycleOwner) { flag ->
            if (flag != true) {
                // A null flag counts as not true here, so it also starts the rate polling.
                viewModel.rateList.startPolling()
            }
        }
        viewModel.marketStatisticsStore.errors.observe(subscriptions, this::handleError)
    }

    private fun observeDescription() {
        // The layout is measured from the text currently in fourthText at its current width,
        // giving the line count the fully shown description needs.
        viewModel.descriptionData.observe(viewLifecycleOwner) { description ->
            val text = getBinding().fourthText.text
            // 説明文を全て表示した場合の行数を求める
            val staticLayout = StaticLayout.Builder.obtain(
                text,
                0,
                text.length,
                getBinding().fourthText.paint,
                getBinding().fourthText.width
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(
                    getBinding().fourthText.lineSpacingExtra,
                    getBinding().fourthText.lineSpacingMultiplier
                )
                .setIncludePad(false)
                .build()

            // Falls back to 0 when the fragment has no context.
            val defaultMaxLine =
                context?.resources?.getInteger(R.integer.st_product_detail_description_text_default_max_line) ?: 0
            // Example: with a default of 3 lines and a measured 8, expanding animates maxLines
            // from 3 to 8 and collapsing animates it from 8 to 3.
            val fromMaxLine = if (description.isExpend) defaultMaxLine else staticLayout.lineCount
            val toMaxLine = if (description.isExpend) staticLayout.lineCount else defaultMaxLine
            descriptionAnimator = ObjectAnimator.ofInt(
                getBinding().fourthText,
                TextViewProperties.maxLinesProperty,
                fromMaxLine,
                toMaxLine
            )
                ?.setDuration(250).apply {
                    this?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // At the end an expanded view gets no line limit, so it is not held to
                            // the measured count, and a collapsed one gets the default limit.
                            binding?.fourthText?.maxLines =
                                if (description.isExpend) Integer.MAX_VALUE else defaultMaxLine
                        }
                    })
                }
            descriptionAnimator?.start()
        }
    }

    private fun handleError(errorState: Outcome) {
        // An error is forwarded when the outcome failed or its error is a session timeout; the
        // activity receives it only if it implements ErrorListener.
        if (!errorState.success || AppUtils2.isSessionTimeout(errorState.error)) {
            onNoOp()
            (activity as? ErrorListener)?.onError(errorState.error)
        }
    }

    private fun onBuyClicked() {
        // Buying opens the order screen with amount input, while selling uses quantity input.
        openOrderInput(BuySellType.BUY, STOrderInputType.AMOUNT)
    }

    private fun showStatisticsInfoDialog() {
        getStatisticsInfoDialog()?.let {
            it.show(getString(R.string.st_product_detail_statistics_info_dialog_title))
        }
    }

    private fun showInfoDialog() {
        getInfoDialog()?.let {
            it.show(
                getString(R.string.st_product_detail_info_dialog_title),
                StringUtils.getResourceString(R.string.M0421),
                null
            )
        }
    }

    private fun onSellClicked() {
        openOrderInput(BuySellType.SELL, STOrderInputType.QUANTITY)
    }

    private fun openOrderInput(buySellType: BuySellType, orderInputType: STOrderInputType) {
        // The order screen gets the selected symbol, side and input type as arguments built by the
        // order view model.
        val bundle = STOTCEXOpenMarketInputViewModel.createArguments(getSelectedSymbol(), buySellType, orderInputType)
        ScreenNavigator2.showScreen(activity, Screen.ST_TRADE_OPEN_MARKET, bundle)
    }

    private fun onNoOp() {}

    fun setScrollingEnabled(enabled: Boolean) {
        // Both scroll containers are switched together so nested scrolling is on or off for the
        // whole content.
        getBinding().nestedScrollView.isNestedScrollingEnabled = enabled
        getBinding().recyclerView.isNestedScrollingEnabled = enabled
    }

    private fun selectChartEntry(e: Entry?) {
        viewModel.highlightedEntry.value = e
    }
}
