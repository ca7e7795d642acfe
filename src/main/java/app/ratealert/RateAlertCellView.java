package app.ratealert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.RateAlert.TriggerMailPrice;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * RateAlert view.
 *
 */
public class RateAlertCellView extends LinearLayout {

    /** Interface definition for a callback to be invoked when delete button is clicked. */
    public interface OnDeleteListener {

        /**
         * Called when a cell's delete button is clicked.
         *
         * @param trigger the {@link TriggerMailPrice} of view
         */
        void onDelete(TriggerMailPrice trigger);

    }

    /** 通貨ペアビュー. */
    protected SymbolNameView symbolView;

    /** BID or ASK文字列. */
    protected TextView bidAskText;

    /** レート表示. */
    protected NumberTextView rateText;

    /** 削除ボタン. */
    protected ImageView deleteButton;

    public RateAlertCellView(Context context) {
        super(context);
    }

    public RateAlertCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Handles delete button click event. */
    protected void onDeleteClicked() {
        // Clicks before a listener is set are ignored. The trigger passed is null if
        // setTriggerMailPrice was never called.
        if (deleteListener != null) {
            deleteListener.onDelete(priceTrigger);
        }
    }

    private OnDeleteListener deleteListener;

    public void setOnClickDeleteButtonListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /** Related {@link TriggerMailPrice}. */
    private TriggerMailPrice priceTrigger;

    /**
     * Set {@link TriggerMailPrice} for this view.
     *
     * @param trigger the {@link TriggerMailPrice}
     */
    public void setTriggerMailPrice(TriggerMailPrice trigger) {
        // trigger must be non-null, since its getters are called below.
        this.priceTrigger = trigger;

        // Decide symbol
        Symbol symbol = trigger.getSymbol();
        this.symbolView.setSymbol(symbol);

        // Decide bid ask string
        BuySellType buySellType = trigger.getBuySellType();
        int textId;
        // BUY shows the ask label. Anything else, including null, shows the bid label, matching
        // the radio mapping on the add screen.
        if (BuySellType.BUY.equals(buySellType)) {
            textId = R.string.generic_setting_rate_alert_ask;
        } else {
            textId = R.string.generic_setting_rate_alert_bid;
        }
        // The index is shown one-based: index 0 appears as 1.
        this.bidAskText.setText(this.getContext().getString(
                textId, trigger.getIndex() + 1));

        // Decide rate
        BigDecimal rate = trigger.getTriggerRate();
        this.rateText.setText(StringUtils.formatDecimalWithFallback(rate, true, ""));
    }

}
