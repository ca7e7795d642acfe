/*
 * Concrete OCO change dialog produced by OcoScreenBuilder. The builder puts the edited order, the
 * OCO pair and two modified flags into the argument Bundle, and onCreate reads them back into the
 * inherited fields. This happens while this fragment's own ViewBinderRegistry is swapped in as
 * current, and the previous registry is restored after the base onCreate. onCreateView records the
 * root view that findView searches, and onViewCreated passes the fragment to injector.bindAll.
 * bindViews assigns the view fields, attaches the button listeners and calls bindOrderDetails, and
 * onDestroyView clears those references.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Implements ViewFinder over rootView and ViewBindable, so the view fields of
 * OcoChangeConfirmFragment are assigned here rather than in the parent.
 */
public final class OcoChangeConfirmScreen extends OcoChangeConfirmFragment implements ViewFinder, ViewBindable {

    /**
     * インジェクタ
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * 画面
     */
    private View rootView;

    /**
     * コンポーネントマップ
     */
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup comes first. Binding needs rootView, which onCreateView has already set
        // by the time Android calls this method.
        super.onViewCreated(view, savedInstanceState);

        // Uses the same injector that was current while onCreate registered this fragment as a
        // binder.
        injector.bindAll(this);
    }

    /**
     * バインダを登録し、引数を読み込みします。
     * 
     * @param savedInstanceState 前回状態保存データ
     */
    private void injectAndLoadArguments(Bundle savedInstanceState) {

        // このフラグメントをバインダとして登録します。
        ViewBinderRegistry.registerBinder(OcoChangeConfirmScreen.this);

        // Loads the arguments right after registration, still inside the swapped registry and
        // before the base onCreate.
        this.restoreArguments();
    }

    /**
     * 引数を復元します。
     */
    private void restoreArguments() {
        // Null if the fragment was constructed directly instead of through the builder; the fields
        // then keep their defaults.
        Bundle arguments = getArguments();

        if (arguments != null) {
            // 取引注文（発注確認画面）
            if (arguments.containsKey("order")) {
                // The key string must stay identical to the one OcoScreenBuilder.withOrder writes.
                this.order = (Order) arguments.getSerializable("order");
            }
            // 取引注文リスト（発注確認画面）
            if (arguments.containsKey("orderList")) {
                // Unchecked cast relying on withOrderList having stored an ArrayList of Order.
                this.orders = (ArrayList<Order>) arguments.getSerializable("orderList");
            }
            // レート修正
            if (arguments.containsKey("isRateModified")) {
                // Read only when present, so an absent flag does not force rateModified to
                // getBoolean's false default.
                this.rateModified = arguments.getBoolean("isRateModified");
            }
            // 有効期間修正
            if (arguments.containsKey("isEffectivePeriodModified")) {
                this.effectivePeriodModified = arguments.getBoolean("isEffectivePeriodModified");
            }
        }
    }

    /**
     * ビルダオブジェクトを返します。
     * 
     * @return フラグメントビルダ
     */
    public static OcoScreenBuilder builder() {
        // Create the dialog through this builder; build returns it typed as
        // OcoChangeConfirmFragment with arguments attached.
        return new OcoScreenBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view the base dialog may have inflated from its constructor layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (null == rootView) {
            // If the base returned null, the same layout is inflated with attachToRoot false,
            // leaving attachment to the fragment framework.
            rootView = inflater.inflate(R.layout.trade_change_oco_confirm_dialog_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public <T extends View> T findView(int id) {
        // Null outside the window between onCreateView and onDestroyView. The generic cast is
        // unchecked and fails only at the caller's assignment.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FragmentがonCreateメソッドを呼び出す前に、以下の処理を行います。
        final ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(OcoChangeConfirmScreen.this.injector);
        // Runs before the base onCreate, so the order fields are set when the base class
        // initialises.
        this.injectAndLoadArguments(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Hands back the registry that was current before, ending this fragment's turn as the
        // current one.
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void onDestroyView() {
        // Base teardown first, while the references are still valid.
        super.onDestroyView();

        // ビューの解放
        this.rootView = null;

        // Releasing the views lets the old hierarchy be collected while the fragment instance may
        // survive, for example on the back stack.
        this.symbolView = null;
        this.titleView = null;
        this.oco1OrderTypeView = null;
        this.oco2OrderTypeView = null;
        this.oco1BuySellView = null;
        this.oco2BuySellView = null;
        this.oco1OrderQuantityView = null;
        this.oco2OrderQuantityView = null;
        this.oco1ExecutionQuantityView = null;
        this.oco2ExecutionQuantityView = null;
        this.oco1ExecutionConditionView = null;
        this.oco2ExecutionConditionView = null;
        this.oco1OrderRateView = null;
        this.oco2OrderRateView = null;
        this.oco1EffectivePeriodView = null;
        this.oco2EffectivePeriodView = null;
        this.oco1DatetimeView = null;
        this.oco2DatetimeView = null;
        this.oco1OrderStatusView = null;
        this.oco2OrderStatusView = null;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Every cast must agree with the widget class the layout declares for that id, or
        // ClassCastException is thrown during binding.
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.titleView = (TextView) finder.findView(R.id.change_target_text_view);
        this.oco1OrderTypeView = (TextView) finder.findView(R.id.oco_one_order_type_text_view);
        this.oco2OrderTypeView = (TextView) finder.findView(R.id.oco_two_order_type_text_view);
        this.oco1BuySellView = (TextView) finder.findView(R.id.oco_one_buy_sell_text_view);
        this.oco2BuySellView = (TextView) finder.findView(R.id.oco_two_buy_sell_text_view);
        this.oco1OrderQuantityView = (NumberTextView) finder.findView(R.id.oco_one_order_quantity_text_view);
        this.oco2OrderQuantityView = (NumberTextView) finder.findView(R.id.oco_two_order_quantity_text_view);
        this.oco1ExecutionQuantityView = (NumberTextView) finder.findView(R.id.oco_one_execution_quantity_text_view);
        this.oco2ExecutionQuantityView = (NumberTextView) finder.findView(R.id.oco_two_execution_quantity_text_view);
        this.oco1ExecutionConditionView = (TextView) finder.findView(R.id.oco_one_execution_condition_type_text_view);
        this.oco2ExecutionConditionView = (TextView) finder.findView(R.id.oco_two_execution_condition_type_text_view);
        this.oco1OrderRateView = (NumberTextView) finder.findView(R.id.oco_one_order_rate_text_view);
        this.oco2OrderRateView = (NumberTextView) finder.findView(R.id.oco_two_order_rate_text_view);
        this.oco1EffectivePeriodView = (DateTextView) finder.findView(R.id.oco_one_effective_period_type_text_view);
        this.oco2EffectivePeriodView = (DateTextView) finder.findView(R.id.oco_two_effective_period_type_text_view);
        this.oco1DatetimeView = (DateTextView) finder.findView(R.id.oco_one_datetime_text_view);
        this.oco2DatetimeView = (DateTextView) finder.findView(R.id.oco_two_datetime_text_view);
        this.oco1OrderStatusView = (TextView) finder.findView(R.id.oco_one_order_status_text_view);
        this.oco2OrderStatusView = (TextView) finder.findView(R.id.oco_two_order_status_text_view);

        // Buttons stay local; only the listeners refer back to this fragment.
        View cancelButton = finder.findView(R.id.cancel_button);
        View orderChangeButton = finder.findView(R.id.order_change_button);

        // Either button may be absent from the layout; it then gets no listener.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelButtonClicked();
                }
            });
        }
        if (orderChangeButton != null) {
            orderChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderChangeClicked();
                }
            });
        }

        // Must come after every findView above, since it dereferences all of these fields.
        bindOrderDetails();
    }

    /**
     * フラグメントビルダクラス。<br>
     * フラグメントのインスタンスを生成します。
     */
    public static class OcoScreenBuilder extends FragmentBuilder<OcoScreenBuilder, OcoChangeConfirmFragment> {

        /**
         * フラグメントインスタンスを生成します。
         * 
         * @return フラグメントインスタンス
         */
        @Override
        public OcoChangeConfirmFragment build() {
            // Builds the Screen subclass, which is what reads these args and binds the views,
            // and returns it as the parent type.
            OcoChangeConfirmScreen fragment_ = new OcoChangeConfirmScreen();
            // args holds what the with methods stored; restoreArguments reads it back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * 有効期限（修正）
         * 
         * @param effectivePeriodModified 有効期限修正有無
         * @return OcoScreenBuilder
         */
        public OcoScreenBuilder withEffectivePeriodModified(boolean effectivePeriodModified) {
            // Restored into effectivePeriodModified under this exact key.
            args.putBoolean("isEffectivePeriodModified", effectivePeriodModified);
            return this;
        }

        /**
         * レート（修正）
         * 
         * @param rateModified レート修正有無
         * @return OcoScreenBuilder
         */
        public OcoScreenBuilder withRateModified(boolean rateModified) {
            // Restored into rateModified, which bolds the edited rate.
            args.putBoolean("isRateModified", rateModified);
            return this;
        }

        /**
         * 取引注文（発注確認画面）
         * 
         * @param order 取引注文（発注確認画面）
         * @return フラグメントビルダ
         */
        public OcoScreenBuilder withOrder(Order order) {
            // The edited leg, whose composite type decides the title and which set is overwritten.
            args.putSerializable("order", order);
            return this;
        }

        /**
         * 取引注文リスト（発注確認画面）
         * 
         * @param orders 取引注文リスト（発注確認画面）
         * @return フラグメントビルダ
         */
        public OcoScreenBuilder withOrderList(ArrayList<Order> orders) {
            // Should hold both the OCO1 and OCO2 legs, since bindOco1Order and bindOco2Order each
            // look one up and dereference it.
            args.putSerializable("orderList", orders);
            return this;
        }

    }

}
