package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class ChartOrderCashBalanceListView_ extends ChartLegendView
        implements ViewFinder, ViewBindable {
    private boolean inflated = false;

    /**
     * Per-instance registry filled by initBinder and consumed by bindAll in onFinishInflate.
     */
    private final ViewBinderRegistry binder = new ViewBinderRegistry();

    /**
     * Constructor for use when constructing the view from code.
     *
     * @param context
     */
    public ChartOrderCashBalanceListView_(Context context) {
        super(context);
        this.initBinder();
    }

    /**
     * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined by
     * the style attribute, and then the theme.
     *
     * @param context
     *            The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs
     *            The parameters with which the view should be configured.
     */
    public ChartOrderCashBalanceListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initBinder();
    }

    /**
     * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined by
     * the style attribute, and then the theme.
     *
     * @param context
     *            The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs
     *            The parameters with which the view should be configured.
     * @param defStyleAttr
     *            The default style attribute to apply to this view. If 0, no style will be applied (beyond what is
     *            included in the theme). This may either be an attribute resource, whose value will be retrieved from
     *            the current theme, or an explicit style resource.
     */
    public ChartOrderCashBalanceListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initBinder();
    }

    /**
     * Code-built views get no inflater callback, so build() inflates and binds by calling
     * onFinishInflate.
     */
    public static ChartLegendView build(Context context) {
        final ChartOrderCashBalanceListView_ view = new ChartOrderCashBalanceListView_(context);
        view.onFinishInflate();
        return view;
    }

    public static ChartLegendView build(Context context, AttributeSet attrs) {
        final ChartOrderCashBalanceListView_ view = new ChartOrderCashBalanceListView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static ChartLegendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        final ChartOrderCashBalanceListView_ view = new ChartOrderCashBalanceListView_(context, attrs,
                defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    private void initBinder() {
        // Swap in this view's registry, register, then restore the previous one so outer views
        // keep theirs.
        ViewBinderRegistry binder = ViewBinderRegistry.swapCurrent(this.binder);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(binder);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Missing ids leave the field null; nothing here checks for that before disableAutoColor.
        bidView = (NumberTextView) finder.findView(R.id.sell_approximate_text_view);
        askView = (NumberTextView) finder.findView(R.id.buy_approximate_text_view);
        tradeCurrencyLabel = (TextView) finder.findView(R.id.sell_item_name_text_view);
        settlementCurrencyLabel = (TextView) finder.findView(R.id.buy_item_name_text_view);
        tradeAmountView = (NumberTextView) finder.findView(R.id.sell_amount_text_view);
        settlementAmountView = (NumberTextView) finder.findView(R.id.buy_amount_text_view);
        tradeNoSettlingView = (NumberTextView) finder.findView(R.id.sell_no_settling_amount_text_view);
        settlementNoSettlingView = (NumberTextView) finder.findView(R.id.buy_no_settling_amount_text_view);

        // disableAutoColor runs only after every field above is assigned, so it sees the freshly bound
        // views.
        this.disableAutoColor();
    }

    @Override
    public <T extends View> T findView(int viewId) {
        // noinspection unchecked
        return (T) super.findViewById(viewId);
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once even if onFinishInflate is called again.
        if (!inflated) {
            inflated = true;
            // Children attach to this view, which is what findView searches.
            View.inflate(getContext(), R.layout.chart_chart_order_cash_balance_list_view, this);
            binder.bindAll(ChartOrderCashBalanceListView_.this);
        }
        // super runs on every call, not only the first.
        super.onFinishInflate();
    }
}
