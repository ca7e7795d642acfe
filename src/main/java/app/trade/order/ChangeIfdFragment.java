/*
 * A concrete order-change summary screen. It supplies the layout for BaseOrderSummaryFragment,
 * finds each summary view by id and assigns it to the base fields. The Builder passes viewModelKey
 * through the fragment arguments, and onCreate reads it back before the base onCreate uses it,
 * with this fragment's ViewBinderRegistry installed as the current registry for that span. After
 * the view is created, injectionHelper.bindAll runs with this fragment, which acts as both
 * ViewFinder and ViewBindable. onDestroyView drops every view reference.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 変更注文確認表示Fragment.
 */
public final class ChangeIfdFragment extends BaseOrderSummaryFragment implements ViewFinder, ViewBindable {

    /**
     * The inflated view, which findView searches; it is null before onCreateView and after
     * onDestroyView.
     */
    private View rootView;
    private final ViewBinderRegistry injectionHelper = new ViewBinderRegistry();
    private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

    // ---- initializers ----

    /**
     * ビルダー.
     */
    public static class Builder extends FragmentBuilder<Builder, BaseOrderSummaryFragment> {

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
        public BaseOrderSummaryFragment build() {
            // Builds the concrete fragment while typing it as the base summary fragment, with the
            // collected arguments attached.
            ChangeIfdFragment fragment = new ChangeIfdFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * コンストラクタ.
     */
    public ChangeIfdFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the previously current registry, which is reinstated after
        // super.onCreate, so this registry is current only during creation.
        ViewBinderRegistry target = ViewBinderRegistry.swapCurrent(this.injectionHelper);
        injectAndRestore(savedInstanceState);
        // Runs after injectAndRestore, because the base onCreate observes ViewModelStore with the
        // viewModelKey restored there.
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(target);
    }

    /**
     * Injectionと復元を行う.
     * 
     * @param savedInstanceState Bundle.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreViewModelKey();
    }

    /**
     * 親のViewModelKeyを復元.
     */
    private void restoreViewModelKey() {
        Bundle arguments = getArguments();
        // Without arguments or the key, viewModelKey keeps its previous value.
        if (arguments != null && arguments.containsKey("viewModelKey")) {
            this.viewModelKey = arguments.getString("viewModelKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trade_change_ifd_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, once rootView is set, so view lookups can resolve.
        injectionHelper.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the old view hierarchy be released while the fragment
        // instance itself lives on.
        rootView = null;
        ifdTargetText = null;
        newBuySellTypeText = null;
        newOrderQuantityText = null;
        newExecutionConditionText = null;
        newOrderRateText = null;
        newEffectivePeriodView = null;
        newOrderStatusText = null;
        newOrderDatetimeView = null;
        closeBuySellTypeText = null;
        closeOrderQuantityText = null;
        closeExecutionConditionText = null;
        closeOrderRateText = null;
        closeEffectivePeriodView = null;
        closeOrderStatusText = null;
        closeOrderDatetimeText = null;
        newExecutionQuantityText = null;
        closeExecutionQuantityText = null;
    }

    @Override
    public void bindViews(ViewFinder v) {
        ifdTargetText = (TextView) v.findView(R.id.ifd_target_text_view);
        /* 新規注文欄 */
        newBuySellTypeText = (TextView) v.findView(R.id.new_buy_sell_type_text_view);
        newOrderQuantityText = (NumberTextView) v.findView(R.id.new_order_quantity_text_view);
        newExecutionConditionText = (TextView) v.findView(R.id.new_execution_condition_type_text_view);
        newOrderRateText = (NumberTextView) v.findView(R.id.new_order_rate_text_view);
        newEffectivePeriodView = (DateTextView) v.findView(R.id.new_effective_period_text_view);
        newOrderStatusText = (TextView) v.findView(R.id.new_order_status_text_view);
        newOrderDatetimeView = (DateTextView) v.findView(R.id.new_order_datetime_text_view);
        /* 決済注文欄 */
        closeBuySellTypeText = (TextView) v.findView(R.id.close_buy_sell_type_text_view);
        closeOrderQuantityText = (NumberTextView) v.findView(R.id.close_order_quantity_text_view);
        closeExecutionConditionText = (TextView) v.findView(R.id.close_execution_condition_type_text_view);
        closeOrderRateText = (NumberTextView) v.findView(R.id.close_order_rate_text_view);
        closeEffectivePeriodView = (DateTextView) v.findView(R.id.close_effective_period_text_view);
        closeOrderStatusText = (TextView) v.findView(R.id.close_order_status_text_view);
        closeOrderDatetimeText = (DateTextView) v.findView(R.id.close_order_datetime_text_view);

        newExecutionQuantityText = (NumberTextView) v.findView(R.id.new_execution_quantity_text_view);
        closeExecutionQuantityText = (NumberTextView) v.findView(R.id.close_execution_quantity_text_view);

        // Fills the rows now that the views exist; it does nothing if the view model has not
        // arrived yet.
        refreshOrderViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Searches only this fragment's root view; it returns null before creation or after
        // destruction, and the cast to T is unchecked.
        View view = rootView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }
}
