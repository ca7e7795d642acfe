/*
 * Row view that shows one historical tick: its formatted timestamp and its bid and ask prices.
 */
package app.history;

import android.content.Context;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.models.HistoryTick;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Tick履歴リストに格納するレートcellを制御するクラス
 * 
 */
public class TickHistoryItemView extends AbstractTickRowView {

  // 配信時刻
  protected TextView timestampView;
  // BID
  protected NumberTextView bidView;
  // ASK
  protected NumberTextView askView;


  public TickHistoryItemView(Context context) {
    super(context);
  }

  @Override
  public void bindTick(final HistoryTick historyTick) {
    // The three view fields must already be bound, as the inflated subclass does in bindViews, or
    // these calls fail.
    this.timestampView.setText(ApiParsingUtils.formatDateTime(historyTick.getTimestamp()));
    this.bidView.setValue(historyTick.getBidPrice());
    this.askView.setValue(historyTick.getAskPrice());
  }

}
