/*
 * Base rate-cell layout that shows one Rate. setValue writes the currency pair icon, name and
 * code, the spread, the percent change, ask and bid with their tick-direction icons, and high and
 * low into widget fields. The class holds no layout of its own. The fields are filled by a
 * subclass's bindViews, so setValue and setViewActivate need that binding done first.
 */
package app.rate;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.controllers.rate.RateTextView;
import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.IconLoader;
import jp.co.alravel.macaron.ark.utils.StringUtils;

/**
 * レートセルです。
 *
 */
public class RateCellView extends RelativeLayout {

    /**
     * Filled by a subclass's bindViews; this class never assigns these widget fields.
     */
    protected ImageView currencyPairIcon;

    protected TextView currencyPairName;

    protected TextView currencyPairCode;

    protected TextView spreadText;

    protected TextView changeText;

    protected RateTextView askText;

    protected ImageView askChangeIcon;

    protected RateTextView bidText;

    protected ImageView bidChangeIcon;

    protected TextView highText;

    protected TextView lowText;

    protected LinearLayout rateBody;


    public RateCellView(Context context) {
        super(context);
    }

    /**
     * レートセルの値を設定します。
     * @param r レートデータ
     */
    public void setValue(Rate r) {
        // r and its symbol are dereferenced without checks, so the Rate must carry a symbol.
        CurrencyPair cp = r.getSymbol().getCurrencyPair();

        this.currencyPairIcon.setImageBitmap(IconLoader.getCurrencyPairIcon(getContext(), cp));
        this.currencyPairName.setText(cp.getCurrencyPairName());
        this.currencyPairCode.setText(cp.getName());
        // Spread, change, high and low all go through the same StringUtils formatter with an
        // empty-string fallback.
        this.spreadText.setText(StringUtils.formatDecimalWithFallback(r.getSpread(), true, ""));
        this.changeText.setText(StringUtils.formatDecimalWithFallback(r.getChangeByPercent(), true, ""));
        // The rate text always gets RateStatus.SAME; the tick direction is shown only by the icons
        // set next.
        this.askText.setRate(r.getAsk(), RateStatus.SAME, r.isAskTradable());
        this.bidText.setRate(r.getBid(), RateStatus.SAME, r.isBidTradable());
        this.setChangeIcon(askChangeIcon, r.getAskStatus());
        this.setChangeIcon(bidChangeIcon, r.getBidStatus());
        this.highText.setText(StringUtils.formatDecimalWithFallback(r.getHigh(), true, ""));
        this.lowText.setText(StringUtils.formatDecimalWithFallback(r.getLow(), true, ""));
    }

    /**
     * レート変化アイコンを設定します。
     * @param imageView 変化アイコンを表示するビュー
     * @param rateStatus レート状態
     */
    private void setChangeIcon(ImageView imageView, RateStatus rateStatus) {
        // Icons are resolved from theme attributes, so the image follows the current theme. A
        // status other than UP, DOWN or SAME leaves the image the view already holds, which for a
        // reused cell is the previous row's.
        if (rateStatus == RateStatus.UP) {
            imageView.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), R.attr.icoRise));
        } else if (rateStatus == RateStatus.DOWN) {
            imageView.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), R.attr.icoFall));
        } else if (rateStatus == RateStatus.SAME) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * セルの有効化を設定します。
     */
    public void setViewActivate(boolean active) {
        // Only the body layout takes the activated state, which the adapter sets when this row's
        // rate is the selected one.
        rateBody.setActivated(active);
    }
}
