/*
 * Shows a bid/sell column and an ask/buy column, each with its rate, change icon and divider, plus
 * a spread value. It turns each column's button on or off from the rate's tradable flags and the
 * panel's own enabled flag. Subclasses fill the protected view fields and wire the buttons to
 * notifyBuy and notifySell, which pass the chosen side to the Listener. setRate stores the last
 * non-null rate and mid value. setMidMode and setEnabled both redraw by passing those stored
 * values back into setRate, so that rate is the shared state every redraw starts from.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public abstract class BuySellOrderButtonPanel extends RelativeLayout {

    /**
     * Must be set through setListener before either button is clicked, because notifyBuy and
     * notifySell call it without a null check and would throw NullPointerException.
     */
    Listener listener;
    /**
     * Last non-null rate given to setRate. It stays null until the first one arrives, and while it
     * is null every redraw returns early.
     */
    Rate rate;
    BigDecimal midValue;
    /**
     * When true, both columns show the rate's mid price and mid status instead of bid and ask.
     */
    boolean midMode;
    /**
     * Starts false, so both buttons stay disabled and greyed until setEnabled(true) is called,
     * even after a tradable rate has arrived.
     */
    boolean enabled = false;

    protected Button sellButton;
    protected TextView bidTextView;
    protected NumberTextView bidRateView;
    protected View bidDivider;
    protected ImageView bidChangeImage;
    protected Button buyButton;
    protected TextView askTextView;
    protected NumberTextView askRateView;
    protected View askDivider;
    protected ImageView askChangeImage;
    protected NumberTextView spreadView;
    protected ImageView spreadImage;

    public BuySellOrderButtonPanel(Context context) {
        super(context);
    }

    public BuySellOrderButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuySellOrderButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A side counts as tradable only when all four hold: the rate marks that side tradable, the
     * panel is enabled, a rate is stored and the price to show is not null. For example,
     * enabled=true with a tradable bid but a null bid price still gives false.
     */
    private boolean isTradeEnabled(boolean tradable, BigDecimal value) {
        return tradable && enabled && rate != null && value != null;
    }

    /**
     * The price is written even when trading is off, so a disabled column keeps showing its value
     * in the disable color. The divider's activated state and the button's enabled state follow
     * the same flag as the color.
     */
    private void updatePriceColumn(NumberTextView rateView, TextView viewTitle, Button button,
                                   BigDecimal value, View priceDivider, boolean tradable) {
        boolean isTradeEnabled = isTradeEnabled(tradable, value);
        rateView.setValue(value);
        Object textColor;
        if (isTradeEnabled) {
            textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                R.attr.orderPanelAskBidButtonTextColor);
        } else {
            textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                R.attr.orderPanelAskBidButtonDisableTextColor);
        }
        ResourceUtils.setTextColorValue(rateView, textColor);
        ResourceUtils.setTextColorValue(viewTitle, textColor);
        priceDivider.setActivated(isTradeEnabled);
        button.setEnabled(isTradeEnabled);
    }

    protected void notifyBuy() {
        listener.onTypeSelected(BuySellType.BUY);
    }

    protected void notifySell() {
        listener.onTypeSelected(BuySellType.SELL);
    }

    /**
     * Mid mode.
     *
     * @param enabled      the enabled
     * @param keepSpreadUI the keep spread ui
     */
    public void setMidMode(boolean enabled, boolean keepSpreadUI) {
        this.midMode = enabled;
        if (enabled) {
            this.bidTextView.setText(getContext().getText(R.string.rate_panel_mid_sell));
            this.askTextView.setText(getContext().getText(R.string.rate_panel_mid_buy));
            // With keepSpreadUI true, the spread view's visibility is left as it is in either
            // mode, so the caller keeps control of it.
            if (!keepSpreadUI) {
                this.spreadView.setVisibility(View.INVISIBLE);
            }
        } else {
            this.bidTextView.setText(getContext().getText(R.string.bid_sell));
            this.askTextView.setText(getContext().getText(R.string.ask_buy));
            if (!keepSpreadUI) {
                this.spreadView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws with the stored rate so the new labels and prices show at once. Before any rate
        // has been set, only the labels and spread visibility change.
        setRate(this.rate, this.midValue);
    }

    /**
     * Sets the rate.
     *
     * @param rate     the rate
     * @param midValue the mid value
     */
    public void setRate(Rate rate, BigDecimal midValue) {
        // A null rate is ignored, and the previous prices and button states stay on screen.
        if (rate == null) {
            return;
        }
        this.rate = rate;
        // Stored so setMidMode and setEnabled can replay this call. The prices shown are read from
        // the rate itself.
        this.midValue = midValue;
        boolean useMid = this.midMode;
        NumberTextView bidRateView = this.bidRateView;
        TextView bidTextView = this.bidTextView;
        Button sellButton = this.sellButton;
        // In mid mode both columns show the same mid price and mid status, but each keeps its own
        // side's tradable flag. So the sell button can be disabled while the buy button is
        // enabled.
        if (useMid) {
            updatePriceColumn(bidRateView, bidTextView, sellButton, rate.getMid(),
                this.bidDivider, rate.isBidTradable());
            updatePriceColumn(this.askRateView, this.askTextView, this.buyButton, rate.getMid(),
                this.askDivider, rate.isAskTradable());
            AppUtils2.setOrderPanelRateIcon(this.bidChangeImage, rate.getMidStatus(),
                isTradeEnabled(rate.isBidTradable(), rate.getMid()));
            AppUtils2.setOrderPanelRateIcon(this.askChangeImage, rate.getMidStatus(),
                isTradeEnabled(rate.isAskTradable(), rate.getMid()));
        } else {
            updatePriceColumn(bidRateView, bidTextView, sellButton, rate.getBid(),
                this.bidDivider, rate.isBidTradable());
            updatePriceColumn(this.askRateView, this.askTextView, this.buyButton, rate.getAsk(),
                this.askDivider, rate.isAskTradable());
            AppUtils2.setOrderPanelRateIcon(this.bidChangeImage, rate.getBidStatus(),
                isTradeEnabled(rate.isBidTradable(), rate.getBid()));
            AppUtils2.setOrderPanelRateIcon(this.askChangeImage, rate.getAskStatus(),
                isTradeEnabled(rate.isAskTradable(), rate.getAsk()));
        }
        // The spread is written in both modes. In mid mode the view may already be hidden by
        // setMidMode unless keepSpreadUI was true.
        this.spreadView.setValue(rate.getSpread());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is kept in this class's field and takes effect by redrawing from the stored
        // rate, which enables or disables both buttons through isTradeEnabled.
        this.enabled = enabled;
        setRate(this.rate, this.midValue);
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * on selected.
         *
         * @param type the type
         */
        void onTypeSelected(BuySellType type);
    }
}
