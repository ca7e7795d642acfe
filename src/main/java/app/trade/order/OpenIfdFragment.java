/*
 * The concrete new-IFD panel on top of BaseOpenIfdFragment. It supplies the layout, binds the
 * input widgets and buttons, and preserves any order awaiting confirmation across state saves. The
 * Builder passes viewModelKey through the fragment arguments. onCreate, with this fragment's
 * ViewBinderRegistry temporarily current, restores that key and the saved orders before the base
 * onCreate registers for the view model. After view creation, bindViews assigns every widget
 * field, wires the three buttons, and finally calls initViews, which relies on those fields.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.trading.widgets.BuySellView;
import app.trading.widgets.ExecutionConditionView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 注文パネルの新規IFD注文欄.
 */
public final class OpenIfdFragment extends BaseOpenIfdFragment implements ViewFinder, ViewBindable {

    /**
     * The inflated view, which findView searches; it is null before onCreateView and after
     * onDestroyView.
     */
    private View rootView;
    private final ViewBinderRegistry injectionHelper = new ViewBinderRegistry();
    private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

    // ---- dependencies / variables ----

    /** ビルダー. */
    public static class Builder extends FragmentBuilder<Builder, BaseOpenIfdFragment> {

        /**
         * コンストラクタ.
         */
        public Builder() {
            super();
        }

        /**
         * viewModelKey を設定.
         *
         * @param viewModelKey ViewModel Key.
         * @return Builder.
         */
        public Builder withViewModelKey(String viewModelKey) {
            // Stored under "viewModelKey", the same key restoreViewModelKey reads back.
            args.putString("viewModelKey", viewModelKey);
            return this;
        }

        @Override
        public BaseOpenIfdFragment build() {
            OpenIfdFragment fragment = new OpenIfdFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    // ---- initializers / lifecycle handlers ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous registry is returned and restored after super.onCreate, so this one is
        // current only during creation.
        ViewBinderRegistry target = ViewBinderRegistry.swapCurrent(this.injectionHelper);
        injectAndRestore(savedInstanceState);
        // Must follow injectAndRestore, because the base onCreate registers with ViewModelStore
        // using the restored viewModelKey.
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(target);
    }

    /**
     * 依存性注入したり復元したりする.
     * 
     * @param savedInstanceState Bundle.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
        restoreConfirmingOrders(savedInstanceState);
    }

    /**
     * ViewModelKeyを復元する.
     */
    private void restoreViewModelKey() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("viewModelKey")) {
            this.viewModelKey = arguments.getString("viewModelKey");
        }
    }

    /**
     * 確認中の注文を復元する.
     * 
     * @param savedInstanceState Bundle.
     */
    private void restoreConfirmingOrders(Bundle savedInstanceState) {
        // On a fresh start nothing was saved, and the last-order fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }

        // The keys and casts must match those written in onSaveInstanceState; a missing key yields
        // null for that order.
        this.lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
        this.lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
        this.lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
        this.lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            // Falls back to inflating the panel layout when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.otcfx_trade_open_ifd_fragment, container, false);
        }

        return rootView;
    }

    /**
     *
     * @param outState 値を保存する変数
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each of the four orders is written even when null, under the keys
        // restoreConfirmingOrders reads.
        outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
        outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
        outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
        outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once rootView is set, so findView can resolve ids.
        injectionHelper.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the widget references lets the old view hierarchy be released while the
        // fragment instance lives on.
        rootView = null;
        rootScrollView = null;
        newOrderContainer = null;
        closeOrderContainer = null;
        newBuySellRadioView = null;
        newLotNumberTextView = null;
        newLotNumberPicker = null;
        newExecutionConditionRadioView = null;
        newOrderRatePicker = null;
        closeBuySellRadioView = null;
        closeLotNumberPicker = null;
        closeExecutionConditionRadioView = null;
        closeOrderRatePicker = null;
    }

    @Override
    public void bindViews(ViewFinder v) {
        rootScrollView = (ScrollView) v.findView(R.id.root_scroll_view);
        newOrderContainer = (LinearLayout) v.findView(R.id.new_order_container);
        closeOrderContainer = (LinearLayout) v.findView(R.id.close_order_container);

        newBuySellRadioView = (BuySellView) v.findView(R.id.new_buy_sell_radio_view);
        newLotNumberTextView = (NumberTextView) v.findView(R.id.new_lot_number_text_view);
        newLotNumberPicker = (SymbolQuantityView) v.findView(R.id.new_lot_number_picker);
        newExecutionConditionRadioView = (ExecutionConditionView) v.findView(R.id.new_execution_condition_radio_view);
        newOrderRatePicker = (RateNumberPicker) v.findView(R.id.new_order_rate_number_picker);

        closeBuySellRadioView = (BuySellView) v.findView(R.id.close_buy_sell_radio_view);
        closeLotNumberPicker = (SymbolQuantityView) v.findView(R.id.close_lot_number_picker);
        closeExecutionConditionRadioView =
                (ExecutionConditionView) v.findView(R.id.close_execution_condition_radio_view);
        closeOrderRatePicker = (RateNumberPicker) v.findView(R.id.close_order_rate_number_picker);

        // The buttons are looked up here instead of being stored; each listener is attached only
        // if its view exists in the layout.
        final View newNextButton = v.findView(R.id.new_input_button);
        final View closeNextButton = v.findView(R.id.close_input_button);
        final View confirmButton = v.findView(R.id.confirm_button);

        // 新規注文の入力ボタンを押下
        if (newNextButton != null) {
            newNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both input buttons share one handler, which uses the clicked view's id to
                    // choose the target pane.
                    onInputButtonClick(view);
                }
            });
        }

        // 決済注文の入力ボタンを押下
        if (closeNextButton != null) {
            closeNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInputButtonClick(view);
                }
            });
        }

        // 注文確認 ボタンを押下
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirmClick();
                }
            });
        }

        // Called before initViews.
        showExTradeOnlyError();
        // Must come last: initViews calls observeViewModel and sets delegates on the pickers
        // assigned above.
        initViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Returns null when no view exists; the cast to T is unchecked, so the caller's expected
        // type must match the layout.
        View view = rootView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }
}
