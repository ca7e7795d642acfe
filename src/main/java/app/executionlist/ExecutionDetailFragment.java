/*
 * Concrete execution-detail dialog that reads the Execution from its arguments, inflates the
 * detail layout, and binds every view field of the base class through its own ViewBinderRegistry.
 * onCreate registers the fragment with that registry and restores the argument. onCreateView keeps
 * the root view, and onViewCreated runs bindAll, which calls bindViews with this fragment as the
 * ViewFinder. onDestroyView clears the root and every view reference. Instances come from the
 * nested builder, which stores the execution under the "execution" key that readExecutionArgument
 * reads back.
 */
package app.executionlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Execution;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 約定詳細ダイアログクラスです。<br>
 */
public final class ExecutionDetailFragment extends ExecutionDetailBaseFragment
        implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> dependencies = new HashMap<>();
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, and in
     * those states findView returns null instead of throwing.
     */
    private View fragmentView;

    public static ExecutionDetailFragmentBuilder builder() {
        return new ExecutionDetailFragmentBuilder();
    }

    /**
     * バインダを初期化します。
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        // Must run while this fragment's registry is current, which onCreate arranges.
        ViewBinderRegistry.registerBinder(this);
        // 引数をメンバにセットする
        readExecutionArgument();
    }

    private void readExecutionArgument() {
        Bundle bundle = getArguments();
        // Without the key, execution keeps its current value, possibly null. The base class
        // dereferences it in onActivityCreated and onResume.
        if (bundle != null && bundle.containsKey("execution")) {
            execution = (Execution) bundle.getSerializable("execution");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, once fragmentView is already set, so findView
        // can resolve ids.
        viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each cast must match the widget type behind its id. A missing id yields null, and
        // bindOrder in the base class would then dereference it.
        this.buySellTypeView = (TextView) finder.findView(R.id.buy_sell_type);
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.executionQuantityView = (NumberTextView) finder.findView(R.id.execution_quantity);
        this.orderRateView = (NumberTextView) finder.findView(R.id.order_rate);
        this.executionRateView = (NumberTextView) finder.findView(R.id.execution_rate);
        this.positionPlLayout = (LinearLayout) finder.findView(R.id.position_pl_view);
        this.positionPlView = (NumberTextView) finder.findView(R.id.position_pl);
        this.swapAmountLayout = (LinearLayout) finder.findView(R.id.swap_amount_view);
        this.swapAmountView = (NumberTextView) finder.findView(R.id.swap_amount);
        this.commissionView = (NumberTextView) finder.findView(R.id.trade_commission);
        this.totalPlLayout = (LinearLayout) finder.findView(R.id.total_pl_view);
        this.totalPlView = (NumberTextView) finder.findView(R.id.total_pl);
        this.executionNoView = (MacaronTextView) finder.findView(R.id.execution_no);
        this.executionDateView = (DateTextView) finder.findView(R.id.execution_datetime);
        this.expiredView = (MacaronTextView) finder.findView(R.id.execution_mpc_order_expired);
        this.orderDateView = (DateTextView) finder.findView(R.id.order_datetime);
        this.closeOrderView = (TextView) finder.findView(R.id.execution_close_order);
        this.positionLayout = (LinearLayout) finder.findView(R.id.execution_position);
        this.positionDateView = (DateTextView) finder.findView(R.id.position_execution_datetime);
        this.positionNoView = (TextView) finder.findView(R.id.position_execution_no);
        this.positionRateView = (NumberTextView) finder.findView(R.id.position_execution_rate);

        // The close button is optional, and without it no listener is attached.
        View close = finder.findView(R.id.close_button);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClose();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        if (this.fragmentView == null) {
            return null;
        }
        return (T) this.fragmentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry is swapped in before both injection and super.onCreate, so any
        // registrations made during either go to this fragment's registry. The previous registry
        // is restored afterwards.
        ViewBinderRegistry origBinder = ViewBinderRegistry.swapCurrent(this.viewBinder);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(origBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is the detail layout
        // inflated, with attachToRoot false because the fragment framework adds the returned view
        // itself.
        this.fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.fragmentView == null) {
            this.fragmentView = inflater.inflate(R.layout.execution_list_detail_fragment, container, false);
        }
        return this.fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing every reference once the view is gone lets the old view tree be released while
        // the fragment object lives on.
        super.onDestroyView();
        this.fragmentView = null;
        this.buySellTypeView = null;
        this.symbolView = null;
        this.executionQuantityView = null;
        this.orderRateView = null;
        this.executionRateView = null;
        this.positionPlLayout = null;
        this.positionPlView = null;
        this.swapAmountLayout = null;
        this.swapAmountView = null;
        this.commissionView = null;
        this.totalPlLayout = null;
        this.totalPlView = null;
        this.executionNoView = null;
        this.executionDateView = null;
        this.expiredView = null;
        this.orderDateView = null;
        this.closeOrderView = null;
        this.positionLayout = null;
        this.positionDateView = null;
        this.positionNoView = null;
        this.positionRateView = null;
    }

    /**
     * Builds ExecutionDetailFragment instances typed as the base class. args is the bundle
     * inherited from FragmentBuilder.
     */
    public static class ExecutionDetailFragmentBuilder
            extends FragmentBuilder<ExecutionDetailFragmentBuilder, ExecutionDetailBaseFragment> {
        @Override
        public ExecutionDetailBaseFragment build() {
            ExecutionDetailFragment obj = new ExecutionDetailFragment();
            // The args bundle is attached when the fragment is created, so the execution
            // survives fragment recreation.
            obj.setArguments(this.args);
            return obj;
        }

        /**
         * The "execution" key must stay in step with the one readExecutionArgument checks.
         */
        public ExecutionDetailFragmentBuilder setExecution(Execution execution) {
            args.putSerializable("execution", execution);
            return this;
        }
    }
}
