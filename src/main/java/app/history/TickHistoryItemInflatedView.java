/*
 * Builds a tick history row by inflating its layout into itself and binding the timestamp, bid and
 * ask views through a registry owned by the instance; build creates a row and triggers that
 * inflation directly.
 */
package app.history;

import android.content.Context;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class TickHistoryItemInflatedView extends TickHistoryItemView implements
        ViewFinder,
        ViewBindable {

  private boolean inflated = false;

  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  public TickHistoryItemInflatedView(Context context) {
    super(context);
    injectViews();
  }
  private void injectViews() {
    ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
    ViewBinderRegistry.registerBinder(this);
    ViewBinderRegistry.swapCurrent(previousInjector);
  }

  public static TickHistoryItemView build(Context context) {
    TickHistoryItemInflatedView view = new TickHistoryItemInflatedView(context);
    // A row created with new is not inflated from XML, so inflation and binding are started here.
    view.onFinishInflate();
    return view;
  }

  @Override
  public void bindViews(ViewFinder finder) {
    this.timestampView = finder.findView(R.id.rate_delivery_datetime_view);
    this.bidView = finder.findView(R.id.bid_text_view);
    this.askView = finder.findView(R.id.ask_text_view);
  }

  @Override
  public <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    // Guards against inflating twice; binding runs after inflation because findView searches the
    // children just added.
    if (!inflated) {
      inflated = true;
      View.inflate(getContext(), R.layout.history_tick_view, this);
      injector.bindAll(this);
    }
    super.onFinishInflate();
  }
}
