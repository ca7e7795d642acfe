package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 発注パネルボタン群
 */
public final class ChartBuySellOrderButtonView_ extends ResponsiveOrderEntryView implements ViewFinder, ViewBindable
{
    /**
     * Guards against a second inflate when onFinishInflate runs from both build() and the layout
     * inflater.
     */
    private boolean inflated = false;

    /**
     * Each instance owns its registry, so bindings never leak between views.
     */
    private final ViewBinderRegistry binder = new ViewBinderRegistry();

    /**
     * Constructor for use when constructing the view from code.
     *
     * @param context
     */
    public ChartBuySellOrderButtonView_(Context context) {
        super(context);
        this.initBinder();
    }

    /**
     * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined
     * by the style attribute, and then the theme.
     *
     * @param context
     *            The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs
     *            The parameters with which the view should be configured.
     */
    public ChartBuySellOrderButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initBinder();
    }

    /**
     * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined
     * by the style attribute, and then the theme.
     *
     * @param context
     *            The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs
     *            The parameters with which the view should be configured.
     * @param defStyleAttr
     *           The default style attribute to apply to this view. If 0, no style will be applied (beyond what is
     *            included in the theme). This may either be an attribute resource, whose value will be retrieved from
     *            the current theme, or an explicit style resource.
     */
    public ChartBuySellOrderButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initBinder();
    }

    /**
     * Views created in code never get onFinishInflate from an inflater, so build() triggers
     * inflation and binding itself.
     */
    public static ResponsiveOrderEntryView build(Context context)
    {
        final ChartBuySellOrderButtonView_ view = new ChartBuySellOrderButtonView_(context);
        view.onFinishInflate();
        return view;
    }
    public static ResponsiveOrderEntryView build(Context context, AttributeSet attrs)
    {
        final ChartBuySellOrderButtonView_ view = new ChartBuySellOrderButtonView_(context, attrs);
        view.onFinishInflate();
        return view;
    }
    public static ResponsiveOrderEntryView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        final ChartBuySellOrderButtonView_ view = new ChartBuySellOrderButtonView_(context, attrs, defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    private void initBinder()
    {
        // Makes this view's registry current only while registering, then restores the previous
        // one so outer constructions keep theirs.
        ViewBinderRegistry binder = ViewBinderRegistry.swapCurrent(this.binder);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(binder);
    }

    @Override
    public void bindViews(ViewFinder finder)
    {
        // Ids absent from the inflated layout yield null; click handlers below are attached only
        // to views that exist.
        sellButton = (Button) finder.findView(R.id.sell_button);
        bidTextView = (TextView) finder.findView(R.id.bid_text_view);
        bidRateView = (NumberTextView) finder.findView(R.id.bid_rate_text_view);
        bidDivider = finder.findView(R.id.bid_rate_divider);
        bidChangeImage = (ImageView) finder.findView(R.id.bid_change_from_previous_tick_image_view);
        buyButton = (Button) finder.findView(R.id.buy_button);
        askTextView = (TextView) finder.findView(R.id.ask_text_view);
        askRateView = (NumberTextView) finder.findView(R.id.ask_rate_text_view);
        askDivider = finder.findView(R.id.ask_rate_divider);
        askChangeImage = (ImageView) finder.findView(R.id.ask_change_from_previous_tick_image_view);
        spreadView = (NumberTextView) finder.findView(R.id.spread_text_view);
        spreadImage = (ImageView) finder.findView(R.id.spread_image_view);

        if(buyButton != null)
        {
            buyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ChartBuySellOrderButtonView_.this.notifyBuy();
                }
            });
        }

        if(sellButton != null)
        {
            sellButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ChartBuySellOrderButtonView_.this.notifySell();
                }
            });
        }
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @Override
    public <T extends View> T findView(int viewId)
    {
        //noinspection unchecked
        return (T) super.findViewById(viewId);
    }

    @Override
    public void onFinishInflate()
    {
        if(!inflated)
        {
            inflated = true;
            // Inflates into this view, so findView sees the children when bindAll runs next.
            View.inflate(getContext(), R.layout.chart_order_buy_sell_button_view, this);
            binder.bindAll(ChartBuySellOrderButtonView_.this);
        }
        // super is called on every invocation, including repeats the guard skips.
        super.onFinishInflate();
    }
}
