/*
 * Shows the ST product list screen: symbols in tiles or rows whose rates and chart data stream in
 * from STProductListViewModel, a column list, a bottom sheet holding a wallet child fragment, and
 * tutorial, coach-mark and dialog flows. initViews wires the pieces once the view exists. Each
 * symbolList update resets the adapter and starts chart and rate subscriptions, and
 * updateChartData and updateRate write the results into the matching items before redrawing the
 * grid. BottomSheetCallback keeps the sheet collapsed or expanded, sends screen-shown events
 * through ScreenEventDispatcher and forwards states to the wallet fragment. The binding is valid
 * only between onCreateView and onDestroyView, and onVisible and onInvisible pair the receiver
 * registration.
 */
package jp.co.alravel.macaron.ark.st.controllers.root

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragments.NavigationTabFragment
import app.st.columns.ColumnListAdapter
import com.dmm.DMMBitcoin.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.binding.ProductListFragmentBinding
import app.navigation.DialogHost
import app.navigation.ErrorListener
import app.common.data.Outcome
import app.livedata.FlagLiveData
import jp.co.alravel.macaron.ark.ArkApplication_
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.enums.AppMode
import jp.co.alravel.macaron.ark.enums.STProductListShowType
import jp.co.alravel.macaron.ark.models.ChartData
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager
import jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailPageFragment
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailFragment
import jp.co.alravel.macaron.ark.st.controllers.root.setting.ProductListSettingFragment
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STColumns
import jp.co.alravel.macaron.ark.st.models.STProductListItem
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.DebugLog
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.ark.utils.UrlUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import app.st.views.MessageFragment
import app.home.tabs.DeepLinkHandler
import navigation.ViewModelHost
import app.stream.RatePoller
import app.recycler.ListAdapter
import app.recycler.ItemViewHolder
import app.screen.BaseScreenDialog
import app.screen.ScreenContainerDialog
import app.screen.ScreenHost
import app.screen.ScreenListener
import app.navigator.ScreenEventDispatcher
import app.screen2.TaggedValue
import app.theme.ResourceUtils
import app.walkthrough.WalkThroughFragment

/**
 * Acts as the callback target for its data-binding layout, for the wallet child fragment and for
 * bottom-sheet events; completeTutorial and getInfoDialog are open so subclasses can change them.
 */
open class STProductListFragment :
    NavigationTabFragment(),
    PageActions,
    ResultCallback {
    /**
     * Handles screen-cooperation broadcasts only while the fragment is visible. It acts only when
     * an argument for Screen.Home can be taken. It then closes the drawer dialog's current screen
     * if that dialog is registered, and advances the cooperation queue. With no argument the queue
     * is left untouched.
     */
    private val screenReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (ScreenCooperationManager
                        .takeArgument(Screen.Home) == null
                ) {
                    return
                }

                if (drawerDialog?.isRegistered() == true) {
                    drawerDialog?.closeCurrent()
                }

                ScreenCooperationManager.advanceQueue()
            }
        }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view hierarchy is not held after
     * the view is gone; reading binding outside that window throws.
     */
    private var _binding: ProductListFragmentBinding? = null
    private val binding: ProductListFragmentBinding
        get() = _binding!!
    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this), so it
     * outlives the view and survives configuration changes.
     */
    private val viewModel: STProductListViewModel by lazy {
        ViewModelProvider(this).get(STProductListViewModel::class.java)
    }
    /**
     * Found in setupBottomSheet; stays null if the child at R.id.wallet_fragment is not a
     * CallbackRegistry, and then sheet states are not forwarded.
     */
    private var walletFragment: CallbackRegistry? = null
    /**
     * Set by showDrawerDialog; the screen receiver closes its current screen when it is
     * registered.
     */
    private var drawerDialog: BaseScreenDialog? = null
    private var settingDialog: BaseScreenDialog? = null

    /**
     * Last non-negative slide offset seen by BottomSheetCallback.onSlide, compared with each new
     * offset to decide whether to snap the sheet.
     */
    private var sheetOffset = 0f

    /**
     * Runs on every return to this tab, in this order: listen for cooperation broadcasts, open any
     * pending deep link in ST mode, start the tutorial flows if unfinished, and re-apply the rate
     * polling interval.
     */
    override fun onVisible() {
        super.onVisible()
        ScreenCooperationManager.registerReceiver(screenReceiver)

        // 保留中のURIがあれば開く
        val pendingUri = ArkApplication_.getInstance().takePendingUri()
        // A pending link is opened in ST mode; when none is pending, nothing happens.
        pendingUri?.let { uri ->
            DeepLinkHandler.handleWithMode(requireActivity(), uri, AppMode.ST)
        }

        // showWalkThroughTutorial sets the application flag, so once it is set the walk-through is
        // not posted again even though onVisible runs on each return; the coach mark below stays
        // visible until completeTutorial.
        if (!Property.isCompleteTutorial() && !ArkApplication_.getInstance().flag) {
            postTask { showWalkThroughTutorial() }
        }
        if (!Property.isCompleteTutorial()) {
            setCoachMarkVisibility(View.VISIBLE)
        }

        // ポーリング間隔再設定
        val subscriber = viewModel.rateSubscriber.getSource<app.stream.PollingHolder<Symbol, Rate>>()
        // Only a RatePoller has an adjustable interval; it is re-read from Property on every
        // visibility so a changed setting takes effect.
        if (subscriber is RatePoller) {
            subscriber.setPollingInterval(Property.getRateInterval().seconds)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        ScreenCooperationManager.unregisterReceiver(screenReceiver)
        // Stops and hides the celebration animation; it is not restarted later because
        // observeFirstLogin records it as played when it starts.
        binding.celebrateView.cancelAnimation()
        binding.celebrateView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh creation: a restored fragment gets a non-null bundle, so the shown event
        // is not sent again after recreation.
        if (savedInstanceState == null) {
            ScreenEventDispatcher.getInstance().dispatchShown(Screen.ST_PRODUCT_LIST, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val fragmentBinding =
            DataBindingUtil.inflate<ProductListFragmentBinding>(
                inflater,
                R.layout.st_product_list_fragment,
                container,
                false,
            )
        // Using viewLifecycleOwner makes LiveData read by the layout follow the view's lifecycle,
        // not the fragment's.
        fragmentBinding.setLifecycleOwner(viewLifecycleOwner)
        fragmentBinding.setViewModel(viewModel)
        fragmentBinding.setCallbacks(this)
        _binding = fragmentBinding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Expands the bottom sheet fully, which the sheet callback reports as the ST_ASSETS screen.
     */
    override fun onComplete() {
        val behavior = BottomSheetBehavior.from(binding.productListLayout)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Opens the info sheet with the product list title and an image picked by the current mode;
     * the two branches differ only in the theme attribute, and nothing shows when getInfoDialog
     * returns null.
     */
    override fun showLoading() {
        AppUtils2.runExclusiveTaskDefault {
            val dialog = getInfoDialog()
            if (viewModel.isListMode()) {
                // リスト表示用の情報シートでのリソースを設定
                dialog?.show(
                    StringUtils.getResourceString(R.string.st_product_list_info_title),
                    null,
                    null,
                    ResourceUtils.getResourceIdFromAttr(requireContext(), R.attr.ST_ImageListList),
                )
            } else {
                // グリッド表示用の情報シートでのリソースの設定
                dialog?.show(
                    StringUtils.getResourceString(R.string.st_product_list_info_title),
                    null,
                    null,
                    ResourceUtils.getResourceIdFromAttr(requireContext(), R.attr.ST_ImageColumn),
                )
            }
        }
    }

    override fun hideLoading() {
        AppUtils2.runExclusiveTaskDefault {
            ScreenNavigator2.showScreen(activity, Screen.Login, null)
        }
    }

    /**
     * Opens the list settings in the setting dialog and raises the shared flag; the dismiss
     * listener from setupSettingDialog lowers it again, so the flag tracks the settings being
     * open.
     */
    override fun onRetry() {
        AppUtils2.runExclusiveTaskDefault {
            val dialog = setupSettingDialog()

            dialog?.startScreenWithTitle(
                ProductListSettingFragment::class.java,
                getString(R.string.st_product_list_setting_title),
            )

            FlagLiveData.instance.setFlag(true)
        }
    }

    /**
     * Opens RootDrawerFragment in the drawer dialog with an empty title, then marks the tutorial
     * complete, which hides the coach mark anchored to the menu button.
     */
    override fun onDismiss() {
        AppUtils2.runExclusiveTaskDefault {
            val dialog = showDrawerDialog()
            dialog?.startScreenWithTitle(RootDrawerFragment::class.java, "")
            completeTutorial()
        }
    }

    /**
     * Persists tutorial completion, tells a ViewModelHost activity, and hides the coach mark; it
     * touches binding, so it must run between onCreateView and onDestroyView.
     */
    open fun completeTutorial() {
        Property.setCompleteTutorial(true)
        (activity as? ViewModelHost)?.onTutorialCompleted()
        binding.coachMarkView.visibility = View.GONE
    }

    protected fun finishTutorial() {
        completeTutorial()
    }

    private fun setCoachMarkVisibility(visibility: Int) {
        binding.coachMarkView.visibility = visibility
    }

    /**
     * Hooks the wallet child up as a callback target, then configures the sheet. With
     * fitToContents off and a half-expanded ratio of 0.001, the half-expanded position sits almost
     * at the bottom. The callback turns that state into collapsed, so the sheet rests collapsed or
     * expanded.
     */
    private fun setupBottomSheet() {
        val fragmentManager = childFragmentManager
        val contentFragment = fragmentManager.findFragmentById(R.id.wallet_fragment)
        (contentFragment as? CallbackRegistry)?.let {
            this.walletFragment = it
            it.setCallback(this)
        }
        val softsheet = binding.productListLayout
        val behavior = BottomSheetBehavior.from(softsheet)
        behavior.setSkipCollapsed(true)
        behavior.setFitToContents(false)
        behavior.setHalfExpandedRatio(0.001f)
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        behavior.addBottomSheetCallback(BottomSheetCallback(behavior, this))
    }

    /**
     * Gets the drawer dialog from DialogFactory under the "drawer_dialog" tag and keeps it for the
     * screen receiver.
     */
    private fun showDrawerDialog(): BaseScreenDialog? {
        drawerDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog::class.java, "drawer_dialog")
        return drawerDialog
    }

    /**
     * Each call replaces both listeners on the dialog: a kind-zero result from the settings
     * reloads the items, and dismissal lowers the shared flag raised by onRetry.
     */
    private fun setupSettingDialog(): BaseScreenDialog? {
        settingDialog =
            DialogFactory.getOrCreateByFragmentTag(
                this,
                ScreenContainerDialog::class.java,
                "product_list_setting_fragment",
            )

        settingDialog?.setScreenListener { _, _, resultObject ->
            if (resultObject.isKindZero) {
                viewModel.refreshItems() // データ再読み込み
            }
        }

        settingDialog?.setOnDismissListener {
            FlagLiveData.instance.setFlag(false)
        }

        return settingDialog
    }

    /**
     * Attaches a result listener. For a kind-zero result, value 1 opens the account-opening screen
     * with the themed "open_account_from_login" URL. Value 0 or any other value does nothing, and
     * results of another kind are ignored.
     */
    private fun createWalkThroughDialog(): BaseScreenDialog =
        (DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog::class.java, "walk_though_dialog") as BaseScreenDialog).apply {
            screenListener =
                object : ScreenListener {
                    override fun onScreenPushed(
                        host: ScreenHost?,
                        comingUpHost: DialogHost?,
                        resultObject: TaggedValue,
                    ) {
                        if (resultObject.isKindZero) {
                            when (resultObject.value) {
                                0 -> {}
                                1 ->
                                    ScreenNavigator2.openScreenWithTag(
                                        this@STProductListFragment.requireContext(),
                                        Screen.OpenAccount,
                                        UrlUtils.getUrlForCurrentTheme(
                                            this@STProductListFragment.context,
                                            "open_account_from_login",
                                        ),
                                    )
                            }
                        }
                    }
                }
        }

    /**
     * Plays the celebration animation on the first true value and records through Property that it
     * played, so later true values are ignored.
     */
    private fun observeFirstLogin() {
        viewModel.subscriptionHelper.observe(
            viewLifecycleOwner,
            Observer { firstLogin ->
                if (firstLogin && !Property.isSTFirstLoginCelebrateAnimationPlayed()) {
                    binding.celebrateView.visibility = View.VISIBLE
                    binding.celebrateView.playAnimation()
                    Property.setSTFirstLoginCelebrateAnimationPlayed(true)
                }
            },
        )
    }

    /**
     * Colours one phrase of the coach-mark text and anchors the view to the home menu button. The
     * emphasis string must occur in the message. For a message "Tap the menu" and emphasis "menu",
     * indexOf gives 8 and the span covers 8 to 12. A missing phrase gives -1, which setSpan does
     * not accept.
     */
    private fun setupCoachMark() {
        val coachMarkTextCaptionColor =
            ResourceUtils.getResourceIdFromAttr(
                requireContext(),
                R.attr.coachMarkTextCaptionColor,
            )
        val coachMarkText = SpannableString(StringUtils.getResourceString(R.string.M0401))
        val captionColor = ContextCompat.getColor(requireContext(), coachMarkTextCaptionColor)

        val emphasisText = getString(R.string.st_product_list_coach_mark_emphasis_string)
        val startIndexOfEmphasis = coachMarkText.toString().indexOf(emphasisText)

        coachMarkText.setSpan(
            ForegroundColorSpan(captionColor),
            startIndexOfEmphasis,
            startIndexOfEmphasis + emphasisText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding.coachMarkView.setText(coachMarkText)

        // Waits for the first layout pass so the anchor button has a position; the listener
        // removes itself so attach runs only once.
        binding.container.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val coachMarkView = binding.coachMarkView
                    val rootLayout = binding.container
                    val anchorView = binding.root.findViewById<View>(R.id.home_menu_button)

                    coachMarkView.attach(rootLayout, anchorView)
                    binding.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            },
        )
    }

    /**
     * Fills the column list with the STColumns for the MARKET_LIST screen and opens a column's URL
     * on tap; the list is read once here and not refreshed later.
     */
    private fun setupColumnList() {
        binding.columnListView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        binding.columnListView.layoutManager = layoutManager

        val columnAdapter = ColumnListAdapter()
        columnAdapter.setOnColumnClickListener(
            object : ColumnListAdapter.OnColumnClickListener {
                override fun onColumnClick(
                    view: View,
                    position: Int,
                    column: STColumns,
                ) {
                    AppUtils2.runExclusiveTaskDefault {
                        STColumnsNavigator.openColumnUrl(activity, column)
                    }
                }
            },
        )

        binding.columnListView.adapter = columnAdapter

        val list = STColumns.findAll(STColumnsScreen.MARKET_LIST.name)

        columnAdapter.setItems(list)
    }

    /**
     * Routes streamed chart data and rates into the symbol items; errors from both subscribers go
     * to one shared observer.
     */
    private fun observeViewModel() {
        val errorObserver = Observer<Outcome> { error -> handleError(this, error) }
        viewModel.chartDataList.observe(
            viewLifecycleOwner,
            Observer { chartData -> updateChartData(this, chartData) },
        )
        viewModel.chartSubscriber.errors.observe(viewLifecycleOwner, errorObserver)
        viewModel.rateList.observe(
            viewLifecycleOwner,
            Observer { rates -> updateRate(this, rates) },
        )
        viewModel.rateSubscriber.errors.observe(viewLifecycleOwner, errorObserver)
    }

    /**
     * Forwards the error to an ErrorListener activity when the outcome failed, or when its error
     * is a session timeout even though marked successful; all other outcomes are dropped.
     */
    private fun handleErrorState(errorState: Outcome) {
        if (!errorState.success || AppUtils2.isSessionTimeout(errorState.error)) {
            noOp()
            (activity as? ErrorListener)?.onError(errorState.error)
        }
    }

    private fun noOp() = Unit

    private fun handleError(
        fragment: STProductListFragment,
        errorState: Outcome,
    ) {
        fragment.handleErrorState(errorState)
    }

    /**
     * Copies the chart data into every item with the same symbol and redraws the whole grid; with
     * no list value yet nothing is copied, but the grid is still notified.
     */
    private fun updateChartData(
        fragment: STProductListFragment,
        chartData: ChartData,
    ) {
        val symbolList = fragment.viewModel.symbolList.value
        symbolList?.forEach { item ->
            if (item.symbol == chartData.symbol) {
                item.chartData = chartData
            }
        }

        fragment.binding.symbolGridView.adapter?.notifyDataSetChanged()
    }

    /**
     * Same as updateChartData, but stores a rate on each item with the matching symbol.
     */
    private fun updateRate(
        fragment: STProductListFragment,
        rate: Rate,
    ) {
        val symbolList = fragment.viewModel.symbolList.value
        symbolList?.forEach { item ->
            if (item.symbol == rate.symbol) {
                item.rate = rate
            }
        }

        fragment.binding.symbolGridView.adapter?.notifyDataSetChanged()
    }

    /**
     * Sets the header checkbox from the current mode, builds the grid, then rebuilds it on each
     * show-type change; if productListShowType already holds a value, LiveData delivers it at once
     * and the grid is built a second time.
     */
    private fun setupSymbolList() {
        binding.checkBox.isChecked = viewModel.isListMode()

        binding.symbolGridView.setHasFixedSize(true)
        updateSymbolGrid()

        val fragment: Fragment = this
        viewModel.productListShowType.observe(fragment.viewLifecycleOwner) { showType ->
            this.onShowTypeChanged(this, showType)
        }
    }

    /**
     * Rebuilds layout, margins and adapter for the current mode. List mode gets 1 span, no side
     * margins and GridSymbolListAdapter with ListCell rows. Tile mode gets 2 spans, the dimension
     * margin on both sides and SymbolListAdapter with TileCell cells.
     */
    private fun updateSymbolGrid() {
        val layoutManager =
            GridLayoutManager(activity, getGridSpanCount())
        binding.symbolGridView.layoutManager = layoutManager

        val params = binding.symbolGridView.layoutParams as ViewGroup.MarginLayoutParams
        context?.resources?.let { resources ->
            // Calculate margin based on the current list display type
            val margin =
                if (viewModel.isListMode()) {
                    0
                } else {
                    resources.getDimensionPixelSize(R.dimen.st_product_list_symbol_grid_view_margin_lr)
                }
            // Apply the calculated margin to the RecyclerView's layout parameters
            params.rightMargin = margin
            params.leftMargin = margin
        }

        // RecyclerView.Adapterを初期化
        val symbolListAdapter =
            if (viewModel.isListMode()) {
                GridSymbolListAdapter()
            } else {
                SymbolListAdapter()
            }

        // onItemClickを設定
        symbolListAdapter.setOnItemClickListener { _, _, productListItem ->
            AppUtils2.runExclusiveTaskDefault {
                // Sends the detail-shown event, then opens ProductDetailPageFragment on the tapped
                // symbol along with every symbol of the list in order; tapping the 3rd of 5 items
                // passes that item's symbol and all 5 symbols.
                ScreenEventDispatcher.getInstance().dispatchShown(Screen.ST_PRODUCT_DETAIL, null)
                val value = viewModel.symbolList.value
                val symbolList =
                    value?.let { productListItems ->
                        val symbols = ArrayList<Symbol>(productListItems.size)
                        for (item in productListItems) {
                            symbols.add(item.symbol)
                        }
                        symbols
                    }

                val symbolDetailFragment: STProductDetailFragment = ProductDetailPageFragment()
                symbolDetailFragment.show(
                    childFragmentManager,
                    productListItem.symbol,
                    symbolList!!,
                    Screen.ST_PRODUCT_LIST,
                )
            }
        }

        binding.symbolGridView.adapter = symbolListAdapter
        // Each new list replaces the adapter's items and redraws everything, then asks the view
        // model to subscribe charts and rates, whose results come back through observeViewModel.
        viewModel.symbolList.observe(viewLifecycleOwner) { items ->
            // データ更新
            symbolListAdapter.setItems(items)

            // リストを表示
            symbolListAdapter.notifyDataSetChanged()

            // subscribeCharts
            viewModel.subscribeCharts()

            // subscribeRates
            viewModel.subscribeRates()
        }
    }

    /**
     * Binds one item: a ListCell also gets its cell position from STListCellPosition, while any
     * other cell gets only the item.
     */
    private class SymbolViewHolder(
        itemView: ProductListCell,
    ) : ItemViewHolder<ProductListCell>(itemView) {
        fun bind(
            productListItem: STProductListItem,
            cellPosition: STListCellPosition,
        ) {
            val currentView = view
            if (currentView is ListCell) {
                currentView.bindListItem(productListItem, cellPosition)
            } else {
                currentView.bind(productListItem)
            }
        }
    }

    /**
     * Tile-mode adapter and base of the list-mode one; stable ids come from each item's stableIds,
     * letting RecyclerView match items across full-list notifications.
     */
    private open class SymbolListAdapter : ListAdapter<STProductListItem, SymbolViewHolder>() {
        /**
         * Must be set before any cell is tapped; the click handler reads it without a check.
         */
        lateinit var listener: OnItemClickListener

        init {
            setHasStableIds(true)
        }

        fun interface OnItemClickListener {
            fun onItemClick(
                view: View,
                position: Int,
                productListItem: STProductListItem,
            )
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): SymbolViewHolder {
            val view = TileCell.create(parent.context)

            val holder = SymbolViewHolder(view)

            return holder
        }

        override fun onBindViewHolder(
            viewHolder: SymbolViewHolder,
            position: Int,
        ) {
            val productListItem = items[position]
            val cellPosition =
                STListCellPosition.getCellPosition(position, items.size)

            viewHolder.bind(productListItem, cellPosition)

            // The position is captured at bind time, and the item is read again from items when
            // the cell is tapped.
            viewHolder.itemView.setOnClickListener { view ->
                listener.onItemClick(
                    view,
                    position,
                    items[position],
                )
            }
        }

        override fun getItemId(position: Int): Long {
            return items[position].stableIds
        }
    }

    /**
     * Differs from its parent only in creating ListCell rows; used in list mode.
     */
    private class GridSymbolListAdapter : SymbolListAdapter() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): SymbolViewHolder {
            val view = ListCell.create(parent.context)
            return SymbolViewHolder(view)
        }
    }

    /**
     * One column in list mode, two in tile mode.
     */
    private fun getGridSpanCount(): Int = if (viewModel.isListMode()) 1 else 2

    /**
     * Creates the dialogs up front and sets up coach mark, first-login animation, bottom sheet,
     * symbol grid, column list and stream observers; it uses binding and viewLifecycleOwner, so it
     * has to run after onCreateView.
     */
    protected fun initViews() {
        showDrawerDialog()
        createWalkThroughDialog()
        setupCoachMark()
        observeFirstLogin()
        setupBottomSheet()
        setupSymbolList()
        setupColumnList()
        observeViewModel()
        setupSettingDialog()
        // Starts the shared flag from whether the setting dialog reports itself registered, or
        // false when there is no dialog.
        FlagLiveData.instance.setFlag(settingDialog?.isRegistered() ?: false)
    }

    /**
     * Open so a subclass can supply another info sheet; showLoading shows nothing when this
     * returns null.
     */
    protected open fun getInfoDialog(): MessageFragment? = DialogFactory.getOrCreateByFragment(this, MessageFragment::class.java)

    /**
     * Setting the application flag stops onVisible from posting the walk-through again.
     */
    private fun showWalkThroughTutorial() {
        createWalkThroughDialog().startScreen(WalkThroughFragment::class.java)
        ArkApplication_.getInstance().flag = true
    }

    /**
     * Switches the header text between the list and tile labels, then rebuilds the grid for the
     * new type.
     */
    private fun onShowTypeChanged(
        fragment: STProductListFragment,
        type: STProductListShowType,
    ) {
        fragment.binding.checkBox.setText(
            if (type == STProductListShowType.LIST) R.string.st_product_list_header_list else R.string.st_product_list_header_tile
        )
        fragment.updateSymbolGrid()
    }

    /**
     * Keeps the sheet collapsed or expanded, reports screen changes, and forwards each state to
     * the wallet fragment.
     */
    private inner class BottomSheetCallback(
        private val behavior: BottomSheetBehavior<LinearLayout>,
        private val fragment: STProductListFragment,
    ) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(
            bottomSheet: View,
            newState: Int,
        ) {
            when (newState) {
                // Half-expanded becomes collapsed and returns early, so neither a screen event nor
                // the wallet fragment sees that state.
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    DebugLog.debug("onStateChanged", "STATE_HALF_EXPANDED")
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    return
                }

                // Expanded reports the assets screen and collapsed the product list as shown;
                // other states, such as dragging, send no event but still reach the wallet
                // fragment.
                BottomSheetBehavior.STATE_EXPANDED -> {
                    ScreenEventDispatcher.getInstance().dispatchShown(Screen.ST_ASSETS, null)
                }

                BottomSheetBehavior.STATE_COLLAPSED -> {
                    ScreenEventDispatcher.getInstance().dispatchShown(Screen.ST_PRODUCT_LIST, null)
                }
            }

            // WalletFragmentの状態を更新
            fragment.walletFragment?.onTabSelected(newState)
        }

        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float,
        ) {
            // Snaps once the offset moves more than 0.2 from the previous callback. From 0.5, a
            // new offset of 0.25 collapses the sheet (0.45 < 0.5) and 0.75 expands it (0.55 >
            // 0.5). An offset of 0.6 only updates the stored value.
            if (slideOffset + 0.2f < fragment.sheetOffset) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            } else if (slideOffset - 0.2f > fragment.sheetOffset) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // Negative offsets are stored as 0, so a position below collapsed compares as the
            // collapsed end.
            fragment.sheetOffset = if (slideOffset > 0) slideOffset else 0f
        }
    }
}
