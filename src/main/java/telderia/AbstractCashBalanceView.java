/*
 * Base view for the cash summary. setBalances shows settlement and trade currency balances
 * depending on login state. updateConversion shows the trade balance converted into the settlement
 * currency at ask and bid. Nothing in this class assigns the protected views, so they must be
 * bound before any method is called.
 */
package telderia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 資金サマリ表示
 *
 */
public abstract class AbstractCashBalanceView extends LinearLayout {

    protected TextView tradeCurrencyLabel;
    protected NumberTextView tradeNoSettlingView;
    protected NumberTextView settlementNoSettlingView;
    protected TextView settlementCurrencyLabel;
    protected NumberTextView tradeAmountView;
    protected NumberTextView settlementAmountView;
    protected NumberTextView bidView;
    protected NumberTextView askView;

    public AbstractCashBalanceView(Context context) {
        super(context);
    }

    public AbstractCashBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCashBalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 現在のレートから決済通貨換算額を再計算して画面に表示します。
     *
     * @param tradeBalance      取引通貨残高
     * @param latestRate        最新レート
     * @param isInquiryExecuted true の場合は換算額を表示しない
     */
    public void updateConversion(BigDecimal tradeBalance, Rate latestRate, boolean isInquiryExecuted) {
        // フラグが true の場合は換算額の表示をクリアする
        if (isInquiryExecuted) {
            // Only the ask and bid views are cleared; balance views keep their values.
            this.askView.setValue((BigDecimal) null);
            this.bidView.setValue((BigDecimal) null);
            return;
        }
        // レートが対象通貨ペアの場合のみ処理を行う
        if (latestRate != null && !latestRate.getSymbol().equals(Property.getDefaultOrderSymbol())) {
            return;
        }
        // A null balance or rate gives a null currency, which sends both ask and bid to their
        // clearing branches.
        Currency settlementCurrency = tradeBalance == null || latestRate == null ? null : latestRate.getSymbol()
                .getSettlementCurrency();
        if (settlementCurrency != null && latestRate.getAsk() != null) {
            // For example, a balance of 0.5 at an ask of 4000000 gives 2000000, then scaled to the
            // settlement currency's quantity digits.
            this.askView.setValue(TradeDisplayUtils.scaleToQuantityDigits(settlementCurrency, tradeBalance.multiply(latestRate
                    .getAsk())));
        } else {
            this.askView.setValue((BigDecimal) null);
        }
        if (settlementCurrency != null && latestRate.getBid() != null) {
            this.bidView.setValue(TradeDisplayUtils.scaleToQuantityDigits(settlementCurrency, tradeBalance.multiply(latestRate
                    .getBid())));
        } else {
            this.bidView.setValue((BigDecimal) null);
        }
    }

    /**
     * Turns auto colouring off for all six numeric views. The currency labels are plain TextViews
     * and are not affected.
     */
    protected void disableAutoColor() {
        settlementAmountView.setAutoColorEnabled(false);
        settlementNoSettlingView.setAutoColorEnabled(false);
        tradeAmountView.setAutoColorEnabled(false);
        tradeNoSettlingView.setAutoColorEnabled(false);
        askView.setAutoColorEnabled(false);
        bidView.setAutoColorEnabled(false);
    }

    /**
     * 資金サマリ画面の項目に設定します。
     */
    public void setBalances(final CashBalanceList settlementBalance, final CashBalanceList tradeBalance) {
        // Labels and zero values come from the default order symbol, not from the balance lists.
        Symbol symbol = Property.getDefaultOrderSymbol();
        settlementCurrencyLabel.setText(symbol.getSettlementCurrency().getCurrencyName());
        if (Session.getInstance().isLogin()) {
            // When logged in, a null amount shows the currency's zero quantity, and the
            // no-settling view mirrors it. The list itself must be non-null.
            if (settlementBalance.getAmount() == null) {
                settlementAmountView.setValue(symbol.getSettlementCurrency().getZeroQuantity());
                settlementNoSettlingView.setValue(settlementAmountView.getValue());
            } else {
                settlementAmountView.setValue(settlementBalance.getAmount());
                settlementNoSettlingView.setValue(settlementBalance.getNoSettlingAmount());
            }
        } else {
            // When logged out, the values are cleared but the currency label above is still set.
            settlementAmountView.setValue((BigDecimal) null);
            settlementNoSettlingView.setValue((BigDecimal) null);
        }
        tradeCurrencyLabel.setText(symbol.getTradeCurrency().getCurrencyName());
        // The trade side follows the same rules, using the trade currency.
        if (Session.getInstance().isLogin()) {
            if (tradeBalance.getAmount() == null) {
                tradeAmountView.setValue(symbol.getTradeCurrency().getZeroQuantity());
                tradeNoSettlingView.setValue(tradeAmountView.getValue());
            } else {
                tradeAmountView.setValue(tradeBalance.getAmount());
                tradeNoSettlingView.setValue(tradeBalance.getNoSettlingAmount());
            }
        } else {
            tradeAmountView.setValue((BigDecimal) null);
            tradeNoSettlingView.setValue((BigDecimal) null);
        }
    }

}
