/*
 * Shows a confirmation screen for changing one order. It copies the order, the order list and two
 * change flags from its arguments, finds its views, wires the cancel and change buttons, and then
 * binds the order through inherited logic. The lifecycle fixes the order of steps: onCreate
 * installs this instance's notifier and reads the arguments, onCreateView stores the root view,
 * and onViewCreated fires onViewChanged, which looks up every view through that root before
 * calling bindSingleOrder. onDestroyView drops every view reference so the next view pass starts
 * from null. Builder writes the same four argument keys that injectFragmentArguments reads.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * ビューと引数のバインディングを行う変更注文確認フラグメント.<br>
 */
public final class ChangeSingleConfirmFragment extends SingleChangeConfirmFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root view kept from onCreateView. While it is null, before onCreateView or after
     * onDestroyView, internalFindViewById returns null for every id.
     */
    private View contentView;
    /**
     * Per-instance notifier. It collects this fragment as a listener during onCreate and later
     * fires onViewChanged from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs inside onCreate while onViewChangedNotifier is the installed notifier, so the static
     * registration call attaches this fragment to its own notifier and not to whichever notifier
     * was current before.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    /**
     * Each field is copied only when its key is present, so a missing key leaves the inherited
     * field at its prior value. The key names must stay equal to those Builder writes. Example:
     * builder().order(o).rateModified(true) stores two keys, so only order and rateModified are
     * set here, while orders and effectivePeriodModified stay untouched.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("order")) {
                order = (Order) args.getSerializable("order");
            }
            if (args.containsKey("orderList")) {
                orders = (ArrayList) args.getSerializable("orderList");
            }
            if (args.containsKey("isRateModified")) {
                rateModified = args.getBoolean("isRateModified");
            }
            if (args.containsKey("isEffectivePeriodModified")) {
                effectivePeriodModified = args.getBoolean("isEffectivePeriodModified");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super, so contentView (assigned in onCreateView) is already in place for the
        // lookups in onViewChanged.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout. The two buttons below are
        // wired only when found.
        symbolView = (SymbolNameView) hasViews.internalFindViewById(R.id.symbol_view);
        titleView = (TextView) hasViews.internalFindViewById(R.id.change_target_text_view);
        orderTypeView = (TextView) hasViews.internalFindViewById(R.id.order_type_text_view);
        buySellView = (TextView) hasViews.internalFindViewById(R.id.buy_sell_text_view);
        orderQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.order_quantity_text_view);
        executionQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.execution_quantity_text_view);
        executionConditionView = (TextView) hasViews.internalFindViewById(R.id.execution_condition_type_text_view);
        orderRateView = (NumberTextView) hasViews.internalFindViewById(R.id.order_rate_text_view);
        effectivePeriodView = (DateTextView) hasViews.internalFindViewById(R.id.effective_period_text_view);
        datetimeView = (DateTextView) hasViews.internalFindViewById(R.id.order_datetime_text_view);
        orderStatusView = (TextView) hasViews.internalFindViewById(R.id.order_status_text_view);
        View cancelButton = hasViews.internalFindViewById(R.id.cancel_button);
        View orderChangeButton = hasViews.internalFindViewById(R.id.order_change_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeSingleConfirmFragment.this.onCancelButtonClicked();
                }
            });
        }
        if (orderChangeButton != null) {
            orderChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeSingleConfirmFragment.this.onOrderChangeClicked();
                }
            });
        }
        // Binding runs last, after every view field above has been assigned from the current root.
        bindSingleOrder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        // Searches only inside the stored root, so ids outside this fragment's own layout are
        // never found.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before. It is restored after
        // super.onCreate so that registrations made elsewhere are not routed to this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Arguments are injected before super.onCreate, so any superclass onCreate logic already
        // sees the order fields and flags.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view when it returns one. Only on null is the layout inflated,
        // unattached (false), leaving it to the fragment machinery to add it to the container.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.trade_change_single_confirm_dialog_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super lets the destroyed view tree be released while the fragment
        // instance lives on; the next onViewChanged assigns these fields again.
        contentView = null;
        symbolView = null;
        titleView = null;
        orderTypeView = null;
        buySellView = null;
        orderQuantityView = null;
        executionQuantityView = null;
        executionConditionView = null;
        orderRateView = null;
        effectivePeriodView = null;
        datetimeView = null;
        orderStatusView = null;
    }

    /**
     * Collects arguments in the inherited args bundle. Each setter returns this for chaining, and
     * build hands the bundle to a new fragment that is typed as its superclass.
     */
    public static class Builder extends FragmentBuilder<Builder, SingleChangeConfirmFragment> {

        @Override
        public SingleChangeConfirmFragment build() {
            ChangeSingleConfirmFragment fragment = new ChangeSingleConfirmFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder effectivePeriodModified(boolean effectivePeriodModified) {
            args.putBoolean("isEffectivePeriodModified", effectivePeriodModified);
            return this;
        }

        public Builder rateModified(boolean rateModified) {
            args.putBoolean("isRateModified", rateModified);
            return this;
        }

        public Builder order(Order order) {
            args.putSerializable("order", order);
            return this;
        }

        public Builder orders(ArrayList<Order> orders) {
            args.putSerializable("orderList", orders);
            return this;
        }
    }
}
