/*
 * Buy/sell panel built on two mutually exclusive check boxes: selecting one side checks it,
 * unchecks the other and reports the side to a CheckBoxListener. Whether a side can trade is held
 * in its check box's enabled state, which setTradable sets per side. setRateValue and setTextColor
 * both read that state together with the rate's tradable flags to pick icons, text colors and
 * divider states. setRate stores the last non-null rate and redraws prices, then colors, while
 * setMidMode relabels the columns and redraws only the prices. onAttachedToWindow sizes the panel
 * and its children in proportion to the display size.
 */
package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class BuySellOrderCheckBoxPanel extends RelativeLayout {

    /**
     * Called by selectBuy and selectSell without a null check, so it must be set before either
     * check box is clicked.
     */
    CheckBoxListener listener;
    /**
     * Last non-null rate. setEnabled and setMidMode redraw from it, and nothing is drawn while it
     * is null.
     */
    Rate rate;
    BigDecimal midValue;
    boolean enabled = false;

    protected CheckBox sellCheckBox;
    protected TextView bidTextView;
    protected NumberTextView bidRateView;
    protected View bidDivider;
    protected ImageView bidChangeImage;
    protected CheckBox buyCheckBox;
    protected TextView askTextView;
    protected NumberTextView askRateView;
    protected View askDivider;
    protected ImageView askChangeImage;
    protected NumberTextView spreadView;
    protected ImageView spreadImage;
    /**
     * Private, unlike the other state, so it changes only through setMidMode.
     */
    private boolean midMode;

    public BuySellOrderCheckBoxPanel(Context context) {
        super(context);
    }

    public BuySellOrderCheckBoxPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuySellOrderCheckBoxPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes prices, change icons and spread for the current mode, leaving text colors and
     * dividers to setTextColor. Each icon counts as tradable only when that side's check box is
     * enabled and the rate marks the side tradable, so setTradable has to run first for the icons
     * to match.
     */
    private void setRateValue(Rate rate) {
        if (rate == null) {
            return;
        }
        if (this.midMode) {
            this.bidRateView.setValue(rate.getMid());
            this.askRateView.setValue(rate.getMid());
            AppUtils2.setRateIcon(this.bidChangeImage, rate.getMidStatus(),
                this.sellCheckBox.isEnabled() && rate.isBidTradable());
            AppUtils2.setRateIcon(this.askChangeImage, rate.getMidStatus(),
                this.buyCheckBox.isEnabled() && rate.isAskTradable());
            // Mid mode clears the spread value. The cast makes the null argument resolve to the
            // BigDecimal setValue.
            this.spreadView.setValue((BigDecimal) null);
        } else {
            this.bidRateView.setValue(rate.getBid());
            this.askRateView.setValue(rate.getAsk());
            AppUtils2.setRateIcon(this.bidChangeImage, rate.getBidStatus(),
                this.sellCheckBox.isEnabled() && rate.isBidTradable());
            AppUtils2.setRateIcon(this.askChangeImage, rate.getAskStatus(),
                this.buyCheckBox.isEnabled() && rate.isAskTradable());
            this.spreadView.setValue(rate.getSpread());
        }
    }

    /**
     * A click on a CheckBox toggles it before the click listener runs, so tapping the box that is
     * already checked would uncheck it. Setting it true again keeps the chosen side checked.
     * setCheckedState then unchecks the other side before the listener is told.
     */
    protected void selectBuy() {
        this.buyCheckBox.setChecked(true);
        setCheckedState(this.buyCheckBox.isChecked(), BuySellType.BUY);
        this.listener.onTypeSelected(BuySellType.BUY);
    }

    protected void selectSell() {
        this.sellCheckBox.setChecked(true);
        setCheckedState(this.sellCheckBox.isChecked(), BuySellType.SELL);
        this.listener.onTypeSelected(BuySellType.SELL);
    }

    /**
     * Keeps the two boxes opposite: (true, BUY) gives buy checked and sell unchecked, and (false,
     * BUY) gives the reverse. Any other type, including null, changes nothing.
     */
    public void setCheckedState(boolean isChecked, BuySellType type) {
        if (BuySellType.BUY == type) {
            this.buyCheckBox.setChecked(isChecked);
            this.sellCheckBox.setChecked(!isChecked);
        } else if (BuySellType.SELL == type) {
            this.buyCheckBox.setChecked(!isChecked);
            this.sellCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Sets one side's check box enabled state, its label and rate color, and its divider's
     * activated state, leaving the other side unchanged.
     */
    public void setTradable(boolean enabled, BuySellType type) {
        Object textColor;
        View viewDivider;

        if (BuySellType.BUY == type) {
            this.buyCheckBox.setEnabled(enabled);
            if (enabled) {
                textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                    R.attr.defaultTextColor);
            } else {
                textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                    R.attr.disableTextColor);
            }
            ResourceUtils.setTextColorValue(this.askTextView, textColor);
            ResourceUtils.setTextColorValue(this.askRateView, textColor);
            viewDivider = this.askDivider;
        } else if (BuySellType.SELL == type) {
            this.sellCheckBox.setEnabled(enabled);
            if (enabled) {
                textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                    R.attr.defaultTextColor);
            } else {
                textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
                    R.attr.disableTextColor);
            }
            ResourceUtils.setTextColorValue(this.bidTextView, textColor);
            ResourceUtils.setTextColorValue(this.bidRateView, textColor);
            viewDivider = this.bidDivider;
        } else {
            // A type other than BUY or SELL returns here, which also keeps viewDivider definitely
            // assigned for the line below.
            return;
        }
        viewDivider.setActivated(enabled);
    }

    /**
     * Sets the rate and updates the values and text colors.
     *
     * @param rate     the rate
     * @param midValue the mid value
     */
    public void setRate(Rate rate, BigDecimal midValue) {
        // Null is ignored, and the panel keeps showing the previous rate.
        if (rate == null) {
            return;
        }
        this.rate = rate;
        this.midValue = midValue;
        // Prices and icons are drawn first, then colors and dividers. Both steps read the check
        // boxes' current enabled state.
        setRateValue(rate);
        setTextColor(rate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All sizes are fractions of the display size's x value, split into 68 units. With x =
        // 1080 the scale is about 15.88, giving a height of 270 px, a spread image width of 428
        // px, change icons of 52 px, rate text of about 79.4 px, label text of about 44.1 px and
        // spread text of about 49.6 px. The int casts truncate.
        float scale = 1f * AppUtils.getDisplaySize(this.getContext()).x / 68f;
        getLayoutParams().height = (int) (17 * scale);
        spreadImage.getLayoutParams().width = (int) (27 * scale);
        this.bidChangeImage.getLayoutParams().width = (int) (3.3f * scale);
        this.bidChangeImage.getLayoutParams().height = (int) (3.3f * scale);
        this.askChangeImage.getLayoutParams().width = (int) (3.3f * scale);
        this.askChangeImage.getLayoutParams().height = (int) (3.3f * scale);
        this.bidRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * scale);
        this.askRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * scale);
        this.bidTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * scale);
        this.askTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * scale);
        this.spreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25f / 8 * scale);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stores the flag and redraws from the stored rate. Prices, icons and colors follow the
        // check boxes' enabled state and the rate's tradable flags.
        this.enabled = enabled;
        setRate(this.rate, this.midValue);
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(CheckBoxListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the mid mode.
     *
     * @param isMidMode the new mid mode
     */
    public void setMidMode(boolean isMidMode) {
        // Unlike setRate, this redraws only prices, icons and spread, not text colors. With no
        // stored rate, only the labels and spread visibility change.
        this.midMode = isMidMode;
        if (isMidMode) {
            this.bidTextView.setText(getContext().getText(R.string.rate_panel_mid_sell));
            this.askTextView.setText(getContext().getText(R.string.rate_panel_mid_buy));
            this.spreadView.setVisibility(View.INVISIBLE);
        } else {
            this.bidTextView.setText(getContext().getText(R.string.bid_sell));
            this.askTextView.setText(getContext().getText(R.string.ask_buy));
            this.spreadView.setVisibility(View.VISIBLE);
        }
        setRateValue(this.rate);
    }

    /**
     * Sets the text color.
     *
     * @param rate the rate
     */
    public void setTextColor(Rate rate) {
        if (rate == null) {
            return;
        }
        // Buy maps to the ask column and sell to the bid column. For example, an enabled buy box
        // with an untradable ask gives grey ask text and an inactive ask divider, while the bid
        // column can still use the default color.
        boolean buyTradable = this.buyCheckBox.isEnabled() && rate.isAskTradable();
        boolean sellTradable = this.sellCheckBox.isEnabled() && rate.isBidTradable();

        Object textColor = ResourceUtils.getColorObjectFromAttr(getContext(),
            R.attr.defaultTextColor);
        Object textColorDisable = ResourceUtils.getColorObjectFromAttr(getContext(),
            R.attr.disableTextColor);

        if (buyTradable) {
            ResourceUtils.setTextColorValue(this.askTextView, textColor);
            ResourceUtils.setTextColorValue(this.askRateView, textColor);
        } else {
            ResourceUtils.setTextColorValue(this.askTextView, textColorDisable);
            ResourceUtils.setTextColorValue(this.askRateView, textColorDisable);
        }
        this.askDivider.setActivated(buyTradable);

        if (sellTradable) {
            ResourceUtils.setTextColorValue(this.bidTextView, textColor);
            ResourceUtils.setTextColorValue(this.bidRateView, textColor);
        } else {
            ResourceUtils.setTextColorValue(this.bidTextView, textColorDisable);
            ResourceUtils.setTextColorValue(this.bidRateView, textColorDisable);
        }
        this.bidDivider.setActivated(sellTradable);
    }

    public interface CheckBoxListener {
        /**
         * on selected.
         *
         * @param type the type
         */
        void onTypeSelected(BuySellType type);
    }
}
