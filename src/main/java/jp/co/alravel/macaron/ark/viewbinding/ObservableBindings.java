/*
 * Static entry points that connect form and display views to LiveData by building one binding
 * object per view type and calling oneWay() on it. Methods that take a MutableLiveData also chain
 * twoWay() on the result, while methods taking a read-only LiveData stop at oneWay(). No binding
 * object is kept here, so each call builds a new one, and calling twice for the same view creates
 * a second binding.
 */
package jp.co.alravel.macaron.ark.viewbinding;

import android.widget.RadioGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.binding.AmountFieldBinding;
import app.binding.BuySellTypeBinding;
import app.binding.DatetimeBinding;
import app.binding.DecimalTextBinding;
import app.binding.ExecutionConditionBinding;
import app.binding.NumberTextBinding;
import app.binding.QuantityPickerBinding;
import app.binding.RadioGroupBinding;

import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class ObservableBindings {
    /**
     * The Integer value is bound to a RadioGroup; both oneWay() and twoWay() are called, so a
     * MutableLiveData is required.
     */
    public static void bindRadioGroup(
            RadioGroup radioGroup,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<Integer> mutableLiveData) {

        new RadioGroupBinding(radioGroup, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }

    /**
     * Pairs a NumberPickerView with AmountFieldBinding for a BigDecimal amount, chained through
     * twoWay().
     */
    public static void bindAmountField(
            NumberPickerView pickerView,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<BigDecimal> mutableLiveData) {

        new AmountFieldBinding(pickerView, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }

    /**
     * Binds a SymbolQuantityView, not a NumberPickerView, through QuantityPickerBinding, also
     * chained through twoWay().
     */
    public static void bindNumberField(
            SymbolQuantityView symbolQuantityView,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<BigDecimal> mutableLiveData) {

        new QuantityPickerBinding(symbolQuantityView, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }

    /**
     * Binds a Date to a DatetimePicker through DatetimeBinding, with twoWay() chained.
     */
    public static void bindDatetimePicker(
            DatetimePicker datetimePicker,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<Date> mutableLiveData) {

        new DatetimeBinding(datetimePicker, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }

    /**
     * Display only: AppNumberTextView2 gets DecimalTextBinding with oneWay() alone, so a plain
     * LiveData is enough.
     */
    public static void bindNumberTextView2(
            AppNumberTextView2 numberTextView,
            LifecycleOwner lifecycleOwner,
            LiveData<BigDecimal> liveData) {

        new DecimalTextBinding(numberTextView, lifecycleOwner, liveData).oneWay();
    }

    /**
     * Follows the same display-only pattern for NumberTextView, through NumberTextBinding.
     */
    public static void bindNumberTextView(
            NumberTextView numberTextView,
            LifecycleOwner lifecycleOwner,
            LiveData<BigDecimal> liveData) {
        
        new NumberTextBinding(numberTextView, lifecycleOwner, liveData).oneWay();
    }

    /**
     * Read-only variant for BuySellView; bindBuySellTypeMutable is the one that also calls
     * twoWay().
     */
    public static void bindBuySellType(
            BuySellView buySellView,
            LifecycleOwner lifecycleOwner,
            LiveData<BuySellType> liveData) {

        new BuySellTypeBinding(buySellView, lifecycleOwner, liveData).oneWay();
    }

    /**
     * Uses the same BuySellTypeBinding as bindBuySellType, but the MutableLiveData lets twoWay()
     * be chained.
     */
    public static void bindBuySellTypeMutable(
            BuySellView buySellView,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<BuySellType> mutableLiveData) {

        new BuySellTypeBinding(buySellView, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }

    /**
     * Read-only ExecutionConditionView binding, with oneWay() only.
     */
    public static void bindExecutionCondition(
            ExecutionConditionView executionConditionView,
            LifecycleOwner lifecycleOwner,
            LiveData<ExecutionConditionType> liveData) {

        new ExecutionConditionBinding(executionConditionView, lifecycleOwner, liveData).oneWay();
    }

    /**
     * Mutable counterpart of bindExecutionCondition that adds twoWay().
     */
    public static void bindExecutionConditionMutable(
            ExecutionConditionView executionConditionView,
            LifecycleOwner lifecycleOwner,
            MutableLiveData<ExecutionConditionType> mutableLiveData) {

        new ExecutionConditionBinding(executionConditionView, lifecycleOwner, mutableLiveData).oneWay().twoWay();
    }
}
