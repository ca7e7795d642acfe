/*
 * Keeps a buy summary and a sell summary of QualeLin for the default order symbol and pushes both
 * to summaryView together. While the fragment is resumed and the user is logged in, a
 * QualeLinSubscriber polls positions. pollingCallback swaps in each received summary after
 * carrying over its rate, yen rate and order quantity, and zeroes the total quantity of any side
 * the message lacks. subscriberParam is non-null only while a subscription is active, so
 * unsubscribing and refreshing can be called more than once. Subclasses must set summaryView
 * before initSummaryViews or any method that updates the summaries.
 */
package app.seldarex;

import java.math.BigDecimal;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.navigation.ErrorListener;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.QualeLinSubscriber;
import jp.co.alravel.macaron.ark.subscriber.QualeLinSubscriberParam;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import telderia.AbstractQualeLinView;

public abstract class QualeLinFragment extends BaseFragment {

  public interface OrderPanelListener {
    boolean isReady();

    void onPauseChanged(boolean pause);
  }

  protected QualeLinSubscriber subscriber = new QualeLinSubscriber(5);

  /**
   * Also serves as the key for unsubscribing; it is cleared to null once the subscription ends.
   */
  protected QualeLinSubscriberParam subscriberParam;

  protected AbstractQualeLinView summaryView;

  protected QualeLin buySummary;
  protected QualeLin sellSummary;

  protected PollingSubscriber.Listener<PagingResponse<QualeLin>> pollingCallback;

  private MessageDialogFragment dialog;

  /**
   * isOrderable returns false while this is true.
   */
  public boolean orderPending;

  /** コンストラクタ */
  public QualeLinFragment() {

    // Before any data arrives, both sides start from the default order symbol's user quantity.
    SymbolSetting setting = SymbolSetting.find(Property.getDefaultOrderSymbol());
    buySummary = new QualeLin(setting.getUserQuantity());
    sellSummary = new QualeLin(setting.getUserQuantity());

    pollingCallback =
        new PollingSubscriber.Listener<PagingResponse<QualeLin>>() {

          @Override
          public void onReceived(PagingResponse<QualeLin> message) {

            // copyDisplayFields takes the target first, so the rate, yen rate and order quantity
            // flow from the current summary into the incoming one, which then replaces it; if one
            // message holds two BUY entries, the later one wins.
            for (QualeLin summary : message.getModels()) {
              if (summary.getBuySellType() == BuySellType.BUY) {
                copyDisplayFields(summary, buySummary);
                buySummary = summary;
              } else {
                copyDisplayFields(summary, sellSummary);
                sellSummary = summary;
              }
            }

            // Example: a message holding only a BUY entry leaves the sell side as a fresh clone
            // with the same display fields and a total quantity of zero; the object shown before
            // is not changed.
            if (!hasSummaryOfType(BuySellType.BUY, message)) {
              buySummary = cloneSummary(buySummary);
              buySummary.setTotalQuantity(BigDecimal.ZERO);
            }
            if (!hasSummaryOfType(BuySellType.SELL, message)) {
              sellSummary = cloneSummary(sellSummary);
              sellSummary.setTotalQuantity(BigDecimal.ZERO);
            }

            // summaryView must already be set, because this runs on every poll result.
            summaryView.setSummaries(buySummary, sellSummary);
            if (getParentFragment() instanceof SeldaRexFragment2) {
              ((SeldaRexFragment2) getParentFragment())
                  .setUpdatedDatetime(message.getUpdatedDatetime());
            }
          }

          private boolean hasSummaryOfType(
              BuySellType type, PagingResponse<QualeLin> response) {
            for (QualeLin summary : response.getModels()) {
              if (summary.getBuySellType() == type) {
                return true;
              }
            }
            return false;
          }

          @Override
          public void onError(Exception e) {}

          @Override
          public void onConnectionStateChanged(boolean connected, Exception e) {
            // On disconnect, the order failure is reported before the error is forwarded, and only
            // when getParentFragment() implements OrderFailureListener.
            if (!connected) {
              if (getParentFragment() instanceof OrderFailureListener) {
                ((OrderFailureListener) getParentFragment()).onOrderFailed();
              }
              ((ErrorListener) getActivity()).onError(e);
            }
          }
        };
  }

  /**
   * The clone gets only the three display fields; every other field keeps whatever new QualeLin()
   * gives it.
   */
  private QualeLin cloneSummary(QualeLin summary) {
    QualeLin clone = new QualeLin();
    copyDisplayFields(clone, summary);
    return clone;
  }

  /**
   * target is the first parameter and source the second, so callers must pass the object to be
   * filled first.
   */
  private void copyDisplayFields(QualeLin target, QualeLin source) {
    target.setLatestEvaluationRate(source.getLatestEvaluationRate());
    target.setConvertToYenRate(source.getConvertToYenRate());
    target.setOrderQuantity(source.getOrderQuantity());
  }

  @Override
  public void onResume() {
    super.onResume();
    // When logged out no polling starts; onPause still calls unsubscribePositions, which does
    // nothing while subscriberParam is null.
    if (Session.getInstance().isLogin()) {
      subscribePositions();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    unsubscribePositions();
  }

  public QualeLin getBuySummary() {
    return buySummary;
  }

  public QualeLin getSellSummary() {
    return sellSummary;
  }

  protected void initSummaryViews() {
    summaryView.setSummaries(buySummary, sellSummary);
    // isOrderable dereferences dialog, so this method must run before isOrderable is called.
    dialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  public boolean isOrderable() {
    // Orderable only when no order is pending and the message dialog is not registered.
    return !orderPending && !dialog.isRegistered();
  }

  public void resetQuantities(BuySellType type) {
    // A null type resets both sides; for example, SELL clones and zeroes only the sell side, while
    // the buy summary stays as it was.
    if (type == null || type == BuySellType.BUY) {
      QualeLin summary = cloneSummary(getBuySummary());
      summary.setTotalQuantity(BigDecimal.ZERO);
      buySummary = summary;
    }
    if (type == null || type == BuySellType.SELL) {
      QualeLin summary = cloneSummary(getSellSummary());
      summary.setTotalQuantity(BigDecimal.ZERO);
      sellSummary = summary;
    }
    summaryView.setSummaries(buySummary, sellSummary);
    // Restarts polling so the next poll result starts from the reset summaries.
    refreshSubscription();
  }

  // 一時停止設定変更
  public void setPaused(boolean paused) {
    // Pausing is ignored while logged out, since no subscription is running then.
    if (!Session.getInstance().isLogin()) {
      return;
    }
    subscriber.setPaused(paused);
  }

  protected void subscribePositions() {
    // A new parameter is built on each call from the current default order symbol.
    subscriberParam =
        new QualeLinSubscriberParam(true, Property.getDefaultOrderSymbol());
    subscriber.subscribe(subscriberParam, pollingCallback);
  }

  protected void unsubscribePositions() {
    if (subscriberParam != null) {
      subscriber.unsubscribe(subscriberParam, pollingCallback);
      subscriberParam = null;
    }
  }

  public void refreshSubscription() {
    // Login is read first; logged out, this only stops polling.
    final boolean login = Session.getInstance().isLogin();
    unsubscribePositions();
    if (login) {
      subscribePositions();
    }
  }

  public void changeSymbol(Symbol symbol) {
    // The summaries below carry only the ordering quantity of the new symbol, not the rate or
    // display fields of the old ones.
    unsubscribePositions();
    QualeLin summary = new QualeLin();
    summary.setOrderingQuantity(SymbolSetting.find(symbol).getUserQuantity());
    buySummary = summary;
    // The sell side is a deep clone, so the two sides never share one instance.
    sellSummary = (QualeLin) summary.deepClone();
    summaryView.setSummaries(buySummary, sellSummary);
    refreshSubscription();
  }

  /**
   * Both sides get the same Rate and are changed in place rather than cloned.
   */
  public void updateRate(Rate rate) {
    buySummary.setRate(rate);
    sellSummary.setRate(rate);
    summaryView.setSummaries(buySummary, sellSummary);
  }
}
