/*
 * Binds the product-detail screen's views to an STProductDetailContentViewModel, a
 * ProductDetailListener presenter and a TextStyle, and sends the screen's clicks back to them.
 * Setters and LiveData change callbacks only set bits in mDirtyFlags under the object lock and
 * request a rebind. executeBindings later takes and clears those bits in one step, re-reads only
 * the LiveData whose bit (or the view-model or full-rebind bit) is set, and pushes the values into
 * views through extension helpers. Bits 0 to 26 follow the 27 observed LiveData slots, bit 27 the
 * presenter, bit 29 the text style, bit 30 the view model and bit 31 a full rebind. Twelve
 * numbered ClickListeners funnel taps into handleClick, and an included market-statistics binding
 * shares the lifecycle owner, view model and presenter.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Date;

import format.ChangeFormatter;
import format.IntervalFormatter;
import app.st.views.TextStyle;

import jp.co.alravel.macaron.ark.enums.STProductDetailChartType;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.ExtendedChartBar;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailDescriptionData;
import jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueViewKt;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel;
import jp.co.alravel.macaron.ark.st.extensions.ChartExtensionsKt;
import jp.co.alravel.macaron.ark.st.extensions.StViewExtensionsKt;
import jp.co.alravel.macaron.ark.st.extensions.BlinkTextKt;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * Concrete binding for the product-detail content layout; it also serves as the ClickHandler
 * behind every callback.ClickListener it creates, so each tap ends up in handleClick with the id
 * the listener was built with.
 */
public class STProductDetailContentBinding extends ProductDetailContentFragmentBinding implements callback.ClickListener.ClickHandler {
  /**
   * Describes the layout that is included inside this one; mapBindings uses it to create the
   * nested binding and store it in its slot.
   */
  @Nullable private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps view ids to binding-array slots for views that have ids but no bound expressions, so
   * mapBindings can still find and hand them to the superclass.
   */
  @Nullable private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The binding array has 60 slots in total, from index 0 for the root FrameLayout up to index
    // 59 for the column RecyclerView.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(60);
    // Inside the view at slot 6 (the title LinearLayout) the market-statistics layout is included,
    // and its binding lands in slot 52, which the constructor later reads as
    // mMarketStatisticsBinding.
    sIncludes.setIncludes(6,
        new String[] {"st_product_detail_market_statistics_layout"},
        new int[] {52},
        new int[] {com.dmm.DMMBitcoin.R.layout.st_product_detail_market_statistics_layout});
    // Slots 53 to 59 hold views found only by id: the header and content scroll views, the header
    // side controls, the short-description text and the column list.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.header_scroll, 53);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.header_sub_left, 54);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.header_sub_rate, 55);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.header_sub_right, 56);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.content_scroll, 57);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.symbol_name_short_desc, 58);
    sViewsWithIds.put(com.dmm.DMMBitcoin.R.id.column_list_view, 59);
  }

    /**
     * Two-way link for the candle-chart check box: when the user toggles it, the new checked state
     * goes into the view model. It is attached only in the full-rebind branch of executeBindings,
     * through CompoundButtonBindingAdapter.setListeners.
     */
    private androidx.databinding.InverseBindingListener mCheckedStateListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isCandleChart
            //         is viewModel.setCandleChart(newValue)
            boolean isCheckBoxChecked = checkBox.isChecked();
            // viewModel
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModel = STProductDetailContentBinding.this.viewModelContent;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.setCandleChart(isCheckBoxChecked)
            boolean viewModelIsCandleChartViewModelSetCandleChartIsCheckBoxChecked = false;



            // The view model is read when the toggle happens, not when the listener is made, so a
            // view model swapped in later still gets the write; with no view model the toggle is
            // simply dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelIsCandleChartViewModelSetCandleChartIsCheckBoxChecked = isCheckBoxChecked;
                // Only the view model is written here; the check box picks the value back up in
                // executeBindings through isCandleChart, which is read only on a full rebind or
                // when a new view model is set.
                viewModel.setCandleChart(viewModelIsCandleChartViewModelSetCandleChartIsCheckBoxChecked);
            }
        }
    };

// one bit per observed field and variable; 0x80000000 requests a full rebind
private long mDirtyFlags = -1L;

@NonNull
private final android.widget.FrameLayout mContainer;

@NonNull
private final android.widget.ImageView mIconView;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.MacaronTextView mTitleText;

/**
 * Day-change view; it and mRateChangeView are shown as a pair, one VISIBLE and the other GONE,
 * chosen by the view model's change-rate-visible LiveData.
 */
@NonNull
private final jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView mDayChangeView;

@NonNull
private final jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView mRateChangeView;

@NonNull
private final android.widget.LinearLayout mTopInfoLayout;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup mIntervalGroup;

@NonNull
private final android.widget.LinearLayout mOhlcLayout;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mOpenText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.DateTextView mOpenDateText;

@NonNull
private final android.widget.LinearLayout mHighLayout;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mHighText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mLowText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mCloseText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mVolumeText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.DateTextView mVolumeDateText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mBidText;

@NonNull
private final android.widget.LinearLayout mDetailLayout;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mSpreadText;

@NonNull
private final android.widget.ImageButton mBuyButton;

@NonNull
private final android.widget.Button mBuyOrderButton;

@NonNull
private final android.widget.Button mSellOrderButton;

@NonNull
private final android.widget.TextView mStatusText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mLastPriceText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mBidRateText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mHighPriceText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mLowPriceText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mOpenPriceText;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mVolumePriceText;

@NonNull
private final jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView mMonthChangeView;

@NonNull
private final android.widget.LinearLayout mChartSettingLayout;

@NonNull
private final android.widget.TextView mLabelLeft;

@NonNull
private final android.widget.TextView mLabelRight;

@NonNull
private final android.widget.ImageButton mHelpButton;

@NonNull
private final android.widget.ImageView mLeftArrow;

@NonNull
private final android.widget.ImageView mRightArrow;

@NonNull
private final android.widget.LinearLayout mTitleLayout;

/**
 * Nested binding for the included market-statistics layout; this class forwards invalidation,
 * lifecycle owner, view model and presenter to it and executes it at the end of each binding pass.
 */
@NonNull
private final ProductDetailStatisticsBinding mMarketStatisticsBinding;

@NonNull
private final jp.co.alravel.macaron.viewcomponents.format.NumberTextView mAskRateText;
    /**
     * Each of these twelve listeners is a callback.ClickListener holding this binding and a fixed
     * id; the id, not the field name, decides what handleClick does with the tap.
     */
    private final android.view.View.OnClickListener mWeekIntervalListener;
    private final android.view.View.OnClickListener mSellListener;
    private final android.view.View.OnClickListener mRefreshListener;
    private final android.view.View.OnClickListener mHideListener;
    private final android.view.View.OnClickListener mFourHourListener;
    private final android.view.View.OnClickListener mEightHourListener;
    private final android.view.View.OnClickListener mMinuteListener;
    private final android.view.View.OnClickListener mThirtyMinuteListener;
    private final android.view.View.OnClickListener mBuyListener;
    private final android.view.View.OnClickListener mControllerListener;
    private final android.view.View.OnClickListener mBackListener;
    private final android.view.View.OnClickListener mOrderListener;

/**
 * Public entry point: mapBindings walks the inflated view tree under root and fills a 60-slot
 * array, using sIncludes and sViewsWithIds, which the private constructor then takes apart.
 */
public STProductDetailContentBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
}
/**
 * Takes the filled binding array, hands the superclass-owned views to super, keeps the rest in its
 * own final fields, and builds the click listeners before requesting the first full rebind.
 */
private STProductDetailContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 27 is the count of local observable slots; it must match the highest id passed to
    // updateLiveDataRegistration plus one (ids 0 to 26), or onFieldChange would get ids without a
    // slot.
    super(bindingComponent, root, 27
        , (jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton) bindings[18], (jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton) bindings[17]
        , (jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton) bindings[15], (jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton) bindings[16]
        , (jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton) bindings[19], (jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailCandleStickChart) bindings[31]
        , (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[34], (android.widget.CheckBox) bindings[20]
        , (androidx.recyclerview.widget.RecyclerView) bindings[59], (androidx.core.widget.NestedScrollView) bindings[57]
        , (android.widget.ScrollView) bindings[53], (android.widget.ImageView) bindings[2]
        , (android.widget.ImageButton) bindings[54], (android.widget.LinearLayout) bindings[55]


, (android.widget.ImageButton) bindings[56], (jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail.DetailLineChart) bindings[30]
        , (android.widget.TextView) bindings[46], (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[7]
        , (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[45], (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[8]
        , (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[58]
        );
    // Each bound view's tag is cleared once mapBindings has used it to locate the view, so the tag
    // no longer holds the layout marker.
    this.radioButton1.setTag(null);
    this.radioButton2.setTag(null);
    this.radioButton3.setTag(null);
    this.radioButton4.setTag(null);
    this.radioButton5.setTag(null);
    this.candleStickChart.setTag(null);
    this.numberText.setTag(null);
    this.checkBox.setTag(null);
    this.imageView.setTag(null);
    this.lineChart.setTag(null);
    // Slot 0 is the root FrameLayout of the layout.
    this.mContainer = (android.widget.FrameLayout) bindings[0];
    this.mContainer.setTag(null);
    this.mIconView = (android.widget.ImageView) bindings[1];
    this.mIconView.setTag(null);
    this.mTitleText = (jp.co.alravel.macaron.viewcomponents.format.MacaronTextView) bindings[10];
    this.mTitleText.setTag(null);
    this.mDayChangeView = (jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView) bindings[11];
    this.mDayChangeView.setTag(null);
    this.mRateChangeView = (jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView) bindings[12];
    this.mRateChangeView.setTag(null);
    this.mTopInfoLayout = (android.widget.LinearLayout) bindings[13];
    this.mTopInfoLayout.setTag(null);
    this.mIntervalGroup = (jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup) bindings[14];
    this.mIntervalGroup.setTag(null);
    this.mOhlcLayout = (android.widget.LinearLayout) bindings[21];
    this.mOhlcLayout.setTag(null);
    this.mOpenText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[22];
    this.mOpenText.setTag(null);
    this.mOpenDateText = (jp.co.alravel.macaron.viewcomponents.format.DateTextView) bindings[23];
    this.mOpenDateText.setTag(null);
    this.mHighLayout = (android.widget.LinearLayout) bindings[24];
    this.mHighLayout.setTag(null);
    this.mHighText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[25];
    this.mHighText.setTag(null);
    this.mLowText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[26];
    this.mLowText.setTag(null);
    this.mCloseText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[27];
    this.mCloseText.setTag(null);
    this.mVolumeText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[28];
    this.mVolumeText.setTag(null);
    this.mVolumeDateText = (jp.co.alravel.macaron.viewcomponents.format.DateTextView) bindings[29];
    this.mVolumeDateText.setTag(null);
    this.mBidText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[3];
    this.mBidText.setTag(null);
    this.mDetailLayout = (android.widget.LinearLayout) bindings[32];
    this.mDetailLayout.setTag(null);
    this.mSpreadText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[33];
    this.mSpreadText.setTag(null);
    this.mBuyButton = (android.widget.ImageButton) bindings[35];
    this.mBuyButton.setTag(null);
    this.mBuyOrderButton = (android.widget.Button) bindings[36];
    this.mBuyOrderButton.setTag(null);
    this.mSellOrderButton = (android.widget.Button) bindings[37];
    this.mSellOrderButton.setTag(null);
    this.mStatusText = (android.widget.TextView) bindings[38];
    this.mStatusText.setTag(null);
    this.mLastPriceText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[39];
    this.mLastPriceText.setTag(null);
    this.mBidRateText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[4];
    this.mBidRateText.setTag(null);
    this.mHighPriceText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[40];
    this.mHighPriceText.setTag(null);
    this.mLowPriceText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[41];
    this.mLowPriceText.setTag(null);
    this.mOpenPriceText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[42];
    this.mOpenPriceText.setTag(null);
    this.mVolumePriceText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[43];
    this.mVolumePriceText.setTag(null);
    this.mMonthChangeView = (jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView) bindings[44];
    this.mMonthChangeView.setTag(null);
    this.mChartSettingLayout = (android.widget.LinearLayout) bindings[47];
    this.mChartSettingLayout.setTag(null);
    this.mLabelLeft = (android.widget.TextView) bindings[48];
    this.mLabelLeft.setTag(null);
    this.mLabelRight = (android.widget.TextView) bindings[49];
    this.mLabelRight.setTag(null);
    this.mHelpButton = (android.widget.ImageButton) bindings[5];
    this.mHelpButton.setTag(null);
    this.mLeftArrow = (android.widget.ImageView) bindings[50];
    this.mLeftArrow.setTag(null);
    this.mRightArrow = (android.widget.ImageView) bindings[51];
    this.mRightArrow.setTag(null);
    this.mTitleLayout = (android.widget.LinearLayout) bindings[6];
    this.mTitleLayout.setTag(null);
    // Slot 52 holds the included binding created by mapBindings, as declared in the sIncludes
    // table.
    this.mMarketStatisticsBinding = (ProductDetailStatisticsBinding) bindings[52];
    // Registering the nested binding ties it to this binding, so the two share the same rebind
    // cycle.
    setContainedBinding(this.mMarketStatisticsBinding);
    this.mAskRateText = (jp.co.alravel.macaron.viewcomponents.format.NumberTextView) bindings[9];
    this.mAskRateText.setTag(null);
    this.fourthText.setTag(null);
    this.firstText.setTag(null);
    this.thirdText.setTag(null);
    this.secondText.setTag(null);
    // Stores this binding on the root view so the binding can be looked up again from that view.
    setRootTag(root);
    // listeners
    mWeekIntervalListener = new callback.ClickListener(this, 8);
    mSellListener = new callback.ClickListener(this, 11);
    mRefreshListener = new callback.ClickListener(this, 9);
    mHideListener = new callback.ClickListener(this, 12);
    mFourHourListener = new callback.ClickListener(this, 6);
    mEightHourListener = new callback.ClickListener(this, 7);
    mMinuteListener = new callback.ClickListener(this, 4);
    mThirtyMinuteListener = new callback.ClickListener(this, 5);
    mBuyListener = new callback.ClickListener(this, 2);
    mControllerListener = new callback.ClickListener(this, 10);
    mBackListener = new callback.ClickListener(this, 1);
    mOrderListener = new callback.ClickListener(this, 3);
    // Called last so the first pass runs with bit 31 set, reading every LiveData and attaching all
    // listeners once the fields above exist.
    invalidateAll();
}

/**
 * Forces a full rebind of this binding and of the nested statistics binding.
 */
@Override
public void invalidateAll() {
    synchronized(this) {
            // Replaces (not ORs) the flags with bit 31 alone; every mask in executeBindings
            // includes 0x80000000 except one, so nearly every block runs on the next pass.
            mDirtyFlags = 0x80000000L;
    }
    // The nested binding keeps its own dirty flags, so it is invalidated separately before the
    // rebind is scheduled.
    mMarketStatisticsBinding.invalidateAll();
    // requestRebind schedules executeBindings rather than running it here, so several setter calls
    // in a row are merged into one pass.
    requestRebind();
}

/**
 * Reports whether this binding or the nested statistics binding still has work queued.
 */
@Override
public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including bit 27 for the presenter or bit 29 for the text style, counts as
        // pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Checked after releasing the lock on this object, so the nested binding is queried without
    // holding this binding's monitor.
    if (mMarketStatisticsBinding.hasPendingBindings()) {
        return true;
    }
    return false;
}

/**
 * Passes the same lifecycle owner down so the nested binding's LiveData observers start and stop
 * with this one.
 */
@Override
public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mMarketStatisticsBinding.setLifecycleOwner(lifecycleOwner);
}
/**
 * Stores the presenter and sets bit 27. That bit lies outside the 0xe7ffffff mask, so a
 * presenter-only change skips every LiveData read in executeBindings and reaches only the
 * 0x88000000 block that hands the presenter to the nested binding.
 */
@Override
public void setContentPresenter(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener ContentPresenter) {
    this.contentPresenter = ContentPresenter;
    synchronized(this) {
        mDirtyFlags |= 0x8000000L;
    }
    // Notifies observers of this binding's property id 4 before asking for a rebind.
    notifyPropertyChanged(4);
    super.requestRebind();
}
/**
 * Stores the text style and sets bit 29. For example, flags 0x20000000 match 0xe0101406 and
 * 0xe0101000, so symbol and rate are re-read and setMidRate re-runs on the three rate texts, while
 * the symbol-only block at 0xc0001000 is skipped.
 */
@Override
public void setTabModel(@Nullable app.st.views.TextStyle TabModel) {
    this.tabModel = TabModel;
    synchronized(this) {
        mDirtyFlags |= 0x20000000L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
}
/**
 * Stores the view model and sets bit 30; since bit 30 is in every 0xc… mask, a new view model
 * re-reads all its LiveData, re-registers observers on them, and passes it to the nested binding.
 */
@Override
public void setViewModelContent(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel ViewModelContent) {
    this.viewModelContent = ViewModelContent;
    synchronized(this) {
        mDirtyFlags |= 0x40000000L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
}
/**
 * Only stores the reference; no dirty bit is set and executeBindings never reads this field, so
 * calling it starts no rebind.
 */
@Override
public void setViewModel(@Nullable jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailViewModel ViewModel) {
    this.viewModel = ViewModel;
}

/**
 * Called by the LiveData observers registered in executeBindings; localFieldId is the slot passed
 * to updateLiveDataRegistration, and the handler picked for it marks that slot's bit dirty.
 */
@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The cast for each case must match the LiveData type registered under the same slot in
    // executeBindings.
    switch (localFieldId) {
        case 0 :
            return onChangeDescriptionData((androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailDescriptionData>) object, fieldId);
        case 1 :
            return onChangeMinimumRequiredAmount((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 2 :
            return onChangeRateTradable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 3 :
            return onChangeProductDetailChartType((androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.enums.STProductDetailChartType>) object, fieldId);
        case 4 :
            return onChangeChartHigh((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 5 :
            return onChangeLineChartHighlighting((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 6 :
            return onChangeMidChangeRate((androidx.lifecycle.MutableLiveData<java.math.BigDecimal>) object, fieldId);
        case 7 :
            return onChangeChartDataLine((androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.ChartData>) object, fieldId);
        case 8 :
            return onChangeVisibilitySellButton((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        case 9 :
            return onChangeDayLowPrice((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 10 :
            return onChangeDayHighPrice((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 11 :
            return onChangeMidChange((androidx.lifecycle.MutableLiveData<java.math.BigDecimal>) object, fieldId);
        case 12 :
            return onChangeSymbol((androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.Symbol>) object, fieldId);
        case 13 :
            return onChangeNotHighlighting((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 14 :
            return onChangeChartLow((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 15 :
            return onChangeHighlightedCandleEntryBar((androidx.lifecycle.LiveData<jp.co.alravel.macaron.ark.models.ExtendedChartBar>) object, fieldId);
        case 16 :
            return onChangeVolume((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 17 :
            return onChangeMidChangeStatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 18 :
            return onChangeHighlightedLineEntryBar((androidx.lifecycle.LiveData<jp.co.alravel.macaron.ark.models.ExtendedChartBar>) object, fieldId);
        case 19 :
            return onChangeChangeRateVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        case 20 :
            return onChangeRateList((app.common.data.PollingLiveData<jp.co.alravel.macaron.ark.models.Symbol, jp.co.alravel.macaron.ark.models.Rate>) object, fieldId);
        case 21 :
            return onChangeMarketInfo((androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.ChartData>) object, fieldId);
        case 22 :
            return onChangeSpreadRate((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 23 :
            return onChangeCandleChartHighlighting((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        case 24 :
            return onChangeInterval((androidx.lifecycle.MutableLiveData<simplex.macaron.chart.data.AbstractTimeDataset.Interval>) object, fieldId);
        case 25 :
            return onChangeVolumeRate((androidx.lifecycle.LiveData<java.math.BigDecimal>) object, fieldId);
        case 26 :
            return onChangeVisibleCashBalance((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    // Unknown slot ids change nothing and report that no rebind is needed.
    return false;
}
/**
 * Every onChange… handler follows the same rule: on fieldId 0 it sets bit (1 << slot) and returns
 * true so a rebind follows; for this slot 0 that is 0x1.
 */
private boolean onChangeDescriptionData(androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailDescriptionData> DescriptionData, int fieldId) {
    // fieldId 0 marks a change to the observed value as a whole; any other fieldId leaves the
    // flags alone and returns false.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
}
private boolean onChangeMinimumRequiredAmount(androidx.lifecycle.LiveData<java.math.BigDecimal> MinimumRequiredAmount, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
}
private boolean onChangeRateTradable(androidx.lifecycle.LiveData<java.lang.Boolean> RateTradable, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
        }
        return true;
    }
    return false;
}
private boolean onChangeProductDetailChartType(androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.enums.STProductDetailChartType> ProductDetailChartType, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        return true;
    }
    return false;
}
private boolean onChangeChartHigh(androidx.lifecycle.LiveData<java.math.BigDecimal> ChartHigh, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x10L;
        }
        return true;
    }
    return false;
}
private boolean onChangeLineChartHighlighting(androidx.lifecycle.LiveData<java.lang.Boolean> LineChartHighlighting, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x20L;
        }
        return true;
    }
    return false;
}
private boolean onChangeMidChangeRate(androidx.lifecycle.MutableLiveData<java.math.BigDecimal> MidChangeRate, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        return true;
    }
    return false;
}
private boolean onChangeChartDataLine(androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.ChartData> ChartDataLine, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        return true;
    }
    return false;
}
private boolean onChangeVisibilitySellButton(androidx.lifecycle.LiveData<java.lang.Integer> VisibilitySellButton, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x100L;
        }
        return true;
    }
    return false;
}
private boolean onChangeDayLowPrice(androidx.lifecycle.LiveData<java.math.BigDecimal> DayLowPrice, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x200L;
        }
        return true;
    }
    return false;
}
private boolean onChangeDayHighPrice(androidx.lifecycle.LiveData<java.math.BigDecimal> DayHighPrice, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x400L;
        }
        return true;
    }
    return false;
}
private boolean onChangeMidChange(androidx.lifecycle.MutableLiveData<java.math.BigDecimal> MidChange, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x800L;
        }
        return true;
    }
    return false;
}
private boolean onChangeSymbol(androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.Symbol> Symbol, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeNotHighlighting(androidx.lifecycle.LiveData<java.lang.Boolean> NotHighlighting, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeChartLow(androidx.lifecycle.LiveData<java.math.BigDecimal> ChartLow, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x4000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeHighlightedCandleEntryBar(androidx.lifecycle.LiveData<jp.co.alravel.macaron.ark.models.ExtendedChartBar> HighlightedCandleEntryBar, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x8000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeVolume(androidx.lifecycle.LiveData<java.math.BigDecimal> Volume, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x10000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeMidChangeStatus(androidx.lifecycle.LiveData<java.lang.Boolean> MidChangeStatus, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x20000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeHighlightedLineEntryBar(androidx.lifecycle.LiveData<jp.co.alravel.macaron.ark.models.ExtendedChartBar> HighlightedLineEntryBar, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x40000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeChangeRateVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ChangeRateVisible, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x80000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeRateList(app.common.data.PollingLiveData<jp.co.alravel.macaron.ark.models.Symbol, jp.co.alravel.macaron.ark.models.Rate> RateList, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x100000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeMarketInfo(androidx.lifecycle.MutableLiveData<jp.co.alravel.macaron.ark.models.ChartData> MarketInfo, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x200000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeSpreadRate(androidx.lifecycle.LiveData<java.math.BigDecimal> SpreadRate, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x400000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeCandleChartHighlighting(androidx.lifecycle.LiveData<java.lang.Boolean> CandleChartHighlighting, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x800000L;
        }
        return true;
    }
    return false;
}
/**
 * Slot 24 maps to bit 0x1000000, which is also the bit that makes executeBindings fetch the
 * IntervalFormatter.
 */
private boolean onChangeInterval(androidx.lifecycle.MutableLiveData<simplex.macaron.chart.data.AbstractTimeDataset.Interval> Interval, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1000000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeVolumeRate(androidx.lifecycle.LiveData<java.math.BigDecimal> VolumeRate, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2000000L;
        }
        return true;
    }
    return false;
}
private boolean onChangeVisibleCashBalance(androidx.lifecycle.LiveData<java.lang.Boolean> VisibleCashBalance, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x4000000L;
        }
        return true;
    }
    return false;
}

/**
 * Takes the dirty bits, reads only the LiveData they cover (re-registering observers on the way),
 * then applies results to views under the same masks. Each mask ORs a slot bit with 0xc0000000 so
 * new view models and full rebinds always refresh it.
 */
@Override
protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing happen together under the lock, so a change that arrives during this
    // pass sets a fresh bit and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // The three inputs are copied to locals once so the whole pass works with one consistent set
    // even if a setter runs meanwhile.
    ProductDetailListener contentPresenter = this.contentPresenter;
    TextStyle tabModel = this.tabModel;
    STProductDetailContentViewModel viewModelContent = this.viewModelContent;
    IntervalFormatter intervalFormatter;
    // The interval formatter is fetched only when the interval text will be refreshed (slot 24,
    // view model or full rebind); otherwise it stays null and is never used.
    if ((dirtyFlags & 0xc1000000L) != 0L) {
        intervalFormatter = IntervalFormatter.getInstance();
    } else {
        intervalFormatter = null;
    }
    ChangeFormatter subFormatter;
    ChangeFormatter mainFormatter;
    // Both change formatters are needed only by the bindChangeValue calls for slots 6 and 11 (0x40
    // and 0x800), which is why the mask is 0xc0000840.
    if ((dirtyFlags & 0xc0000840L) != 0L) {
        subFormatter = ChangeFormatter.getSubFormatter();
        mainFormatter = ChangeFormatter.getMainFormatter();
    } else {
        subFormatter = null;
        mainFormatter = null;
    }
    boolean candleChart;
    int readMoreVisibility;
    int readCloseVisibility;
    BigDecimal minimumRequiredAmount;
    boolean rateTradable;
    int candleVisibility;
    int lineVisibility;
    BigDecimal chartHigh;
    int ohlcVisibility;
    BigDecimal midChangeRate;
    ChartData lineChartData;
    int midChangeRateSign;
    int sellButtonVisibility;
    BigDecimal dayLowPrice;
    BigDecimal dayHighPrice;
    BigDecimal midChange;
    Symbol symbol;
    String tradeCurrencyName;
    String stDescription;
    Currency settlementCurrency;
    int topInfoVisibility;
    BigDecimal chartLow;
    BigDecimal candleOpen;
    BigDecimal candleHigh;
    BigDecimal candleLow;
    BigDecimal candleClose;
    Date candleDate;
    BigDecimal volume;
    Boolean midChangeStatus;
    BigDecimal lineClose;
    Date lineDate;
    int dayChangeVisibility;
    int rateChangeVisibility;
    Rate rate;
    boolean askTradable;
    boolean bidTradable;
    ChartData marketInfo;
    BigDecimal spreadRate;
    int highLayoutVisibility;
    AbstractTimeDataset.Interval interval;
    BigDecimal volumeRate;
    int cashBalanceVisibility;

    // 0xe7ffffff covers slots 0 to 26 plus bits 29 to 31 but leaves out bit 27. Example: flags
    // 0x8000000 after setContentPresenter give 0x8000000 & 0xe7ffffff = 0, so every local takes
    // its default below and only the presenter block near the end runs.
    if ((dirtyFlags & 0xe7ffffffL) != 0L) {
        // isCandleChart is a plain getter, not LiveData, so it is refreshed only on bits 30 or 31;
        // without a view model the check box is set to unchecked.
        candleChart = (dirtyFlags & 0xc0000000L) != 0L && viewModelContent != null ? viewModelContent.isCandleChart() : false;

        // Each read block passes its LiveData (null when there is no view model) to
        // updateLiveDataRegistration, which moves the observer from any earlier LiveData in that
        // slot to the current one.
        if ((dirtyFlags & 0xc0000001L) != 0L) {
            LiveData<STProductDetailDescriptionData> descriptionData = null;
            if (viewModelContent != null) {
                descriptionData = viewModelContent.getDescriptionData();
            }
            // Passing null here drops the observer for slot 0, so a removed view model stops
            // sending change callbacks.
            updateLiveDataRegistration(0, descriptionData);
            STProductDetailDescriptionData description = null;
            if (descriptionData != null) {
                description = descriptionData.getValue();
            }
            // With no description value both visibilities stay 0, which equals View.VISIBLE, and
            // that value is applied because the view block uses the same 0xc0000001 mask.
            if (description != null) {
                readMoreVisibility = description.getVisibilityReadMore();
                readCloseVisibility = description.getVisibilityReadClose();
            } else {
                readCloseVisibility = 0;
                readMoreVisibility = 0;
            }
        } else {
            readCloseVisibility = 0;
            readMoreVisibility = 0;
        }

        // The minimum amount is re-read when slots 1, 2 or 12 change (0x1006), since
        // setQuantityText needs it together with the symbol and the tradable flag.
        if ((dirtyFlags & 0xc0001006L) != 0L) {
            LiveData<BigDecimal> minimumRequiredAmountData = null;
            if (viewModelContent != null) {
                minimumRequiredAmountData = viewModelContent.getMinimumRequiredAmount();
            }
            updateLiveDataRegistration(1, minimumRequiredAmountData);
            if (minimumRequiredAmountData != null) {
                minimumRequiredAmount = minimumRequiredAmountData.getValue();
            } else {
                minimumRequiredAmount = null;
            }
        } else {
            minimumRequiredAmount = null;
        }

        // The mask 0xc0021006 joins the two consumers of rateTradable: setQuantityText (0x1006)
        // and the blink-color calls for the status (0x20004).
        if ((dirtyFlags & 0xc0021006L) != 0L) {
            LiveData<Boolean> rateTradableData = null;
            if (viewModelContent != null) {
                rateTradableData = viewModelContent.getRateTradable();
            }
            updateLiveDataRegistration(2, rateTradableData);
            // safeUnbox turns a missing or null Boolean into false, so the title and colors treat
            // an unknown tradable state as not tradable.
            rateTradable = safeUnbox(rateTradableData != null ? rateTradableData.getValue() : null);
        } else {
            rateTradable = false;
        }

        // Example: a CANDLE value gives candleVisibility VISIBLE and lineVisibility GONE; a null
        // value or missing LiveData makes both charts GONE.
        long chartTypeFlags = dirtyFlags & 0xc0000008L;
        if (chartTypeFlags != 0L) {
            LiveData<STProductDetailChartType> chartTypeData = null;
            if (viewModelContent != null) {
                chartTypeData = viewModelContent.getProductDetailChartType();
            }
            updateLiveDataRegistration(3, chartTypeData);
            STProductDetailChartType chartType = null;
            if (chartTypeData != null) {
                chartType = chartTypeData.getValue();
            }
            boolean isCandle = chartType == STProductDetailChartType.CANDLE;
            boolean isLine = chartType == STProductDetailChartType.LINE;
            if (chartTypeFlags != 0L) {
                dirtyFlags |= isCandle ? 549755813888L : 274877906944L;
            }
            if ((dirtyFlags & 0xc0000008L) != 0L) {
                dirtyFlags |= isLine ? 35184372088832L : 17592186044416L;
            }
            candleVisibility = isCandle ? View.VISIBLE : View.GONE;
            lineVisibility = isLine ? View.VISIBLE : View.GONE;
        } else {
            lineVisibility = 0;
            candleVisibility = 0;
        }

        // Chart high (slot 4) ends up in mLowPriceText in the view section.
        if ((dirtyFlags & 0xc0000010L) != 0L) {
            LiveData<BigDecimal> chartHighData = null;
            if (viewModelContent != null) {
                chartHighData = viewModelContent.getChartHigh();
            }
            updateLiveDataRegistration(4, chartHighData);
            if (chartHighData != null) {
                chartHigh = chartHighData.getValue();
            } else {
                chartHigh = null;
            }
        } else {
            chartHigh = null;
        }

        // Line-chart highlighting (slot 5) alone decides whether the OHLC layout is VISIBLE or
        // GONE; null unboxes to false and hides it.
        long lineHighlightFlags = dirtyFlags & 0xc0000020L;
        if (lineHighlightFlags != 0L) {
            LiveData<Boolean> lineHighlightingData = null;
            if (viewModelContent != null) {
                lineHighlightingData = viewModelContent.isLineChartHighlighting();
            }
            updateLiveDataRegistration(5, lineHighlightingData);
            boolean lineHighlighting = safeUnbox(lineHighlightingData != null ? lineHighlightingData.getValue() : null);
            if (lineHighlightFlags != 0L) {
                dirtyFlags |= lineHighlighting ? 8796093022208L : 4398046511104L;
            }
            ohlcVisibility = lineHighlighting ? View.VISIBLE : View.GONE;
        } else {
            ohlcVisibility = 0;
        }

        // Slots 6 and 7 are read together because lineChart.setChartData needs both the line data
        // and the sign of the change rate.
        if ((dirtyFlags & 0xc00000c0L) != 0L) {
            LiveData<BigDecimal> midChangeRateData = null;
            LiveData<ChartData> chartDataLine = null;
            if (viewModelContent != null) {
                midChangeRateData = viewModelContent.getMidChangeRate();
                chartDataLine = viewModelContent.getChartDataLine();
            }
            updateLiveDataRegistration(6, midChangeRateData);
            updateLiveDataRegistration(7, chartDataLine);
            if (midChangeRateData != null) {
                midChangeRate = midChangeRateData.getValue();
            } else {
                midChangeRate = null;
            }
            if (chartDataLine != null) {
                lineChartData = chartDataLine.getValue();
            } else {
                lineChartData = null;
            }
            // signum reduces the rate to -1, 0 or 1; for example a rate of -1.25 gives -1, and a
            // missing rate gives 0.
            if (midChangeRate != null) {
                midChangeRateSign = midChangeRate.signum();
            } else {
                midChangeRateSign = 0;
            }
        } else {
            midChangeRate = null;
            lineChartData = null;
            midChangeRateSign = 0;
        }

        // The sell-button visibility arrives as an Integer and is unboxed, so null becomes 0,
        // which is View.VISIBLE.
        if ((dirtyFlags & 0xc0000100L) != 0L) {
            LiveData<Integer> sellButtonVisibilityData = null;
            if (viewModelContent != null) {
                sellButtonVisibilityData = viewModelContent.getVisibilitySellButton();
            }
            updateLiveDataRegistration(8, sellButtonVisibilityData);
            sellButtonVisibility = safeUnbox(sellButtonVisibilityData != null ? sellButtonVisibilityData.getValue() : null);
        } else {
            sellButtonVisibility = 0;
        }

        // Slot 9 observes getChartAverage; its value is shown in mVolumePriceText.
        if ((dirtyFlags & 0xc0000200L) != 0L) {
            LiveData<BigDecimal> dayLowPriceData = null;
            if (viewModelContent != null) {
                dayLowPriceData = viewModelContent.getChartAverage();
            }
            updateLiveDataRegistration(9, dayLowPriceData);
            if (dayLowPriceData != null) {
                dayLowPrice = dayLowPriceData.getValue();
            } else {
                dayLowPrice = null;
            }
        } else {
            dayLowPrice = null;
        }

        // Slot 10 observes getCashBalanceAmount. Its mask also includes the symbol bit because
        // setRoundedValue on mSpreadText rounds it using the symbol.
        if ((dirtyFlags & 0xc0001400L) != 0L) {
            LiveData<BigDecimal> dayHighPriceData = null;
            if (viewModelContent != null) {
                dayHighPriceData = viewModelContent.getCashBalanceAmount();
            }
            updateLiveDataRegistration(10, dayHighPriceData);
            if (dayHighPriceData != null) {
                dayHighPrice = dayHighPriceData.getValue();
            } else {
                dayHighPrice = null;
            }
        } else {
            dayHighPrice = null;
        }

        // The mid change (slot 11) feeds only the day-change view.
        if ((dirtyFlags & 0xc0000800L) != 0L) {
            LiveData<BigDecimal> midChangeData = null;
            if (viewModelContent != null) {
                midChangeData = viewModelContent.getMidChange();
            }
            updateLiveDataRegistration(11, midChangeData);
            if (midChangeData != null) {
                midChange = midChangeData.getValue();
            } else {
                midChange = null;
            }
        } else {
            midChange = null;
        }

        // The symbol is read whenever any consumer of it is dirty: minimum amount and tradable
        // (0x6), cash balance (0x400), itself (0x1000), rate list (0x100000), text style (bit 29),
        // view model or full rebind.
        if ((dirtyFlags & 0xe0101406L) != 0L) {
            LiveData<Symbol> symbolData = null;
            if (viewModelContent != null) {
                symbolData = viewModelContent.getSymbol();
            }
            updateLiveDataRegistration(12, symbolData);
            if (symbolData != null) {
                symbol = symbolData.getValue();
            } else {
                symbol = null;
            }
            // Currency names, description and settlement currency are derived only when the symbol
            // itself (or the view model) changed, because only the 0xc0001000 view block uses
            // them.
            if ((dirtyFlags & 0xc0001000L) != 0L) {
                Currency tradeCurrency;
                if (symbol != null) {
                    tradeCurrency = symbol.getTradeCurrency();
                    stDescription = symbol.getStDescription();
                    settlementCurrency = symbol.getSettlementCurrency();
                } else {
                    tradeCurrency = null;
                    stDescription = null;
                    settlementCurrency = null;
                }
                if (tradeCurrency != null) {
                    tradeCurrencyName = tradeCurrency.getName();
                } else {
                    tradeCurrencyName = null;
                }
            } else {
                tradeCurrencyName = null;
                stDescription = null;
                settlementCurrency = null;
            }
        } else {
            symbol = null;
            tradeCurrencyName = null;
            stDescription = null;
            settlementCurrency = null;
        }

        // notHighlighting (slot 13) controls mTopInfoLayout: true shows it, false or null hides
        // it.
        long notHighlightingFlags = dirtyFlags & 0xc0002000L;
        if (notHighlightingFlags != 0L) {
            LiveData<Boolean> notHighlightingData = null;
            if (viewModelContent != null) {
                notHighlightingData = viewModelContent.isNotHighlighting();
            }
            updateLiveDataRegistration(13, notHighlightingData);
            boolean notHighlighting = safeUnbox(notHighlightingData != null ? notHighlightingData.getValue() : null);
            if (notHighlightingFlags != 0L) {
                dirtyFlags |= notHighlighting ? 137438953472L : 68719476736L;
            }
            // Visibility for the top-info layout is decided here from notHighlighting alone.
            topInfoVisibility = notHighlighting ? View.VISIBLE : View.GONE;
        } else {
            topInfoVisibility = 0;
        }

        // Chart low (slot 14) ends up in mOpenPriceText.
        if ((dirtyFlags & 0xc0004000L) != 0L) {
            LiveData<BigDecimal> chartLowData = null;
            if (viewModelContent != null) {
                chartLowData = viewModelContent.getChartLow();
            }
            updateLiveDataRegistration(14, chartLowData);
            if (chartLowData != null) {
                chartLow = chartLowData.getValue();
            } else {
                chartLow = null;
            }
        } else {
            chartLow = null;
        }

        // candleBar is declared outside the block so the field copy below can run on every pass;
        // when slot 15 is not dirty it stays null, but the nulls are never applied because the
        // view block shares the 0xc0008000 mask.
        ExtendedChartBar candleBar = null;
        if ((dirtyFlags & 0xc0008000L) != 0L) {
            LiveData<ExtendedChartBar> candleBarData = null;
            if (viewModelContent != null) {
                candleBarData = viewModelContent.getHighlightedCandleEntryBar();
            }
            updateLiveDataRegistration(15, candleBarData);
            if (candleBarData != null) {
                candleBar = candleBarData.getValue();
            }
        }
        // A highlighted candle bar provides open, high, low, close and date; without one all five
        // become null.
        if (candleBar != null) {
            candleHigh = candleBar.extraHigh;
            candleLow = candleBar.extraLow;
            candleOpen = candleBar.extraOpen;
            candleClose = candleBar.extraClose;
            candleDate = candleBar.date;
        } else {
            candleDate = null;
            candleClose = null;
            candleHigh = null;
            candleLow = null;
            candleOpen = null;
        }

        // Slot 16 observes getChartOpen; its value is shown in mLastPriceText.
        if ((dirtyFlags & 0xc0010000L) != 0L) {
            LiveData<BigDecimal> volumeData = null;
            if (viewModelContent != null) {
                volumeData = viewModelContent.getChartOpen();
            }
            updateLiveDataRegistration(16, volumeData);
            if (volumeData != null) {
                volume = volumeData.getValue();
            } else {
                volume = null;
            }
        } else {
            volume = null;
        }

        // midChangeStatus stays a boxed Boolean so the color helper can tell null apart from true
        // and false; slot 2 is in the mask because the same call also takes rateTradable.
        if ((dirtyFlags & 0xc0020004L) != 0L) {
            LiveData<Boolean> midChangeStatusData = null;
            if (viewModelContent != null) {
                midChangeStatusData = viewModelContent.getMidChangeStatus();
            }
            updateLiveDataRegistration(17, midChangeStatusData);
            if (midChangeStatusData != null) {
                midChangeStatus = midChangeStatusData.getValue();
            } else {
                midChangeStatus = null;
            }
        } else {
            midChangeStatus = null;
        }

        // The highlighted line bar yields only a close value and a date, shown in mOpenText and
        // mOpenDateText.
        if ((dirtyFlags & 0xc0040000L) != 0L) {
            LiveData<ExtendedChartBar> lineBarData = null;
            if (viewModelContent != null) {
                lineBarData = viewModelContent.getHighlightedLineChartEntryBar();
            }
            updateLiveDataRegistration(18, lineBarData);
            ExtendedChartBar lineBar = null;
            if (lineBarData != null) {
                lineBar = lineBarData.getValue();
            }
            if (lineBar != null) {
                lineDate = lineBar.date;
                lineClose = lineBar.extraClose;
            } else {
                lineClose = null;
                lineDate = null;
            }
        } else {
            lineClose = null;
            lineDate = null;
        }

        // Example: true gives rateChangeVisibility VISIBLE and dayChangeVisibility GONE; false or
        // null gives the reverse, so exactly one of the two views is shown.
        long changeRateFlags = dirtyFlags & 0xc0080000L;
        if (changeRateFlags != 0L) {
            LiveData<Boolean> changeRateVisibleData = null;
            if (viewModelContent != null) {
                changeRateVisibleData = viewModelContent.isChangeRateVisible();
            }
            updateLiveDataRegistration(19, changeRateVisibleData);
            boolean changeRateVisible = safeUnbox(changeRateVisibleData != null ? changeRateVisibleData.getValue() : null);
            if (changeRateFlags != 0L) {
                if (changeRateVisible) {
                    dirtyFlags = dirtyFlags | 0x200000000L | 2199023255552L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100000000L | 1099511627776L;
                }
            }
            rateChangeVisibility = changeRateVisible ? View.VISIBLE : View.GONE;
            dayChangeVisibility = changeRateVisible ? View.GONE : View.VISIBLE;
        } else {
            dayChangeVisibility = 0;
            rateChangeVisibility = 0;
        }

        // The rate list is a PollingLiveData keyed by symbol; the binding uses only getValue() and
        // casts it to Rate.
        if ((dirtyFlags & 0xe0101000L) != 0L) {
            LiveData rateList = null;
            if (viewModelContent != null) {
                rateList = viewModelContent.getRateList();
            }
            updateLiveDataRegistration(20, rateList);
            if (rateList != null) {
                rate = (Rate) rateList.getValue();
            } else {
                rate = null;
            }
            // The tradable flags are taken from the rate only when slot 20 or the view model
            // changed; if the rate is null both stay false, which disables both order buttons.
            if ((dirtyFlags & 0xc0100000L) != 0L && rate != null) {
                askTradable = rate.isAskTradable();
                bidTradable = rate.isBidTradable();
            } else {
                askTradable = false;
                bidTradable = false;
            }
        } else {
            rate = null;
            askTradable = false;
            bidTradable = false;
        }

        // Slot 21 observes getChartDataCandle, whose value refreshes the candle-stick chart.
        if ((dirtyFlags & 0xc0200000L) != 0L) {
            LiveData<ChartData> marketInfoData = null;
            if (viewModelContent != null) {
                marketInfoData = viewModelContent.getChartDataCandle();
            }
            updateLiveDataRegistration(21, marketInfoData);
            if (marketInfoData != null) {
                marketInfo = marketInfoData.getValue();
            } else {
                marketInfo = null;
            }
        } else {
            marketInfo = null;
        }

        // Slot 22 observes getCashBalanceBaseCurrencyAmount; its value is set as the amount on
        // numberText.
        if ((dirtyFlags & 0xc0400000L) != 0L) {
            LiveData<BigDecimal> spreadRateData = null;
            if (viewModelContent != null) {
                spreadRateData = viewModelContent.getCashBalanceBaseCurrencyAmount();
            }
            updateLiveDataRegistration(22, spreadRateData);
            if (spreadRateData != null) {
                spreadRate = spreadRateData.getValue();
            } else {
                spreadRate = null;
            }
        } else {
            spreadRate = null;
        }

        // Candle highlighting (slot 23) decides whether mHighLayout is VISIBLE or GONE; null
        // unboxes to false and hides it.
        long candleHighlightFlags = dirtyFlags & 0xc0800000L;
        if (candleHighlightFlags != 0L) {
            LiveData<Boolean> candleHighlightingData = null;
            if (viewModelContent != null) {
                candleHighlightingData = viewModelContent.isCandleChartHighlighting();
            }
            updateLiveDataRegistration(23, candleHighlightingData);
            boolean candleHighlighting = safeUnbox(candleHighlightingData != null ? candleHighlightingData.getValue() : null);
            if (candleHighlightFlags != 0L) {
                dirtyFlags |= candleHighlighting ? 34359738368L : 17179869184L;
            }
            highLayoutVisibility = candleHighlighting ? View.VISIBLE : View.GONE;
        } else {
            highLayoutVisibility = 0;
        }

        // The interval (slot 24) drives both the selected radio button and the status text.
        if ((dirtyFlags & 0xc1000000L) != 0L) {
            LiveData<AbstractTimeDataset.Interval> intervalData = null;
            if (viewModelContent != null) {
                intervalData = viewModelContent.getInterval();
            }
            updateLiveDataRegistration(24, intervalData);
            if (intervalData != null) {
                interval = intervalData.getValue();
            } else {
                interval = null;
            }
        } else {
            interval = null;
        }

        // Slot 25 observes getChartClose; its value is shown in mHighPriceText.
        if ((dirtyFlags & 0xc2000000L) != 0L) {
            LiveData<BigDecimal> volumeRateData = null;
            if (viewModelContent != null) {
                volumeRateData = viewModelContent.getChartClose();
            }
            updateLiveDataRegistration(25, volumeRateData);
            if (volumeRateData != null) {
                volumeRate = volumeRateData.getValue();
            } else {
                volumeRate = null;
            }
        } else {
            volumeRate = null;
        }

        // Visible cash balance (slot 26) shows or hides mDetailLayout; null unboxes to false and
        // hides it.
        long cashBalanceFlags = dirtyFlags & 0xc4000000L;
        if (cashBalanceFlags != 0L) {
            LiveData<Boolean> visibleCashBalanceData = null;
            if (viewModelContent != null) {
                visibleCashBalanceData = viewModelContent.isVisibleCashBalance();
            }
            updateLiveDataRegistration(26, visibleCashBalanceData);
            boolean visibleCashBalance = safeUnbox(visibleCashBalanceData != null ? visibleCashBalanceData.getValue() : null);
            if (cashBalanceFlags != 0L) {
                dirtyFlags |= visibleCashBalance ? 140737488355328L : 70368744177664L;
            }
            cashBalanceVisibility = visibleCashBalance ? View.VISIBLE : View.GONE;
        } else {
            cashBalanceVisibility = 0;
        }
    } else {
        tradeCurrencyName = null;
        marketInfo = null;
        spreadRate = null;
        lineChartData = null;
        symbol = null;
        stDescription = null;
        lineVisibility = 0;
        midChangeRateSign = 0;
        settlementCurrency = null;
        minimumRequiredAmount = null;
        candleVisibility = 0;
        candleChart = false;
        rate = null;
        candleDate = null;
        lineClose = null;
        interval = null;
        midChangeRate = null;
        midChange = null;
        rateChangeVisibility = 0;
        dayChangeVisibility = 0;
        rateTradable = false;
        midChangeStatus = null;
        dayHighPrice = null;
        volume = null;
        volumeRate = null;
        chartLow = null;
        dayLowPrice = null;
        lineDate = null;
        candleClose = null;
        chartHigh = null;
        topInfoVisibility = 0;
        ohlcVisibility = 0;
        highLayoutVisibility = 0;
        cashBalanceVisibility = 0;
        sellButtonVisibility = 0;
        bidTradable = false;
        askTradable = false;
        readMoreVisibility = 0;
        readCloseVisibility = 0;
        candleHigh = null;
        candleLow = null;
        candleOpen = null;
    }
    // Bit 31 is set only by invalidateAll, so listeners, unit strings and null strings are
    // attached once per full rebind, not on every data change.
    if ((dirtyFlags & 0x80000000L) != 0L) {
        // Radio buttons map to intervals through listener ids: button 1 to id 7, 2 to 6, 3 to 4, 4
        // to 5 and 5 to 8, each handled in handleClick.
        this.radioButton1.setOnClickListener(mEightHourListener);
        this.radioButton2.setOnClickListener(mFourHourListener);
        this.radioButton3.setOnClickListener(mMinuteListener);
        this.radioButton4.setOnClickListener(mThirtyMinuteListener);
        this.radioButton5.setOnClickListener(mWeekIntervalListener);
        // Attaches the inverse listener so that toggling the check box calls
        // mCheckedStateListener.onChange, which writes the state to the view model.
        CompoundButtonBindingAdapter.setListeners(this.checkBox, null, mCheckedStateListener);
        // The day-change view posts id 2 and the rate-change view id 3; they set change-rate
        // visibility to true and false, so tapping the shown view swaps it for the other.
        this.mDayChangeView.setOnClickListener(mBuyListener);
        this.mRateChangeView.setOnClickListener(mOrderListener);
        // The rate-change view gets its unit text and null-placeholder string from resources here;
        // the month-change view gets only the unit text.
        STProductChangeValueViewKt.bindUnitText(this.mRateChangeView,
                this.mRateChangeView.getResources().getString(R.string.full_percent));
        STProductChangeValueViewKt.bindNullString(this.mRateChangeView,
                this.mRateChangeView.getResources().getString(R.string.st_product_detail_change_rate_null_string));
        // Listener ids decide the action, not the field names: mBuyButton posts id 9,
        // mBuyOrderButton id 10, mSellOrderButton id 11, mChartSettingLayout id 12 and mHelpButton
        // id 1.
        this.mBuyButton.setOnClickListener(mRefreshListener);
        this.mBuyOrderButton.setOnClickListener(mControllerListener);
        this.mSellOrderButton.setOnClickListener(mSellListener);
        STProductChangeValueViewKt.bindUnitText(this.mMonthChangeView,
                this.mMonthChangeView.getResources().getString(R.string.full_percent));
        this.mChartSettingLayout.setOnClickListener(mHideListener);
        this.mHelpButton.setOnClickListener(mBackListener);
    }
    // Applies the two chart visibilities computed from the chart type; both are set together so a
    // change always updates both charts.
    if ((dirtyFlags & 0xc0000008L) != 0L) {
        this.candleStickChart.setVisibility(candleVisibility);
        this.lineChart.setVisibility(lineVisibility);
    }
    // Candle data goes to the chart only when slot 21 or the view model changed, which avoids
    // redrawing on unrelated changes.
    if ((dirtyFlags & 0xc0200000L) != 0L) {
        ChartExtensionsKt.refreshCandleStickChart(this.candleStickChart, marketInfo);
    }
    // Shows the cash-balance base-currency amount in numberText; its scale is set from the symbol
    // in the next block.
    if ((dirtyFlags & 0xc0400000L) != 0L) {
        StViewExtensionsKt.setAmount(this.numberText, spreadRate);
    }
    // On a symbol change every price text gets the settlement unit and rate scale, mSpreadText
    // gets a quantity scale, the icons get the symbol image, and the change views get the
    // settlement currency.
    if ((dirtyFlags & 0xc0001000L) != 0L) {
        StViewExtensionsKt.setRateScale(this.numberText, symbol);
        StViewExtensionsKt.setSymbolImage(this.imageView, symbol);
        StViewExtensionsKt.setSymbolImage(this.mIconView, symbol);
        STProductChangeValueViewKt.bindCurrencyUnit(this.mDayChangeView, settlementCurrency);
        STProductChangeValueViewKt.bindNullStringWithCurrency(this.mDayChangeView, settlementCurrency);
        StViewExtensionsKt.setSettlementUnit(this.mOpenText, symbol);
        StViewExtensionsKt.setRateScale(this.mOpenText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mHighText, symbol);
        StViewExtensionsKt.setRateScale(this.mHighText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mLowText, symbol);
        StViewExtensionsKt.setRateScale(this.mLowText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mCloseText, symbol);
        StViewExtensionsKt.setRateScale(this.mCloseText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mVolumeText, symbol);
        StViewExtensionsKt.setRateScale(this.mVolumeText, symbol);
        StViewExtensionsKt.setQuantityScale(this.mSpreadText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mLastPriceText, symbol);
        StViewExtensionsKt.setRateScale(this.mLastPriceText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mHighPriceText, symbol);
        StViewExtensionsKt.setRateScale(this.mHighPriceText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mLowPriceText, symbol);
        StViewExtensionsKt.setRateScale(this.mLowPriceText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mOpenPriceText, symbol);
        StViewExtensionsKt.setRateScale(this.mOpenPriceText, symbol);
        StViewExtensionsKt.setSettlementUnit(this.mVolumePriceText, symbol);
        StViewExtensionsKt.setRateScale(this.mVolumePriceText, symbol);
        STProductChangeValueViewKt.bindNullStringWithCurrency(this.mMonthChangeView, settlementCurrency);
        TextViewBindingAdapter.setText(this.fourthText, stDescription);
        StViewExtensionsKt.setTradeCurrencyName(this.firstText, symbol);
        StViewExtensionsKt.setTradeCurrencyName(this.thirdText, symbol);
        TextViewBindingAdapter.setText(this.secondText, tradeCurrencyName);
    }
    // Runs on a new view model or full rebind: syncs the check box from isCandleChart and hands
    // the same view model to the nested statistics binding.
    if ((dirtyFlags & 0xc0000000L) != 0L) {
        CompoundButtonBindingAdapter.setChecked(this.checkBox, candleChart);
        this.mMarketStatisticsBinding.setViewModel(viewModelContent);
    }
    // refreshLineChart runs on new line data only (slot 7), while setChartData below also re-runs
    // when only the change rate (slot 6) changes.
    if ((dirtyFlags & 0xc0000080L) != 0L) {
        ChartExtensionsKt.refreshLineChart(this.lineChart, lineChartData);
    }
    // setChartData takes the change-rate sign; with rate -0.5 it gets -1, with no rate it gets 0.
    if ((dirtyFlags & 0xc00000c0L) != 0L) {
        this.lineChart.setChartData(lineChartData, midChangeRateSign);
    }
    // The title text joins symbol, minimum amount and tradable state into the minimum-amount
    // string resource; any of slots 1, 2 or 12 triggers it.
    if ((dirtyFlags & 0xc0001006L) != 0L) {
        StViewExtensionsKt.setQuantityText(this.mTitleText, symbol, minimumRequiredAmount,
                R.string.st_product_detail_minimum_founding, rateTradable);
    }
    // Both change views are updated in the same step so the VISIBLE/GONE pair computed above stays
    // consistent.
    if ((dirtyFlags & 0xc0080000L) != 0L) {
        this.mDayChangeView.setVisibility(dayChangeVisibility);
        this.mRateChangeView.setVisibility(rateChangeVisibility);
    }
    // The day-change view formats the mid change with both the main and sub formatters.
    if ((dirtyFlags & 0xc0000800L) != 0L) {
        STProductChangeValueViewKt.bindChangeValue(this.mDayChangeView, midChange, mainFormatter, subFormatter);
    }
    // The same change rate feeds the rate-change view with both formatters and the month-change
    // view with the main formatter only (sub formatter null).
    if ((dirtyFlags & 0xc0000040L) != 0L) {
        STProductChangeValueViewKt.bindChangeValue(this.mRateChangeView, midChangeRate, mainFormatter, subFormatter);
        STProductChangeValueViewKt.bindChangeValue(this.mMonthChangeView, midChangeRate, mainFormatter, null);
    }
    // Shows or hides the top info strip from notHighlighting.
    if ((dirtyFlags & 0xc0002000L) != 0L) {
        this.mTopInfoLayout.setVisibility(topInfoVisibility);
    }
    // The same interval selects the radio button and is turned into the status text by the
    // interval formatter fetched at the start of the pass.
    if ((dirtyFlags & 0xc1000000L) != 0L) {
        StViewExtensionsKt.setSelectedEnum(this.mIntervalGroup, interval);
        StViewExtensionsKt.setTextConverted(this.mStatusText, intervalFormatter, interval);
    }
    // Shows or hides the OHLC layout from line-chart highlighting.
    if ((dirtyFlags & 0xc0000020L) != 0L) {
        this.mOhlcLayout.setVisibility(ohlcVisibility);
    }
    // Shows the highlighted line bar's close and date; both are null when no bar is highlighted.
    if ((dirtyFlags & 0xc0040000L) != 0L) {
        StViewExtensionsKt.setAmount(this.mOpenText, lineClose);
        StViewExtensionsKt.setDateText(this.mOpenDateText, lineDate);
    }
    // Shows or hides the high layout from candle-chart highlighting.
    if ((dirtyFlags & 0xc0800000L) != 0L) {
        this.mHighLayout.setVisibility(highLayoutVisibility);
    }
    // The highlighted candle bar's values are placed in order: open in mHighText, high in
    // mLowText, low in mCloseText, close in mVolumeText, and the date in mVolumeDateText.
    if ((dirtyFlags & 0xc0008000L) != 0L) {
        StViewExtensionsKt.setAmount(this.mHighText, candleOpen);
        StViewExtensionsKt.setAmount(this.mLowText, candleHigh);
        StViewExtensionsKt.setAmount(this.mCloseText, candleLow);
        StViewExtensionsKt.setAmount(this.mVolumeText, candleClose);
        StViewExtensionsKt.setDateText(this.mVolumeDateText, candleDate);
    }
    // Colors the two rate texts from the change status with positive, negative and default theme
    // attributes; the tradable flag is also passed, so slot 2 refreshes the colors.
    if ((dirtyFlags & 0xc0020004L) != 0L) {
        BlinkTextKt.setStateTextColor(this.mBidText, midChangeStatus, R.attr.ST_textPositiveColor,
                R.attr.ST_textNegativeColor, R.attr.ST_defaultTextColor, rateTradable);
        BlinkTextKt.setStateTextColor(this.mAskRateText, midChangeStatus, R.attr.ST_textPositiveColor,
                R.attr.ST_textNegativeColor, R.attr.ST_defaultTextColor, rateTradable);
    }
    // All three rate texts get the mid rate from symbol, polled rate and text style, so a change
    // to any of those three refreshes them together.
    if ((dirtyFlags & 0xe0101000L) != 0L) {
        StViewExtensionsKt.setMidRate(this.mBidText, symbol, rate, tabModel);
        StViewExtensionsKt.setMidRate(this.mBidRateText, symbol, rate, tabModel);
        StViewExtensionsKt.setMidRate(this.mAskRateText, symbol, rate, tabModel);
    }
    // Shows or hides the detail layout from visible cash balance.
    if ((dirtyFlags & 0xc4000000L) != 0L) {
        this.mDetailLayout.setVisibility(cashBalanceVisibility);
    }
    // Shows the cash balance amount in mSpreadText, rounded by the symbol; a symbol change alone
    // also re-runs this.
    if ((dirtyFlags & 0xc0001400L) != 0L) {
        StViewExtensionsKt.setRoundedValue(this.mSpreadText, symbol, dayHighPrice);
    }
    // The sell-button visibility value from the view model is applied to mBuyOrderButton.
    if ((dirtyFlags & 0xc0000100L) != 0L) {
        this.mBuyOrderButton.setVisibility(sellButtonVisibility);
    }
    // mBuyOrderButton is enabled from the bid-tradable flag and mSellOrderButton from the
    // ask-tradable flag; with no rate both end up disabled.
    if ((dirtyFlags & 0xc0100000L) != 0L) {
        this.mBuyOrderButton.setEnabled(bidTradable);
        this.mSellOrderButton.setEnabled(askTradable);
    }
    // The remaining chart values go to text views: chart open to mLastPriceText, close to
    // mHighPriceText, high to mLowPriceText, low to mOpenPriceText and average to
    // mVolumePriceText.
    if ((dirtyFlags & 0xc0010000L) != 0L) {
        StViewExtensionsKt.setAmount(this.mLastPriceText, volume);
    }
    if ((dirtyFlags & 0xc2000000L) != 0L) {
        StViewExtensionsKt.setAmount(this.mHighPriceText, volumeRate);
    }
    if ((dirtyFlags & 0xc0000010L) != 0L) {
        StViewExtensionsKt.setAmount(this.mLowPriceText, chartHigh);
    }
    if ((dirtyFlags & 0xc0004000L) != 0L) {
        StViewExtensionsKt.setAmount(this.mOpenPriceText, chartLow);
    }
    if ((dirtyFlags & 0xc0000200L) != 0L) {
        StViewExtensionsKt.setAmount(this.mVolumePriceText, dayLowPrice);
    }
    // Label and arrow on each side share one visibility: left pair from read-more, right pair from
    // read-close.
    if ((dirtyFlags & 0xc0000001L) != 0L) {
        this.mLabelLeft.setVisibility(readMoreVisibility);
        this.mLabelRight.setVisibility(readCloseVisibility);
        this.mLeftArrow.setVisibility(readMoreVisibility);
        this.mRightArrow.setVisibility(readCloseVisibility);
    }
    // 0x88000000 is bit 27 or bit 31, so the presenter reaches the nested binding when it is set
    // or on a full rebind, but not when only the view model changes.
    if ((dirtyFlags & 0x88000000L) != 0L) {
        this.mMarketStatisticsBinding.setListener(contentPresenter);
    }
    // Runs the nested binding's pending work in this same pass, after its view model and listener
    // have been set above.
    executeBindingsOn(mMarketStatisticsBinding);
}
// Listener Stub Implementations
// callback impls
@Override
public final void handleClick(int id, View callbackArg_0) {
    // Dispatches on the ClickListener id; every case reads the presenter or view model at tap time
    // and does nothing if it is null, so taps before the setters run are dropped.
    switch(id) {
        // Id 1 (mHelpButton) asks the presenter to dismiss.
        case 1: {
            // contentPresenter != null
            boolean contentPresenterJavaLangObjectNull = false;
            // contentPresenter
            jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener contentPresenter = this.contentPresenter;


            contentPresenterJavaLangObjectNull = (contentPresenter) != (null);
            if (contentPresenterJavaLangObjectNull) {



                // The flag is reset to true just before the call; it is not used afterwards.
                contentPresenterJavaLangObjectNull = true;
                contentPresenter.onDismiss();
            }
            break;
        }
        // Id 2 (the day-change view) sets change-rate visible to true, which on the next pass
        // hides the day view and shows the rate view.
        case 2: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {



                viewModelContentJavaLangObjectNull = true;
                viewModelContent.setChangeRateVisible(viewModelContentJavaLangObjectNull);
            }
            break;
        }
        // Id 3 (the rate-change view) sets change-rate visible to false, bringing the day-change
        // view back.
        case 3: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {



                viewModelContentJavaLangObjectNull = false;
                viewModelContent.setChangeRateVisible(viewModelContentJavaLangObjectNull);
            }
            break;
        }
        // Id 4 (radio button 3) switches the view model to the one-minute interval and resets it
        // through changeIntervalAndReset.
        case 4: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.MINUTE)
            AbstractTimeDataset.Interval viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalMINUTE = null;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {
                // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.MINUTE)
                viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalMINUTE = AbstractTimeDataset.Interval.MINUTE;
                viewModelContent.changeIntervalAndReset(viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalMINUTE);
            }
            break;
        }
        // Id 5 (radio button 4) switches to the thirty-minute interval.
        case 5: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.THIRTY_MINUTES)
            AbstractTimeDataset.Interval viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalTHIRTYMINUTES = null;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {
                // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.THIRTY_MINUTES)
                viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalTHIRTYMINUTES = AbstractTimeDataset.Interval.THIRTY_MINUTES;
                viewModelContent.changeIntervalAndReset(viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalTHIRTYMINUTES);
            }
            break;
        }
        // Id 6 (radio button 2) switches to the four-hour interval.
        case 6: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.FOUR_HOUR)
            AbstractTimeDataset.Interval viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalFOURHOUR = null;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {
                // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.FOUR_HOUR)
                viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalFOURHOUR = AbstractTimeDataset.Interval.FOUR_HOUR;
                viewModelContent.changeIntervalAndReset(viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalFOURHOUR);
            }
            break;
        }
        // Id 7 (radio button 1) switches to the eight-hour interval.
        case 7: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.EIGHT_HOUR)
            AbstractTimeDataset.Interval viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalEIGHTHOUR = null;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {
                // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.EIGHT_HOUR)
                viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalEIGHTHOUR = AbstractTimeDataset.Interval.EIGHT_HOUR;
                viewModelContent.changeIntervalAndReset(viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalEIGHTHOUR);
            }
            break;
        }
        // Id 8 (radio button 5) switches to the week interval.
        case 8: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.WEEK)
            AbstractTimeDataset.Interval viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalWEEK = null;


            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {
                // viewModelContent.changeIntervalAndReset(AbstractTimeDataset.Interval.WEEK)
                viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalWEEK = AbstractTimeDataset.Interval.WEEK;
                viewModelContent.changeIntervalAndReset(viewModelChangeIntervalAndResetAbstractTimeDatasetIntervalWEEK);
            }
            break;
        }
        // Id 9 (mBuyButton) asks the presenter to scroll to the top.
        case 9: {
            // contentPresenter != null
            boolean contentPresenterJavaLangObjectNull = false;
            // contentPresenter
            jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener contentPresenter = this.contentPresenter;


            contentPresenterJavaLangObjectNull = (contentPresenter) != (null);
            if (contentPresenterJavaLangObjectNull) {



                contentPresenterJavaLangObjectNull = true;
                contentPresenter.onScrollTop();
            }
            break;
        }
        // Id 10 (mBuyOrderButton) asks the presenter to expand.
        case 10: {
            // contentPresenter != null
            boolean contentPresenterJavaLangObjectNull = false;
            // contentPresenter
            jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener contentPresenter = this.contentPresenter;


            contentPresenterJavaLangObjectNull = (contentPresenter) != (null);
            if (contentPresenterJavaLangObjectNull) {



                contentPresenterJavaLangObjectNull = true;
                contentPresenter.onExpand();
            }
            break;
        }
        // Id 11 (mSellOrderButton) asks the presenter to share.
        case 11: {
            // contentPresenter != null
            boolean contentPresenterJavaLangObjectNull = false;
            // contentPresenter
            jp.co.alravel.macaron.ark.st.controllers.product.ProductDetailListener contentPresenter = this.contentPresenter;


            contentPresenterJavaLangObjectNull = (contentPresenter) != (null);
            if (contentPresenterJavaLangObjectNull) {



                contentPresenterJavaLangObjectNull = true;
                contentPresenter.onShare();
            }
            break;
        }
        // Id 12 (mChartSettingLayout) toggles the description: it reads the current expanded state
        // and asks the view model for the opposite.
        case 12: {
            // viewModelContent != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModelContent.descriptionData != null
            boolean viewModelContentDescriptionDataJavaLangObjectNull = false;
            // viewModelContent.setDescriptionVisible(!isDescriptionOpened)
            boolean viewModelDescriptionVisibleViewModelContentDescriptionDataMIsExpendViewModelDescriptionVisibleBoolean = false;
            // viewModelContent
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailContentViewModel viewModelContent = this.viewModelContent;
            // viewModelContent.descriptionData
            androidx.lifecycle.LiveData<jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailDescriptionData> viewModelContentDescriptionData = null;
            // isDescriptionOpened
            boolean viewModelContentDescriptionDataMIsExpend = false;
            // viewModelContent.descriptionData.value != null
            boolean viewModelContentDescriptionDataValueJavaLangObjectNull = false;
            // viewModelContent.descriptionData.value
            jp.co.alravel.macaron.ark.st.controllers.product.STProductDetailDescriptionData viewModelContentDescriptionDataValue = null;


            // Each link of view model, description LiveData and its value is checked in turn; if
            // any is null the tap changes nothing.
            viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
            if (viewModelContentJavaLangObjectNull) {


                // viewModelContent.descriptionData
                viewModelContentDescriptionData = viewModelContent.getDescriptionData();

                viewModelContentDescriptionDataJavaLangObjectNull = (viewModelContentDescriptionData) != (null);
                if (viewModelContentDescriptionDataJavaLangObjectNull) {


                    // viewModelContent.descriptionData.value
                    viewModelContentDescriptionDataValue = viewModelContentDescriptionData.getValue();

                    viewModelContentDescriptionDataValueJavaLangObjectNull = (viewModelContentDescriptionDataValue) != (null);
                    // Example: isExpend true gives setDescriptionVisible(false), and false gives
                    // true; the new state comes back through slot 0 and updates the read-more and
                    // read-close views.
                    if (viewModelContentDescriptionDataValueJavaLangObjectNull) {


                        // viewModelContent.descriptionData.value.it.isExpend()
                        viewModelContentDescriptionDataMIsExpend = viewModelContentDescriptionDataValue.isExpend();
                        // viewModelContent.setDescriptionVisible(!isDescriptionOpened)
                        viewModelDescriptionVisibleViewModelContentDescriptionDataMIsExpendViewModelDescriptionVisibleBoolean = (viewModelContentDescriptionDataMIsExpend) ? false : true;
                        // Only the view model is told; the labels and arrows change when the
                        // description LiveData fires and marks bit 0x1 dirty.
                        viewModelContent.setDescriptionVisible(viewModelDescriptionVisibleViewModelContentDescriptionDataMIsExpendViewModelDescriptionVisibleBoolean);
                    }
                }
            }
            break;
        }
    }
}
}
