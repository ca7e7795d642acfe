/*
 * Concrete IFO change dialog that IfoScreenBuilder creates. The builder stores the edited order,
 * the IFO order list and two modified flags in the argument Bundle, under string keys that
 * restoreArguments reads back into the inherited fields. onCreate makes this fragment's own
 * ViewBinderRegistry current, registers the fragment and restores the arguments, then runs the
 * base onCreate and puts back the previous registry. onCreateView keeps the root view that
 * findView searches, and onViewCreated hands the fragment to injector.bindAll. bindViews looks up
 * every view, wires both buttons and fills the dialog, and onDestroyView drops all view
 * references.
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
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

/**
 * Serves as its own ViewFinder, searching rootView, and as a ViewBindable whose bindViews assigns
 * the view fields declared in IfoChangeConfirmFragment.
 */
public final class IfoChangeConfirmScreen extends IfoChangeConfirmFragment implements ViewFinder, ViewBindable {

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
        // The base onViewCreated runs first. Binding comes afterwards because findView returns
        // null until rootView is set in onCreateView, which Android calls before onViewCreated.
        super.onViewCreated(view, savedInstanceState);

        // Binds through this fragment's own injector, the same registry that was made current
        // while onCreate registered the fragment.
        injector.bindAll(this);
    }

    /**
     * バインダを登録し、引数を読み込みします。
     * 
     * @param savedInstanceState 前回状態保存データ
     */
    private void injectAndLoadArguments(Bundle savedInstanceState) {

        // このフラグメントをバインダとして登録します。
        ViewBinderRegistry.registerBinder(IfoChangeConfirmScreen.this);

        // Runs from onCreate before the base onCreate, so order, orders and both flags are in
        // place before any view is created or bound.
        this.restoreArguments();
    }

    /**
     * 引数を復元します。
     */
    private void restoreArguments() {
        // This is null when the fragment was created without the builder; every field then keeps
        // its current value.
        Bundle arguments = getArguments();

        // Each key is read only if present, so an argument the builder never set leaves its field
        // untouched.
        if (arguments != null) {
            // 取引注文（発注確認画面）
            if (arguments.containsKey("order")) {
                // The key must match the one IfoScreenBuilder.withOrder writes; a missing key
                // leaves order unchanged.
                this.order = (Order) arguments.getSerializable("order");
            }
            // 取引注文リスト（発注確認画面）
            if (arguments.containsKey("orderList")) {
                // The cast is unchecked and relies on withOrderList having stored an ArrayList of
                // Order under this key.
                this.orders = (ArrayList<Order>) arguments.getSerializable("orderList");
            }
            // レート修正
            if (arguments.containsKey("isRateModified")) {
                // The containsKey guard stops getBoolean's false default from overwriting the
                // field when the builder never set this flag.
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
    public static IfoScreenBuilder builder() {
        // Entry point for creating the dialog: chain the with methods, then call build to get a
        // fragment with its arguments set.
        return new IfoScreenBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base dialog may already have inflated the layout it was constructed with; that view
        // is kept if so.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (null == rootView) {
            // Fallback inflation of the same layout. attachToRoot is false because the fragment
            // framework adds the returned view to container itself.
            rootView = inflater.inflate(R.layout.trade_change_ifo_confirm_dialog_fragment, container, false);
        }

        // Stored in rootView so that findView, and through it bindViews, can search it later.
        return rootView;
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView. The cast to T is unchecked, so
        // a mismatched type fails only where the result is assigned.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each cast must match the widget type the layout declares for that id, or binding throws
        // ClassCastException.
        symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        titleView = (TextView) finder.findView(R.id.change_target_text_view);
        newBuySellView = (TextView) finder.findView(R.id.new_buy_sell_text_view);
        newOrderQuantityView = (AppNumberTextView2) finder.findView(R.id.new_order_quantity_text_view);
        newExecutionQuantityView = (AppNumberTextView2) finder.findView(R.id.new_execution_quantity_text_view);
        newExecutionConditionView = (TextView) finder.findView(R.id.new_execution_condition_type_text_view);
        newOrderRateView = (AppNumberTextView2) finder.findView(R.id.new_order_rate_text_view);
        newEffectivePeriodView = (DateTextView) finder.findView(R.id.new_effective_period_type_text_view);
        newOrderStatusView = (TextView) finder.findView(R.id.new_order_status_text_view);
        newDatetimeView = (DateTextView) finder.findView(R.id.new_datetime_text_view);
        oneBuySellView = (TextView) finder.findView(R.id.one_buy_sell_text_view);
        oneOrderQuantityView = (AppNumberTextView2) finder.findView(R.id.one_order_quantity_text_view);
        oneExecutionQuantityView = (AppNumberTextView2) finder.findView(R.id.one_execution_quantity_text_view);
        oneExecutionConditionView = (TextView) finder.findView(R.id.one_execution_condition_type_text_view);
        oneOrderRateView = (AppNumberTextView2) finder.findView(R.id.one_order_rate_text_view);
        oneEffectivePeriodView = (DateTextView) finder.findView(R.id.one_effective_period_type_text_view);
        oneOrderStatusView = (TextView) finder.findView(R.id.one_order_status_text_view);
        oneDatetimeView = (DateTextView) finder.findView(R.id.one_datetime_text_view);
        twoBuySellView = (TextView) finder.findView(R.id.two_buy_sell_text_view);
        twoOrderQuantityView = (AppNumberTextView2) finder.findView(R.id.two_order_quantity_text_view);
        twoExecutionQuantityView = (AppNumberTextView2) finder.findView(R.id.two_execution_quantity_text_view);
        twoExecutionConditionView = (TextView) finder.findView(R.id.two_execution_condition_type_text_view);
        twoOrderRateView = (AppNumberTextView2) finder.findView(R.id.two_order_rate_text_view);
        twoEffectivePeriodView = (DateTextView) finder.findView(R.id.two_effective_period_type_text_view);
        twoOrderStatusView = (TextView) finder.findView(R.id.two_order_status_text_view);
        twoDatetimeView = (DateTextView) finder.findView(R.id.two_datetime_text_view);

        // The buttons are looked up but not kept in fields, so onDestroyView has no button
        // reference to clear.
        View cancelButton = finder.findView(R.id.cancel_button);
        View orderChangeButton = finder.findView(R.id.order_change_button);

        // The null checks let the layout omit either button; a missing button simply gets no
        // listener.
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

        // Runs last because it dereferences every view assigned above. order and orders were
        // already restored in onCreate.
        bindOrderDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FragmentがonCreateメソッドを呼び出す前に、以下の処理を行います。
        final ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(
                IfoChangeConfirmScreen.this.injector);
        // Runs while this fragment's injector is the current registry, and before the base
        // onCreate, so the base class already sees the restored order fields.
        injectAndLoadArguments(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Puts back whatever registry swapCurrent reported as current before, so this fragment's
        // injector does not stay current after onCreate.
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first, while the view references are still set.
        super.onDestroyView();

        // ビューの解放
        rootView = null;

        // Dropping each bound view lets the destroyed hierarchy be garbage collected while the
        // fragment instance itself lives on, for example on the back stack.
        symbolView = null;
        titleView = null;
        newBuySellView = null;
        newOrderQuantityView = null;
        newExecutionQuantityView = null;
        newExecutionConditionView = null;
        newOrderRateView = null;
        newEffectivePeriodView = null;
        newOrderStatusView = null;
        newDatetimeView = null;
        oneBuySellView = null;
        oneOrderQuantityView = null;
        oneExecutionQuantityView = null;
        oneExecutionConditionView = null;
        oneOrderRateView = null;
        oneEffectivePeriodView = null;
        oneOrderStatusView = null;
        oneDatetimeView = null;
        twoBuySellView = null;
        twoOrderQuantityView = null;
        twoExecutionQuantityView = null;
        twoExecutionConditionView = null;
        twoOrderRateView = null;
        twoEffectivePeriodView = null;
        twoOrderStatusView = null;
        twoDatetimeView = null;
    }

    /**
     * フラグメントビルダクラス。<br>
     * フラグメントのインスタンスを生成します。
     */
    public static class IfoScreenBuilder extends FragmentBuilder<IfoScreenBuilder, IfoChangeConfirmFragment> {

        /**
         * フラグメントインスタンスを生成します。
         * 
         * @return フラグメントインスタンス
         */
        @Override
        public IfoChangeConfirmFragment build() {
            // Returns the Screen subclass typed as the parent. Without it, nothing would read the
            // args or bind the views.
            IfoChangeConfirmScreen fragment_ = new IfoChangeConfirmScreen();
            // args is the Bundle the with methods filled. Setting it here is what restoreArguments
            // later reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * 有効期限（修正）
         * 
         * @param effectivePeriodModified 有効期限修正有無
         * @return IfoScreenBuilder
         */
        public IfoScreenBuilder withEffectivePeriodModified(boolean effectivePeriodModified) {
            // Stored under the key restoreArguments checks, and restored into
            // effectivePeriodModified.
            args.putBoolean("isEffectivePeriodModified", effectivePeriodModified);
            return this;
        }

        /**
         * レート（修正）
         * 
         * @param rateModified レート修正有無
         * @return IfoScreenBuilder
         */
        public IfoScreenBuilder withRateModified(boolean rateModified) {
            // Read back into rateModified, which makes the edited leg's rate bold.
            args.putBoolean("isRateModified", rateModified);
            return this;
        }

        /**
         * 取引注文（発注確認画面）
         * 
         * @param order 取引注文（発注確認画面）
         * @return フラグメントビルダ
         */
        public IfoScreenBuilder withOrder(Order order) {
            // The edited leg. bindOrderDetails uses its composite type to choose the title and
            // which set to overwrite.
            args.putSerializable("order", order);
            return this;
        }

        /**
         * 取引注文リスト（発注確認画面）
         * 
         * @param orders 取引注文リスト（発注確認画面）
         * @return フラグメントビルダ
         */
        public IfoScreenBuilder withOrderList(ArrayList<Order> orders) {
            // Must hold the IFO, THEN_OCO1 and THEN_OCO2 legs, since each bind method looks one up
            // and dereferences it.
            args.putSerializable("orderList", orders);
            return this;
        }

    }

}
