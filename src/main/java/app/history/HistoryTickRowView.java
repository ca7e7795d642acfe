/*
 * Fills its six child views from one HistoryTick: formatted timestamp, bid/ask label, and open,
 * low, high and close prices.
 */
package app.history;

import android.content.Context;
import android.widget.TextView;

import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.models.HistoryTick;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class HistoryTickRowView extends AbstractTickRowView {

    public HistoryTickRowView(Context context) {
        super(context);
    }

    protected TextView dateView;

    protected TextView bidAskView;

    protected NumberTextView openView;

    protected NumberTextView lowView;

    protected NumberTextView highView;

    protected NumberTextView closeView;


    @Override
    public void bindTick(HistoryTick pdt) {
        dateView.setText(ApiParsingUtils.formatDateTime(pdt.getTimestamp()));
        bidAskView.setText(ResourceUtils.getEnumStringWithSuffix(getContext(), pdt.getBidAsk(), "en_jp"));
        openView.setValue(pdt.getOpenPrice());
        lowView.setValue(pdt.getLowPrice());
        highView.setValue(pdt.getHighPrice());
        closeView.setValue(pdt.getClosePrice());
    }
}
