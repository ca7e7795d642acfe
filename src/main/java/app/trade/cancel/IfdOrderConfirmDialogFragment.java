/*
 * Shows an IFD order for confirmation. It reads one order from its arguments, finds the new-order
 * and close-order views, wires the cancel and order buttons, and then fills the views through the
 * inherited bindOrder. onCreate installs this instance's notifier while it registers itself and
 * reads the arguments, onCreateView keeps the root view, and onViewCreated triggers onViewChanged,
 * whose lookups all go through that root. onDestroyView releases the root and every view field.
 * Builder only attaches its bundle; it has no setter that adds the order.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * ビューと引数のバインディングを行うIFD注文確認ダイアログフラグメントクラスです。
 */
public final class IfdOrderConfirmDialogFragment extends IfdOrderConfirmFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView, when every lookup yields null.
     */
    private View contentView;
    /**
     * This instance's own notifier. It is filled during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Called from onCreate while this instance's notifier is installed, so the static registration
     * attaches this fragment to it.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // Reads key "ifdOrder", the same key that showOrder in IfdOrderConfirmFragment writes.
        // Without that key the order field is left as it was, and bindOrder returns early if it is
        // null.
        if (args != null && args.containsKey("ifdOrder")) {
            order = (OTCFXIfdOrder) args.getSerializable("ifdOrder");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so that the contentView stored by onCreateView is available to the
        // lookups.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout. Only the two buttons are checked
        // for null before use.
        symbolView = (SymbolNameView) hasViews.internalFindViewById(R.id.symbol_view);
        newOrderBuySellTypeView = (TextView) hasViews.internalFindViewById(R.id.new_order_buy_sell_type_text_view);
        newOrderQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.new_order_lot_number_text_view);
        newOrderExecutionConditionView = (TextView) hasViews.internalFindViewById(R.id.new_order_execution_condition_text_view);
        newOrderRateView = (NumberTextView) hasViews.internalFindViewById(R.id.new_order_rate_text_view);
        newOrderEffectivePeriodView = (DateTextView) hasViews.internalFindViewById(R.id.new_order_effective_period_text_view);
        closeOrderBuySellTypeView = (TextView) hasViews.internalFindViewById(R.id.close_order_buy_sell_type_text_view);
        closeOrderQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.close_order_lot_number_text_view);
        closeOrderExecutionConditionView = (TextView) hasViews.internalFindViewById(R.id.close_order_execution_condition_text_view);
        closeOrderRateView = (NumberTextView) hasViews.internalFindViewById(R.id.close_order_rate_text_view);
        closeOrderEffectivePeriodView = (DateTextView) hasViews.internalFindViewById(R.id.close_order_effective_period_text_view);
        View cancelButton = hasViews.internalFindViewById(R.id.cancel_button);
        View orderButton = hasViews.internalFindViewById(R.id.order_button);
        // Cancel routes to onCloseClicked, which dismisses and then notifies the listener. The
        // order button below calls onOrderClicked, which leaves dismissal to the listener.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IfdOrderConfirmDialogFragment.this.onCloseClicked();
                }
            });
        }
        if (orderButton != null) {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IfdOrderConfirmDialogFragment.this.onOrderClicked();
                }
            });
        }
        // Runs after every view field is assigned, because bindOrder dereferences them without
        // null checks once an order is present.
        bindOrder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in only for the duration of argument injection and
        // super.onCreate, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Injection happens before super.onCreate, so the superclass onCreate runs with the order
        // already set.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the IFD confirm layout, unattached, when the superclass supplies
        // no view.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.trade_order_ifd_confirm_dialog_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after super lets the old view tree be released; onViewChanged
        // reassigns them on the next view creation.
        contentView = null;
        symbolView = null;
        newOrderBuySellTypeView = null;
        newOrderQuantityView = null;
        newOrderExecutionConditionView = null;
        newOrderRateView = null;
        newOrderEffectivePeriodView = null;
        closeOrderBuySellTypeView = null;
        closeOrderQuantityView = null;
        closeOrderExecutionConditionView = null;
        closeOrderRateView = null;
        closeOrderEffectivePeriodView = null;
    }

    /**
     * Returns the fragment typed as its superclass, with the inherited args bundle set as its
     * arguments.
     */
    public static class Builder extends FragmentBuilder<Builder, IfdOrderConfirmFragment> {

        @Override
        public IfdOrderConfirmFragment build() {
            IfdOrderConfirmDialogFragment fragment = new IfdOrderConfirmDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
