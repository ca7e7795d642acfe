/*
 * Shows one order history record in a detail dialog. The record arrives as a serializable argument
 * under "orderHistory", which Builder places in the bundle and onCreate reads before the
 * superclass runs. onCreate installs this fragment's OnViewChangedNotifier so init can register
 * the fragment on it. onCreateView keeps the root view, onViewCreated fires the notifier, and
 * onViewChanged then looks up every display view and the close button inside that root.
 * onDestroyView clears the root and all view references, so any lookup made after it returns null.
 */
package app.orderhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 注文取引履歴一覧：取引履歴一覧：詳細ダイアログフラグメントクラスです。
 *
 */
public final class OrderHistoryDetailFragment extends TradeRateHeaderBase
        implements HasViews, OnViewChangedListener {

    /** ルートViewです。 */
    private View contentView;

    /**
     * Receives this fragment as listener during onCreate and calls onViewChanged once the root
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    /**
     * ビルダーを生成します。
     *
     * @return ビルダー
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 初期化します。
     *
     * @param savedInstanceState savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        // The static call registers with whichever notifier is current at the time of the call,
        // and onCreate has just set that to this fragment's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    /** 引数から注文履歴を取り出します。 */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // With no arguments, or without the key, orderHistory keeps whatever value it already had;
        // a value stored under the key that is not an OrderHistory fails the cast with
        // ClassCastException.
        if (args != null && args.containsKey("orderHistory")) {
            orderHistory = (OrderHistory) args.getSerializable("orderHistory");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has handled the view, so onViewChanged can find views through
        // contentView, which onCreateView has already set.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById, so a field is null when contentView is
        // null or the layout lacks that id; each cast assumes the layout's view type matches.
        symbolView = (SymbolNameView) hasViews.internalFindViewById(R.id.symbol_view);
        buySellType = (TextView) hasViews.internalFindViewById(R.id.buy_sell_type);
        closeOrder = (TextView) hasViews.internalFindViewById(R.id.order_history_close_order);
        orderType = (TextView) hasViews.internalFindViewById(R.id.order_history_order_type);
        executionCondition = (TextView) hasViews.internalFindViewById(R.id.order_history_execution_condition);
        quantity = (NumberTextView) hasViews.internalFindViewById(R.id.order_history_quantity);
        orderRate = (NumberTextView) hasViews.internalFindViewById(R.id.order_rate);
        executionQuantity = (NumberTextView) hasViews.internalFindViewById(R.id.execution_quantity);
        executionRate = (NumberTextView) hasViews.internalFindViewById(R.id.execution_rate);
        slippage = (NumberTextView) hasViews.internalFindViewById(R.id.slippage);
        orderDatetime = (DateTextView) hasViews.internalFindViewById(R.id.order_datetime);
        expirationDate = (DateTextView) hasViews.internalFindViewById(R.id.order_history_expiration_date);
        orderStatusType = (TextView) hasViews.internalFindViewById(R.id.order_history_order_status_type);
        orderNo = (TextView) hasViews.internalFindViewById(R.id.order_history_no);
        executionPosition = (LinearLayout) hasViews.internalFindViewById(R.id.execution_position);
        executionTime = (DateTextView) hasViews.internalFindViewById(R.id.execution_time);
        executionNo = (TextView) hasViews.internalFindViewById(R.id.execution_no);
        positionExecutionRate = (NumberTextView) hasViews.internalFindViewById(R.id.position_execution_rate);
        View closeButton = hasViews.internalFindViewById(R.id.close_button);
        // The click handler is attached only when the layout contains a close button, and pressing
        // it calls the inherited onClose.
        if (closeButton != null) {
            // 閉じるボタンが押されたときに実行されます。
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderHistoryDetailFragment.this.onClose();
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        // Returns null instead of throwing, both before onCreateView has run and after
        // onDestroyView has cleared the root.
        return contentView == null ? null : contentView.findViewById(id);
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so only registrations made
        // during this fragment's own onCreate reach its notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * onCreateView
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A root view supplied by the superclass is used as is; only when it returns null is the
        // detail layout inflated, with attachToRoot false, because the fragment framework attaches
        // the returned view to the container itself.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            // ルートViewを生成
            contentView = inflater.inflate(R.layout.order_history_list_detail_fragment,
                    container, false);
        }
        return contentView;
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        // Dropping every reference lets the destroyed view tree be collected while the fragment
        // instance lives on; a later onCreateView and onViewChanged fill them in again.
        super.onDestroyView();
        contentView = null;
        symbolView = null;
        buySellType = null;
        closeOrder = null;
        orderType = null;
        executionCondition = null;
        quantity = null;
        orderRate = null;
        executionQuantity = null;
        executionRate = null;
        slippage = null;
        orderDatetime = null;
        expirationDate = null;
        orderStatusType = null;
        orderNo = null;
        executionPosition = null;
        executionTime = null;
        executionNo = null;
        positionExecutionRate = null;
    }

    /** 詳細ダイアログフラグメントのビルダークラスです。 */
    public static class Builder extends FragmentBuilder<Builder, TradeRateHeaderBase> {

        @Override
        public TradeRateHeaderBase build() {
            // Returns the concrete detail fragment typed as its base class, which is what callers
            // of the builder receive.
            OrderHistoryDetailFragment fragment = new OrderHistoryDetailFragment();
            // The builder's bundle becomes the args, which injectFragmentArguments reads
            // under the key "orderHistory".
            fragment.setArguments(args);
            return fragment;
        }
    }

}
