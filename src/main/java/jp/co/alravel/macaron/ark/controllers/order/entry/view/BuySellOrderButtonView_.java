/*
 * Builds a concrete order button panel, either in code or from XML. It inflates the
 * order_entry_buy_sell_button_view layout into itself, looks up the label, price, divider, icon
 * and spread views into inherited fields, and sends buy and sell button clicks to notifyBuy and
 * notifySell. Each constructor registers this instance with its own ViewBinderRegistry.
 * onFinishInflate then inflates the layout once and hands this view to the registry's bindAll as
 * the ViewFinder that bindViews reads through. The build factories make the onFinishInflate call
 * themselves, because a view created in code does not get it from the layout inflater.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import app.ui.settlement.ScaledEntryView;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class BuySellOrderButtonView_ extends ScaledEntryView
    implements ViewFinder, ViewBindable {

    /**
     * Makes the layout inflate and bind only once, whether onFinishInflate is called from build or
     * by the framework after XML inflation.
     */
    private boolean inflated = false;
    /**
     * Per-instance registry, filled by registerBinders and used by onFinishInflate to bind this
     * view's fields.
     */
    private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();

    public BuySellOrderButtonView_(Context context) {
        super(context);
        registerBinders();
    }

    public BuySellOrderButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBinders();
    }

    public BuySellOrderButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerBinders();
    }

    /**
     * Factory for {@link BuySellOrderButtonView_} using Android Context.
     *
     * @param context The Android Context
     * @return The BuySellOrderButtonView_ instance
     */
    public static ScaledEntryView build(Context context) {
        // This call inflates the layout and binds the fields. An instance made with new alone has
        // no child views.
        BuySellOrderButtonView_ view_instance = new BuySellOrderButtonView_(context);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link BuySellOrderButtonView_} using Android Context and AttributeSet.
     *
     * @param context The Android Context
     * @param attrs   The Android AttributeSet
     * @return The BuySellOrderButtonView_ instance
     */
    public static ScaledEntryView build(Context context, AttributeSet attrs) {
        BuySellOrderButtonView_ view_instance = new BuySellOrderButtonView_(context, attrs);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link BuySellOrderButtonView_} using Android Context and AttributeSet.
     *
     * @param context      The Android Context
     * @param attrs        The Android AttributeSet
     * @param defStyleAttr The Android defStyleAttr
     * @return The BuySellOrderButtonView_ instance
     */
    public static ScaledEntryView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BuySellOrderButtonView_ view_instance = new BuySellOrderButtonView_(context, attrs,
            defStyleAttr);
        view_instance.onFinishInflate();
        return view_instance;
    }

    private void registerBinders() {
        // Makes this instance's registry current only for the registerBinder call, then puts the
        // previous one back. So the registration lands in binderRegistry, and whatever registry
        // was current before is current again afterwards.
        ViewBinderRegistry previousRegistry =
            ViewBinderRegistry.swapCurrent(binderRegistry);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // A lookup whose id is absent from the layout yields null. The fields are assigned either
        // way, while the click listeners below are attached only to buttons that were found.
        this.sellButton = (Button) finder.findView(R.id.sell_button);
        this.bidTextView = (TextView) finder.findView(R.id.bid_text_view);
        this.bidRateView = (NumberTextView) finder.findView(R.id.bid_rate_text_view);
        this.bidDivider = (View) finder.findView(R.id.bid_rate_divider);
        this.bidChangeImage = (ImageView)
            finder.findView(R.id.bid_change_from_previous_tick_image_view);
        this.buyButton = (Button) finder.findView(R.id.buy_button);
        this.askTextView = (TextView) finder.findView(R.id.ask_text_view);
        this.askRateView = (NumberTextView) finder.findView(R.id.ask_rate_text_view);
        this.askDivider = (View) finder.findView(R.id.ask_rate_divider);
        this.askChangeImage = (ImageView)
            finder.findView(R.id.ask_change_from_previous_tick_image_view);
        this.spreadView = (NumberTextView) finder.findView(R.id.spread_text_view);
        this.spreadImage = (ImageView) finder.findView(R.id.spread_image_view);

        View buyButtonView = this.buyButton;

        if (buyButtonView != null) {
            // Clicks go to notifyBuy, which calls the listener, so setListener must be called
            // before the user can tap.
            buyButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuySellOrderButtonView_.this.notifyBuy();
                }
            });
        }

        if (this.sellButton != null) {
            this.sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuySellOrderButtonView_.this.notifySell();
                }
            });
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type surfaces as a ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag is set before inflating, so any later call skips straight to
        // super.onFinishInflate.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.order_entry_buy_sell_button_view, this);
            binderRegistry.bindAll(this);
        }
        super.onFinishInflate();
    }
}
