/*
 * Row view for one swap entry. bindSwapMargin copies a SwapMargin's currency pair icon and name,
 * sell and buy swap amounts, event date, swap unit and required order amount into seven child
 * views. The view fields are not set here: a subclass must bind them before bindSwapMargin is
 * called, or it throws NullPointerException.
 */
package jp.co.alravel.macaron.ark.controllers.market.swap_margin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;

import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.SwapMargin;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.IconLoader;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * スワップマージンのセルビューです。
 *
 */
public class SwapMarginCellView extends LinearLayout {
    
    protected ImageView currencyPairIcon;
    protected TextView currencyPairNameText;
    protected NumberTextView sellSwapAmountText;
    protected NumberTextView buySwapAmountText;
    protected TextView eventDateText;
    protected NumberTextView swapAmountUnitText;
    protected NumberTextView requiredOrderAmountText;
    
    public SwapMarginCellView(Context context) {
        super(context);
    }
    
    public SwapMarginCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 日付を表示用の文字列に変換します。変換できない場合はnullを返します。
     */
    private String formatEventDate(String ymd) {
        // The compact date is parsed and then formatted as month and day. A ParseException is
        // logged and null is returned, so the date text is cleared and the row still binds.
        try {
            return ApiParsingUtils.formatMonthDay(ApiParsingUtils.parseCompactDate(ymd));
        } catch (ParseException e) {
            DebugLog.errorWithThrowable(getClass().getSimpleName(), "unexpected error", e);
            return null;
        }
    }
    
    /**
     * スワップマージンを表示します。
     */
    public void bindSwapMargin(SwapMargin swapMargin) {
        // swapMargin and its symbol must be non-null, and the currency pair supplies both the icon
        // and the name.
        CurrencyPair currencyPair = swapMargin.getSymbol().getCurrencyPair();
        currencyPairIcon.setImageBitmap(IconLoader.getCurrencyPairIcon(getContext(), currencyPair));
        currencyPairNameText.setText(currencyPair.getCurrencyPairName());
        // Trailing zeros are stripped before display, so for example 12.50 shows as 12.5.
        sellSwapAmountText.setValue(DecimalUtils.stripTrailingZerosSafe(swapMargin.getSellSwapAmount()));
        buySwapAmountText.setValue(DecimalUtils.stripTrailingZerosSafe(swapMargin.getBuySwapAmount()));
        eventDateText.setText(formatEventDate(swapMargin.getEventYmdDate()));
        swapAmountUnitText.setValue(swapMargin.getSwapAmountUnit());
        requiredOrderAmountText.setValue(swapMargin.getRequiredOrderAmount());
    }
}
