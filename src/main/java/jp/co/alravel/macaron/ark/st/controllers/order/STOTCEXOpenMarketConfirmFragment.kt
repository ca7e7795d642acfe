/*
 * Shows the confirmation step of an open-market order, where the user drags the input layout
 * upward past a pixel threshold to submit it. onTouch tracks the drag and animateTo finishes it.
 * prepareAndSubmitOrder then builds an STOTCEXMarketOrder from the view models and hands it to
 * submitOrder, which awaits the save and navigates to the complete screen. Entry animation models
 * live in the parent view model, which is shared through the grandparent fragment; they are
 * consumed on entry and written again on back navigation. isConfirmed and isDismissing gate touch
 * input, and initViews needs an existing binding because it touches views, loads the sound and
 * sets the touch listener.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PointF
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dmm.DMMBitcoin.R

import app.ui.binding.OpenMarketConfirmFragmentBinding
import app.dialog.MessageDialogFragment
import app.navigation.ErrorListener
import app.appevent.AppEventBroadcaster
import app.base.BaseFragment
import app.common.data.Outcome
import app.screen.ScreenRouter
import app.navigator.ScreenEventDispatcher
import app.st.views.TextStyle
import app.home.tabs.BackPressHandler

import jp.co.alravel.macaron.ark.app_event.AppEventType
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Rate
import jp.co.alravel.macaron.ark.st.models.STOTCEXMarketOrder
import jp.co.alravel.macaron.ark.st.models.STOrder
import jp.co.alravel.macaron.ark.st.models.STOrderAnimationModel
import jp.co.alravel.macaron.ark.st.utils.CancellableJobs
import jp.co.alravel.macaron.ark.st.utils.awaitResult
import jp.co.alravel.macaron.ark.st.utils.launchInScope
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory

import kotlinx.coroutines.Job

import kotlin.math.abs

open class STOTCEXOpenMarketConfirmFragment : BaseFragment(), CancellableJobs, ErrorListener, OrderTag, BackPressHandler,
        BaseOrderNavigationBar.BindListener, View.OnTouchListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if views are
     * touched outside that window.
     */
    private var _binding: OpenMarketConfirmFragmentBinding? = null
    private val binding: OpenMarketConfirmFragmentBinding
        get() = _binding!!
    private val viewModel: STOTCEXOpenMarketConfirmViewModel by lazy {
        ViewModelProvider(this).get(STOTCEXOpenMarketConfirmViewModel::class.java)
    }
    /**
     * Scoped to the grandparent fragment, so it holds the order and animation models that other
     * fragments using that owner also see; the lazy access throws if this fragment is not nested
     * two levels deep.
     */
    internal val parentViewModel: STOTCEXOpenMarketViewModel by lazy {
        ViewModelProvider(getOpenMarketFragment()).get(STOTCEXOpenMarketViewModel::class.java)
    }

    /** The AnimatorSet for the fade in animation of the order views. */
    private var animatorSet: AnimatorSet? = null
    /** The flag for the if the order is confirmed. */
    protected var isConfirmed = false
    /** The flag for the if the order is dismissing. */
    private var isDismissing = false
    /** The error dialog. */
    private lateinit var errorDialog: MessageDialogFragment
    /** The sound pool. */
    private lateinit var soundPool: SoundPool
    /** The sound id. */
    private var soundId: Int? = null
    /** The flag for whether the drag is still within the threshold. */
    private var isBelowThreshold: Boolean = true
    /** The last touch point. */
    private var lastTouchPoint: PointF? = null
    /**
     * Job collection required by CancellableJobs; onPause calls cancelAll on it.
     */
    override val jobs: MutableCollection<Job> = mutableListOf()

    /** Kept across recreation by the generated subclass (STOTCEXOpenMarketConfirmFragment_). */
    @JvmField
    protected var isOrderRequesting = false
    /**
     * Drag distance in pixels beyond which a release submits the order; it is resolved lazily
     * because resources need an attached context.
     */
    private val orderThreshold: Int by lazy {
        requireContext().resources.getDimensionPixelSize(R.dimen.st_order_confirm_order_threshold)
    }

    /** The broadcast receiver that leaves the screen on error and lock events. */
    private val broadcastReceiver = object : BroadcastReceiver() {
        // Registered only in prepareAndSubmitOrder and unregistered in onPause, so these events
        // close the screen only after submission has started.
        override fun onReceive(context: Context, intent: Intent) {
            when (AppEventBroadcaster.getAppEventType(intent)) {
                AppEventType.dismissErrorMessage,
                AppEventType.groupSettlementLock -> ScreenRouter.findHost(this@STOTCEXOpenMarketConfirmFragment).closeCurrent()
                else -> {
                    // Ignore unexpected AppEventType
                }
            }
        }
    }

    /**
     * Animates the order buttons to the destination
     *
     * @param isSubmit whether the order is submitted when the animation ends
     * @param fromY the start Y position
     * @param toY the end Y position
     */
    private fun animateTo(
            isSubmit: Boolean,
            fromY: Float,
            toY: Float) {
        val diffY = fromY - toY
        // Duration scales with distance measured in button heights, at 1000 ms per full height;
        // moving from y -120 to -300 with a 300 px layout gives 180 / 300 * 1000 = 600 ms.
        val duration = abs((diffY / getButtonHeight() * 1000).toLong())

        ValueAnimator.ofFloat(fromY, toY).apply {
            addUpdateListener {
                setButtonY(it.animatedValue as Float)
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Pins the final position so the layout ends exactly at toY; only the submit
                    // path goes on to order submission.
                    setButtonY(toY)

                    if (isSubmit) {
                        prepareAndSubmitOrder()
                    }
                }
            })

            this.duration = duration
        }.start()
    }

    /**
     * Returns the instance of the MessageDialogFragment.
     *
     * @return MessageDialogFragment the error dialog, created or found by its tag
     */
    private fun getErrorDialog(): MessageDialogFragment {
        // Reuses a dialog already attached under this tag and reassigns the field on every call,
        // so settings and the dismiss listener are applied to whichever instance was fetched last.
        errorDialog = DialogFactory.getOrCreateByFragmentTag(
                this,
                MessageDialogFragment::class.java,
                "marketErrorDialog") as MessageDialogFragment
        // Back and outside touches cannot cancel it; the only way out is dismissal, which closes
        // this screen.
        errorDialog.isCancelable = false
        errorDialog.setOnDismissListener { di -> onErrorDialogDismissed(di) }
        return errorDialog
    }

    /**
     * Called when the error dialog is dismissed.
     *
     * @param di the DialogInterface
     */
    private fun onErrorDialogDismissed(di: DialogInterface) {
        ScreenRouter.findHost(this).closeCurrent()
    }

    /**
     * Disables the order button.
     */
    private fun clearLoading() {
        // Only the rate observer turns the button back on, at the next rate emission.
        viewModel.buttonEnabled.value = false
    }

    /**
     * Create the sound pool.
     *
     * @param maxStreams the maximum number of streams
     * @return the sound pool instance
     */
    private fun createSoundPool(maxStreams: Int): SoundPool {
        // Notification-type sonification attributes for the short sound played when the user
        // releases past the threshold.
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

        return SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(maxStreams)
                .build()
    }

    override fun onTouch(view: View, me: MotionEvent): Boolean {
        // Once a release past the threshold or a submission has happened, touches are not
        // consumed, so the drag cannot restart.
        if (isConfirmed || isDismissing) {
            return false
        }

        when (me.action) {
            // Stores raw screen coordinates; the down event itself is not consumed, because the
            // method falls through to return false.
            MotionEvent.ACTION_DOWN -> lastTouchPoint = PointF(me.rawX, me.rawY)
            MotionEvent.ACTION_MOVE -> {
                // cancel animation if any
                animatorSet?.cancel()

                // A move with no recorded down point is ignored.
                val lastPoint = lastTouchPoint ?: return false

                // calculates the scroll distance
                val diff = (me.rawY - lastPoint.y).toInt() - 0f

                // calculates the new position, the button only moves upwards
                val nextPos = if (diff > 0f) 0f else diff

                // vibrate when hitting the threshold
                if (isBelowThreshold && abs(nextPos) > getThreshold()) {
                    // Example: down at rawY 900 and a move to 760 give nextPos -140; with a 100 px
                    // threshold this vibrates once and clears isBelowThreshold, so later moves
                    // past the threshold stay silent until the finger comes back within 100 px.
                    requireView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    isBelowThreshold = false
                } else if (abs(nextPos) <= getThreshold()) {
                    isBelowThreshold = true
                }

                // Past the threshold the result animation is hidden and the hint switches to the
                // order description string; back within the threshold both revert.
                if (abs(nextPos) > getThreshold()) {
                    binding.resultAnimation.visibility = View.INVISIBLE
                    binding.autoCancel.text = getString(R.string.st_order_confirm_order_description)
                } else {
                    binding.resultAnimation.visibility = View.VISIBLE
                    binding.autoCancel.text = getString(R.string.st_order_confirm_description)
                }

                // Positions are relative to a resting y of 0, the same value animateTo returns to
                // after a short release.
                setButtonY(nextPos)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Decides from the layout's current y, not the touch point, so the last position
                // applied during the move is what counts.
                if (abs(getButtonY()) > getThreshold()) {
                    // Blocks further touches while the submit animation runs.
                    isDismissing = true

                    // hides the cancel text when dismissing
                    binding.autoCancel.visibility = View.INVISIBLE

                    // hides the back and cancel buttons of the navigation bar
                    val navigationBar = (getOpenMarketFragment() as? STOTCEXOpenMarketFragment)?.getNavigationBar()
                    // The calls are null-safe: if the grandparent is not an
                    // STOTCEXOpenMarketFragment, nothing is hidden and submission still proceeds.
                    val navigationBarModel = navigationBar?.navigationBarModel
                    navigationBarModel?.isBackButtonVisible = false
                    navigationBarModel?.isCancelButtonVisible = false
                    navigationBar?.setNavigationBarModel(navigationBarModel)

                    // Plays only if loadSound has run and set an id.
                    soundId?.let { soundPool.play(it, 1f, 1f, 0, 0, 1f) }

                    // Slides the layout up by its full measured height; submission starts when
                    // that animation ends.
                    animateTo(true,
                            getButtonY(),
                            -getButtonHeight().toFloat())
                } else {
                    // Springs back to 0 without submitting.
                    animateTo(false,
                            getButtonY(),
                            0f)
                }
            }
            else -> return true
        }
        // Reached after ACTION_DOWN and ACTION_UP; every other action returned true above.
        return false
    }

    /**
     * Gets the button height.
     *
     * @return the button height
     */
    private fun getButtonHeight(): Int {
        // measuredHeight is 0 before the first measure pass.
        return binding.inputLayout.measuredHeight
    }

    /**
     * Gets the button Y axis.
     *
     * @return the button Y axis
     */
    private fun getButtonY(): Float {
        return binding.inputLayout.y
    }

    private fun getThreshold(): Int {
        return orderThreshold
    }

    /**
     * Setup the entry animation.
     */
    private fun setupEntryAnimation() {
        // canHandleBack writes both models before popping back, and OpenMarketAnimationEndListener
        // clears them when the animation finishes; if either is missing, no entry animation runs.
        val quantityAnimationModelF = parentViewModel.quantityAnimationModel.value
        val amountAnimationModelF = parentViewModel.amountAnimationModel.value

        // no animation data exists
        if (quantityAnimationModelF == null || amountAnimationModelF == null) {
            return
        }

        // creates a helper for the entry animation
        val helper = OrderAnimationHelper(
                getOpenMarketFragment(),
                getQuantityView(), estimatedQuantityLabel, quantityAnimationModelF,
                getAmountView(), estimatedAmountLabel, amountAnimationModelF)
        helper.prepareViews()

        // Waits for a layout pass so the target views have measured positions before the animators
        // are built.
        getAmountView().viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // While either estimate is still missing, the listener stays registered and
                // retries on later layout passes.
                if (viewModel.estimatedQuantity.value == null || viewModel.estimatedAmount.value == null) {
                    return
                }

                val anims = helper.createAnimators()
                animatorSet = AnimatorSet().apply {
                    playTogether(anims)

                    // The end listener reveals the targets and clears the models; onPause and
                    // canHandleBack cancel the set, and cancelling an Animator also calls
                    // onAnimationEnd, so the models are cleared on that path too.
                    addListener(OpenMarketAnimationEndListener(helper, this@STOTCEXOpenMarketConfirmFragment))
                }
                animatorSet?.start()

                // Removed after the first run that gets past the null check, so the animation
                // starts only once.
                getAmountView().viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Sets the text labels.
     */
    private fun setTextLabels() {
        binding.processedAtText.text = StringUtils.getResourceString(R.string.M0381)
        binding.messageTextView.text = StringUtils.getResourceString(R.string.M0423)
    }

    /**
     * Loads the audio.
     */
    private fun loadSound() {
        // One stream is enough for the single sound; SoundPool loads asynchronously, so a play
        // issued too early may produce no sound.
        soundPool = createSoundPool(1)
        soundId = soundPool.load(requireContext(), R.raw.executing, 1)
    }

    /**
     * Observe changes to the viewModel for data
     */
    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop at onDestroyView.
        viewModel.rateList.observe(viewLifecycleOwner, this::onRateChanged)

        viewModel.rates.errors.observe(viewLifecycleOwner, this::onErrorState)
    }

    /**
     * Called when an error occurred while loading rates
     */
    private fun onErrorState(errorState: Outcome) {
        handleError(errorState)
    }

    /**
     * Called when rate changed
     */
    private fun onRateChanged(rate: Rate?) {
        // Each rate emission re-enables the order button, undoing clearLoading.
        viewModel.buttonEnabled.value = true
    }

    /**
     * Navigates to the complete screen.
     *
     * @param stOrder the ST order
     */
    private fun navigateToComplete(stOrder: STOrder) {
        // The complete screen receives the side and the input type, and the open-market screen
        // receives the current order as screen data; both dispatches happen before navigation.
        val argument = Bundle().apply {
            putSerializable("buySellType", stOrder.order.buySellType)
            putSerializable("orderInputType", viewModel.orderInputType.value)
        }

        ScreenEventDispatcher.getInstance()
            .dispatchTransition(Screen.ST_TRADE_OPEN_MARKET_COMPLETE, argument)

        ScreenEventDispatcher.getInstance()
            .dispatchScreenData(Screen.ST_TRADE_OPEN_MARKET, viewModel.order.value)

        STOTCEXOpenMarketCompleteViewModel.buildArguments(stOrder).let {
            // Uses this fragment's nav controller, so the fragment must sit inside a navigation
            // host.
            androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.action_confirmFragment_to_completeFragment, it, null, null)
        }
    }

    /**
     * Handles the error from the outcome.
     *
     * @param outcome the Outcome from the rate call.
     */
    private fun handleError(outcome: Outcome) {
        // Returns early only when the outcome succeeded and its error is not a session timeout;
        // otherwise it disables the button and forwards the error to the activity if the activity
        // is an ErrorListener.
        if (outcome.success && !AppUtils2.isSessionTimeout(outcome.error)) {
            return
        }

        clearLoading()

        (activity as? ErrorListener)?.onError(outcome.error)
    }

    /**
     * Gets the OpenMarket fragment instance.
     *
     * @return the OpenMarket fragment instance
     */
    private fun getOpenMarketFragment(): Fragment {
        // Two levels up; requireParentFragment throws IllegalStateException if either level is
        // missing.
        return requireParentFragment().requireParentFragment()
    }

    /**
     * Submits the order.
     *
     * @param order the market order
     */
    private fun submitOrder(order: STOTCEXMarketOrder) {
        // The progress animation starts before the save call is made.
        binding.orderProgressAnimation.playAnimation()
        launchInScope(this, this) {
            // navigateToComplete runs only after awaitResult returns a result from
            // saveAndGetResult.
            val result = awaitResult {
                order.saveAndGetResult()
            }

            navigateToComplete(result)
        }
    }

    /**
     * Sets the button Y axis.
     *
     * @param value the button Y axis
     */
    private fun setButtonY(value: Float) {
        // Sets the absolute y within the parent, not a translation.
        binding.inputLayout.y = value
    }

    /**
     * Labels and value views swap by input type: AMOUNT uses typeText, underText, amountTextView
     * and priceText, and any other type, including null, uses the other set.
     */
    private val estimatedAmountLabel: TextView
        get() = if (viewModel.orderInputType.value == STOrderInputType.AMOUNT) {
            binding.typeText
        } else {
            binding.upperText
        }

    private val estimatedQuantityLabel: TextView
        get() = if (viewModel.orderInputType.value == STOrderInputType.AMOUNT) {
            binding.underText
        } else {
            binding.detailText
        }

    private fun getAmountView(): TextView = if (viewModel.orderInputType.value == STOrderInputType.AMOUNT) {
        binding.amountTextView
    } else {
        binding.discription
    }

    private fun getQuantityView(): TextView = if (viewModel.orderInputType.value == STOrderInputType.AMOUNT) {
        binding.priceText
    } else {
        binding.additionalTextView1
    }

    /**
     * Sets up on bind navigation bar.
     *
     * @param navigationBar the navigation bar
     */
    override fun onBind(navigationBar: BaseOrderNavigationBar) {
        // The confirm step shows back and cancel but not close; onTouch hides back and cancel
        // again once a release past the threshold starts submission.
        navigationBar.navigationBarModel.apply {
            isBackButtonVisible = true
            isCancelButtonVisible = true
            isCloseButtonVisible = false
            // BUY gives the buy title and every other side the sell title; a missing order throws
            // IllegalStateException.
            setTitleText(getString(when (checkNotNull(viewModel.order.value) { "Illegal State" }.buySellType) {
                BuySellType.BUY -> R.string.st_order_confirm_title_buy
                else -> R.string.st_order_confirm_title_sell
            }))
        }.let { navigationBar.setNavigationBarModel(it) }
    }

    //region ~Life cycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment returns the root and the framework attaches
        // it.
        val inflated = DataBindingUtil.inflate<OpenMarketConfirmFragmentBinding>(inflater,
                R.layout.st_otcex_open_market_confirm_fragment,
                container,
                false)
        inflated.run {
            setLifecycleOwner(viewLifecycleOwner)
            setConfirmViewModel(viewModel)
            setViewModelBinding(parentViewModel)
            setOrderController(this@STOTCEXOpenMarketConfirmFragment)
            setPriceListener(TextStyle.extraSmall)
            setAmountListenerBinding(TextStyle.smallBold)
        }
        _binding = inflated

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The sound pool exists only if initViews ran; it is released together with the view.
        if (this::soundPool.isInitialized) {
            soundPool.release()
        }

        // Cleared so the destroyed view hierarchy is not retained; any later binding access
        // throws.
        _binding = null
    }

    override fun onPause() {
        super.onPause()

        // Stops jobs, drops the receiver registered at submission and halts the entry animation,
        // whose end listener then clears the models.
        cancelAll()
        AppEventBroadcaster.unregisterReceiver(broadcastReceiver)
        animatorSet?.cancel()
    }

    /**
     * Consumes the back press: it snapshots the current quantity and amount views into the parent
     * models so the parent view model carries their state, then dispatches the transition and pops
     * the back stack.
     */
    override fun canHandleBack(): Boolean {
        // Cancelling first fires the end listener, which nulls the models; the snapshot below has
        // to come after this call, or it would be wiped.
        animatorSet?.cancel()

        parentViewModel.quantityAnimationModel.value =
                STOrderAnimationModel.createSTOrderAnimationModel(getQuantityView())
        parentViewModel.amountAnimationModel.value = STOrderAnimationModel.createSTOrderAnimationModel(getAmountView())

        val argument = Bundle().apply {
            putSerializable(
                    "buySellType",
                    viewModel.order.value?.buySellType
            )
        }

        ScreenEventDispatcher.getInstance().dispatchTransition(
                Screen.ST_TRADE_OPEN_MARKET,
                argument
        )

        androidx.navigation.fragment.NavHostFragment.findNavController(this).popBackStack()
        return true
    }

    override fun onResume() {
        super.onResume()

        // shows an error if the order was already being submitted
        if (isConfirmed) {
            getErrorDialog().showMessageText(
                    StringUtils.getResourceString(R.string.M0042))
        }
    }

    override fun onError(exception: Exception) {
        // Errors that arrive while the fragment is not resumed are dropped.
        if (!isResumed) {
            return
        }

        (activity as? ErrorListener)?.onError(AppUtils2.wrapWithDefaultError(exception))
    }

    /**
     * Initialize the views.
     */
    protected fun initViews() {
        // Assigns the lateinit errorDialog and attaches its dismiss listener before anything else
        // can show it.
        getErrorDialog()
        setupEntryAnimation()
        observeViewModel()

        setTextLabels()
        loadSound()

        // Drag gestures reach onTouch through progressLayout.
        binding.progressLayout.setOnTouchListener(this)
    }

    /**
     * Prepares and submits the order.
     */
    open fun prepareAndSubmitOrder() {
        // Set first so onTouch ignores input from now on and onResume shows the dialog if the
        // screen resumes later.
        isConfirmed = true

        // stop updating rates
        viewModel.rates.stopPolling()

        // Unregistered again in onPause.
        AppEventBroadcaster.registerReceiver(broadcastReceiver)

        val order = checkNotNull(viewModel.order.value) { "Illegal State" }

        STOTCEXMarketOrder().apply {
            symbol = order.symbol
            // Quantity comes from the estimate, not from the parent order; rate info is set only
            // when a rate list has been loaded.
            orderQuantity = viewModel.estimatedQuantity.value
            buySellType = order.buySellType
            executionConditionType = order.executionConditionType
            viewModel.rateList.value?.let { setOrderRateInfo(it) }
        }.let(this::submitOrder)
    }

    // endregion
}
