/*
 * Runs the input step of a market order: the fragment binds its layout to its own view model and
 * turns number-pad and navigation-bar callbacks into input changes. On the secondary action it
 * builds an order from the entered number, confirms it in the background under a progress dialog,
 * then moves to the confirm screen. Animation models are shared through a view model scoped to the
 * grandparent fragment: navigateToConfirm stores snapshots of two text views there, and
 * startOrderAnimation animates from them after the next layout pass, then clears them. Collected
 * jobs and the animator set are cancelled in onDestroy.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import jp.co.alravel.macaron.ark.st.extensions.findNavController
import app.base.BaseFragment
import com.dmm.DMMBitcoin.R
import app.common.data.Outcome
import app.ui.binding.OtcexOpenMarketInputBinding
import app.depositwithdraw.TabPositionArgFragment
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.st.models.STOTCEXMarketOrder
import jp.co.alravel.macaron.ark.st.models.STOrderAnimationModel
import jp.co.alravel.macaron.ark.st.utils.CancellableJobs
import jp.co.alravel.macaron.ark.st.utils.CurrencyText
import jp.co.alravel.macaron.ark.st.utils.launchWithProgress
import jp.co.alravel.macaron.ark.st.utils.runInBackground
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils
import kotlinx.coroutines.Job
import app.navigation.ErrorListener
import app.navigator.ScreenEventDispatcher
import java.math.BigDecimal

open class STOTCEXOpenMarketInputFragment : BaseFragment(), CancellableJobs, ErrorListener, OrderPageListener, BaseOrderNavigationBar.BindListener {

	/**
	 * Mutable backing store for jobs, which is exposed read-only; cancelJobs in onDestroy acts on
	 * whatever this collection holds.
	 */
	private val jobList: MutableCollection<Job> = arrayListOf()
	override val jobs: Collection<Job>
		get() = jobList

	private val viewModel: STOTCEXOpenMarketInputViewModel by lazy { ViewModelProvider(this)[STOTCEXOpenMarketInputViewModel::class.java] }
	/**
	 * Obtained from the grandparent fragment rather than this one, so values written here stay
	 * visible to other fragments that request the same view model from that grandparent, such as
	 * the animation models.
	 */
	internal val parentViewModel: STOTCEXOpenMarketViewModel by lazy {
		val parent = grandParentFragment
		ViewModelProvider(parent)[STOTCEXOpenMarketViewModel::class.java]
	}
	private val progressDialog: ProgressDialogController by lazy { ProgressDialogController(activity) }
	private var animatorSet: AnimatorSet? = null

	private var binding: OtcexOpenMarketInputBinding? = null
	/**
	 * Throws IllegalStateException when read outside the window between onCreateView and
	 * onDestroyView.
	 */
	private val requireBinding: OtcexOpenMarketInputBinding
		get() = checkNotNull(binding)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = DataBindingUtil.inflate<OtcexOpenMarketInputBinding>(inflater, R.layout.st_otcex_open_market_input_fragment, container, false).apply {
			lifecycleOwner = viewLifecycleOwner
			setInputViewModel(this@STOTCEXOpenMarketInputFragment.viewModel)
			setListener(this@STOTCEXOpenMarketInputFragment)
		}
		return requireBinding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onBind(navigationBar: BaseOrderNavigationBar) {
		val context = requireContext()
		// A missing symbol yields a null currency code, which is still passed on for the icon
		// prefix.
		val currencyCode = viewModel.symbol.value?.tradeCurrency?.code
		val currencyIcon = CurrencyText.withCurrencyIconPrefix(context, currencyCode)

		val navigationBarModel = navigationBar.navigationBarModel.apply {
			isBackButtonVisible = false
			isCancelButtonVisible = false
			isCloseButtonVisible = true
		}

		val buySellType = viewModel.buySellType.value
		// Any value other than BUY, including null, produces the sell title.
		val buySellLabel = when (buySellType) {
			BuySellType.BUY -> R.string.st_order_input_title_buy
			else -> R.string.st_order_input_title_sell
		}
		navigationBarModel.setTitleText(
			viewModel.symbol.value?.tradeCurrency?.currencyName,
			getString(buySellLabel),
			currencyIcon,
		)

		navigationBar.setNavigationBarModel(navigationBarModel)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Jobs and the animator are cancelled only when the fragment itself is destroyed, not when
		// just its view is.
		cancelJobs()
		animatorSet?.cancel()
	}

	private val grandParentFragment: Fragment
		get() = requireParentFragment().requireParentFragment()

	override fun onClose() {
		viewModel.onDecimalPointInput()
		performHaptic()
	}

	override fun onCancelled() {
		AppUtils2.runExclusiveTaskDefault {
			// Opens the deposit screen with tab position 0.
			val args = TabPositionArgFragment
				.builder()
				.setTabPosition(0)
				.args()
			ScreenNavigator2.showScreen(activity, Screen.ST_DEPOSIT, args)
		}
	}

	override fun onPrimary() {
		viewModel.onClearInput()
		performHaptic()
	}

	override fun onSecondary() {
		animatorSet?.cancel()
		// Fails before any order is built if no input type is set; the running animation is
		// cancelled first either way.
		val orderInputType = when (val value = viewModel.orderInputType.value) {
			null -> throw IllegalStateException("Illegal State orderInputType")
			else -> value
		}

		// With AMOUNT input the pad number is the amount and quantity comes from
		// estimatedQuantity; with QUANTITY input the pad number is the quantity and amount stays
		// null.
		val amount = if (orderInputType == STOrderInputType.AMOUNT) viewModel.numberPadState.value?.number else null
		val buySellType = viewModel.buySellType.value
		val orderModel = STOTCEXMarketOrder().apply {
			this.symbol = viewModel.symbol.value
			this.orderQuantity = if (orderInputType == STOrderInputType.QUANTITY) {
				viewModel.numberPadState.value?.number
			} else {
				viewModel.estimatedQuantity.value
			}
			this.buySellType = buySellType
			this.executionConditionType = ExecutionConditionType.MARKET
			// Rate info is attached only when a rate list has been loaded.
			viewModel.rateList.value?.let { setOrderRateInfo(it) }
		}

		requestOrderConfirm(orderInputType, amount, orderModel)
	}

	override fun onStepChanged(stepChange: Int) {
		viewModel.onDigitInput(stepChange)
		performHaptic()
	}

	override fun onError(exception: Exception) {
		// Reports only while attached, so a late error after detachment is dropped; the exception
		// is wrapped with a default error first.
		if (isAdded) {
			(activity as? ErrorListener)?.onError(AppUtils2.wrapWithDefaultError(exception))
		}
	}

	private fun hideProgress() {
		// Marks the input unavailable; handleError calls this only for rate errors.
		viewModel.isAvailable.value = false
	}

	protected fun setupViews() {
		startOrderAnimation()
		observeFirstLoginCelebrate()
		observeViewModel()
		bindStaticLabels()
	}

	private fun performHaptic() {
		val containerView = requireView()
		containerView.performHapticFeedback(
			HapticFeedbackConstants.VIRTUAL_KEY,
		)
	}

	private fun startOrderAnimation() {
		val animationQuantityModel = parentViewModel.quantityAnimationModel.value
		val animationAmountModel = parentViewModel.amountAnimationModel.value

		// In the code shown, both models are non-null only between navigateToConfirm storing them
		// and the animation end clearing them, so a first visit skips the animation.
		if (animationQuantityModel != null && animationAmountModel != null) {
			val orderAnimationHelper = OrderAnimationHelper(
				grandParentFragment,

				estimatedQuantitySubView(),
				estimatedQuantityView(),
				animationQuantityModel,

				estimatedAmountSubView(),
				estimatedAmountView(),
				animationAmountModel,
			).also { it.prepareViews() }

			// Waits for a layout pass so the target views have their final positions before
			// animators are built.
			estimatedAmountSubView().viewTreeObserver?.addOnGlobalLayoutListener(
				object : ViewTreeObserver.OnGlobalLayoutListener {
					override fun onGlobalLayout() {
						// アニメーションセットを作成
						val animators = orderAnimationHelper.createAnimators()

						// アニメーションの実行
						animatorSet = AnimatorSet().apply {
							playTogether(animators)
							addListener(object : AnimatorListenerAdapter() {
								override fun onAnimationEnd(animation: Animator) {
									// アニメーションが終わったら対象Viewを表示する
									orderAnimationHelper.showTargetViews()
									// Clearing the models keeps the animation from replaying when
									// the view is set up again.
									parentViewModel.quantityAnimationModel.value = null
									parentViewModel.amountAnimationModel.value = null
								}
							})
						}
						animatorSet?.start()
						// Removed after the first callback so the animation starts only once.
						estimatedAmountSubView().viewTreeObserver?.removeOnGlobalLayoutListener(this)
					}
				},
			)
		}
	}

	private fun observeFirstLoginCelebrate() {
		viewModel.decimalSettings.observe(viewLifecycleOwner) {
			// Acts only when decimalSettings is true and the flag is unset; the flag is set even
			// if the grandparent is not an STOTCEXOpenMarketFragment and resetForm is skipped.
			if (it && !Property.isSTFirstLoginCelebrateAnimationPlayed()) {
				val fragment = parentFragment?.parentFragment as? STOTCEXOpenMarketFragment
				fragment?.resetForm()
				Property.setSTFirstLoginCelebrateAnimationPlayed(true)
			}
		}
	}

	private fun bindStaticLabels() {
		requireBinding.commonLayout.rateUnit.text = StringUtils.getResourceString(R.string.M0423)
	}

	private fun observeViewModel() {
		viewModel.rateList.observe(viewLifecycleOwner) {
			// Any rate list emission re-enables input, undoing hideProgress after a rate error.
			viewModel.isAvailable.value = true
		}

		viewModel.rateSource.errors.observe(viewLifecycleOwner) {
			// Rate errors also disable input (isHide true); balance errors below only report.
			handleError(it, true)
		}

		viewModel.cashBalanceRequest.errors.observe(viewLifecycleOwner) {
			handleError(it, false)
		}

		// The cash balance is refreshed whenever decimalSettings becomes false.
		viewModel.decimalSettings.observe(viewLifecycleOwner) {
			if (!it) {
				viewModel.cashBalanceRequest.refresh()
			}
		}
	}

	private fun navigateToConfirm(orderInputType: STOrderInputType, amount: BigDecimal?, orderModel: STOTCEXMarketOrder) {
		ScreenEventDispatcher.getInstance().dispatchTransition(
			Screen.ST_TRADE_OPEN_MARKET_CONFIRM,
			Bundle().also {
				// Only the buy or sell type travels with this transition event; the full order
				// goes through the navigation arguments below.
				it.putSerializable("buySellType", orderModel.buySellType)
			},
		)
		// Snapshots are taken from the current sub views before leaving, so startOrderAnimation
		// can animate from them when this screen is set up again.
		parentViewModel.quantityAnimationModel.value = STOrderAnimationModel.createSTOrderAnimationModel(estimatedQuantitySubView())
		parentViewModel.amountAnimationModel.value = STOrderAnimationModel.createSTOrderAnimationModel(estimatedAmountSubView())
		val args = STOTCEXOpenMarketConfirmViewModel.buildArguments(orderInputType, amount, orderModel)
		findNavController().navigate(R.id.action_inputFragment_to_confirmFragment, args, null, null)
	}

	private fun requestOrderConfirm(orderInputType: STOrderInputType, amount: BigDecimal?, orderModel: STOTCEXMarketOrder) {
		// navigateToConfirm runs only after confirm() has returned from the background call.
		launchWithProgress(this, this, progressDialog) {
			runInBackground {
				orderModel.confirm()
			}
			navigateToConfirm(orderInputType, amount, orderModel)
		}
	}

	private fun handleError(outcome: Outcome, isHide: Boolean) {
		// A session timeout is reported even when the outcome is flagged as successful.
		if (!outcome.success || AppUtils2.isSessionTimeout(outcome.error)) {
			if (isHide) {
				hideProgress()
			}
			(activity as? ErrorListener)?.onError(outcome.error)
		}
	}

	private fun estimatedAmountView(): TextView {
		// The text view pairs depend on the input type, and a null type falls to the else branch
		// like QUANTITY: AMOUNT uses amountText and feeText, otherwise totalText and sizeText.
		return when (viewModel.orderInputType.value) {
			STOrderInputType.AMOUNT -> requireBinding.commonLayout.amountText
			else -> requireBinding.commonLayout.totalText
		}
	}

	private fun estimatedQuantityView(): TextView {
		// AMOUNT picks balanceText, and limitPrice in estimatedQuantitySubView; any other type
		// picks sizeUnit and balanceUnit.
		return when (viewModel.orderInputType.value) {
			STOrderInputType.AMOUNT -> requireBinding.commonLayout.balanceText
			else -> requireBinding.commonLayout.sizeUnit
		}
	}

	internal fun estimatedAmountSubView(): TextView {
		return when (viewModel.orderInputType.value) {
			STOrderInputType.AMOUNT -> requireBinding.commonLayout.feeText
			else -> requireBinding.commonLayout.sizeText
		}
	}

	private fun estimatedQuantitySubView(): TextView {
		return when (viewModel.orderInputType.value) {
			STOrderInputType.AMOUNT -> requireBinding.commonLayout.limitPrice
			else -> requireBinding.commonLayout.balanceUnit
		}
	}
}
