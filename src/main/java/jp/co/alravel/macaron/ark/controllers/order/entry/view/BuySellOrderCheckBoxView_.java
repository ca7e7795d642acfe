/*
 * Concrete check box panel, built in code or from XML. It inflates the
 * order_entry_buy_sell_check_box layout into itself, fills the inherited view fields, and routes
 * clicks on the buy and sell check boxes to selectBuy and selectSell. Each constructor registers
 * this instance with a per-instance ViewBinderRegistry, and onFinishInflate inflates and binds
 * only on its first call. The build factories make that call themselves, since a view made with
 * new does not receive it from the inflater.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class BuySellOrderCheckBoxView_ extends BuySellOrderCheckBoxPanel
    implements ViewFinder, ViewBindable {

    /**
     * Set before inflating, so later onFinishInflate calls, whether from build or from XML
     * inflation, do not inflate or bind a second time.
     */
    private boolean inflated = false;
    private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();

    public BuySellOrderCheckBoxView_(Context context) {
        super(context);
        registerBinders();
    }

    public BuySellOrderCheckBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBinders();
    }

    public BuySellOrderCheckBoxView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerBinders();
    }

    /**
     * Factory for {@link BuySellOrderCheckBoxView_} using Android Context.
     *
     * @param context The Android Context
     * @return The BuySellOrderCheckBoxView_ instance
     */
    public static BuySellOrderCheckBoxPanel build(Context context) {
        // Without this call the instance would have no child views, and its fields would stay
        // null.
        BuySellOrderCheckBoxView_ view_instance = new BuySellOrderCheckBoxView_(context);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link BuySellOrderCheckBoxView_} using Android Context and
     * AttributeSet.
     *
     * @param context The Android Context
     * @param attrs   The Android AttributeSet
     * @return The BuySellOrderCheckBoxView_ instance
     */
    public static BuySellOrderCheckBoxPanel build(Context context, AttributeSet attrs) {
        BuySellOrderCheckBoxView_ view_instance = new BuySellOrderCheckBoxView_(context, attrs);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link BuySellOrderCheckBoxView_} using Android Context and
     * AttributeSet.
     *
     * @param context      The Android Context
     * @param attrs        The Android AttributeSet
     * @param defStyleAttr The Android defStyleAttr
     * @return The BuySellOrderCheckBoxView_ instance
     */
    public static BuySellOrderCheckBoxPanel build(Context context, AttributeSet attrs,
                                                  int defStyleAttr) {
        BuySellOrderCheckBoxView_ view_instance = new BuySellOrderCheckBoxView_(context, attrs,
            defStyleAttr);
        view_instance.onFinishInflate();
        return view_instance;
    }

    private void registerBinders() {
        // binderRegistry is current only for the registerBinder call. The previous registry is
        // restored right after, so whatever was current before construction is current again
        // afterwards.
        ViewBinderRegistry previousRegistry =
            ViewBinderRegistry.swapCurrent(binderRegistry);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // A missing id yields a null field. onAttachedToWindow and the panel's setters use these
        // fields without null checks, so the layout has to provide every id.
        this.sellCheckBox = (CheckBox) finder.findView(R.id.sell_check_box);
        this.bidTextView = (TextView) finder.findView(R.id.bid_text_view);
        this.bidRateView = (NumberTextView) finder.findView(R.id.bid_rate_text_view);
        this.bidDivider = (View) finder.findView(R.id.bid_rate_divider);
        this.bidChangeImage = (ImageView)
            finder.findView(R.id.bid_change_from_previous_tick_image_view);
        this.buyCheckBox = (CheckBox) finder.findView(R.id.buy_check_box);
        this.askTextView = (TextView) finder.findView(R.id.ask_text_view);
        this.askRateView = (NumberTextView) finder.findView(R.id.ask_rate_text_view);
        this.askDivider = (View) finder.findView(R.id.ask_rate_divider);
        this.askChangeImage = (ImageView)
            finder.findView(R.id.ask_change_from_previous_tick_image_view);
        this.spreadView = (NumberTextView) finder.findView(R.id.spread_text_view);
        this.spreadImage = (ImageView) finder.findView(R.id.spread_image_view);

        View buyCheckBoxView = this.buyCheckBox;

        if (buyCheckBoxView != null) {
            // The panel's selectBuy re-checks the box after the click's own toggle, then notifies
            // the listener.
            buyCheckBoxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuySellOrderCheckBoxView_.this.selectBuy();
                }
            });
        }

        if (this.sellCheckBox != null) {
            this.sellCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuySellOrderCheckBoxView_.this.selectSell();
                }
            });
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T findView(int id) {
        // Unchecked cast: a mismatched type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.order_entry_buy_sell_check_box, this);
            // Binding has to follow inflation, because the ids looked up in bindViews only exist
            // once the layout has been added.
            binderRegistry.bindAll(this);
        }
        super.onFinishInflate();
    }
}
