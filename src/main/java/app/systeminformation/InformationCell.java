/*
 * Builds a list cell that inflates its own layout into itself and fills the dateView and titleView
 * fields of InformationCellBase. Each constructor registers the cell on a private notifier;
 * onFinishInflate inflates once and fires it, so onViewChanged looks up both child views. The
 * build methods call onFinishInflate by hand for cells made in code.
 */
package app.systeminformation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 通知情報のセルです。 */
public final class InformationCell extends InformationCellBase
        implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder;
  private boolean bound = false;

  public InformationCell(Context context) {
    super(context);
    this.viewBinder = new OnViewChangedNotifier();
    bindViews();
  }

  public InformationCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.viewBinder = new OnViewChangedNotifier();
    bindViews();
  }

  private void bindViews() {
    // Swaps this cell's notifier in so the static register call attaches to it, then restores the
    // previous one.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  public static InformationCellBase build(Context context) {
    InformationCell instance = new InformationCell(context);
    // Cells made in code get no onFinishInflate from the framework; without this call both view
    // fields stay null.
    instance.onFinishInflate();
    return instance;
  }

  public static InformationCellBase build(
          Context context, AttributeSet attrs) {
    InformationCell instance = new InformationCell(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    dateView = (DateTextView) hasViews.internalFindViewById(R.id.distributed_datetime);
    titleView = (TextView) hasViews.internalFindViewById(R.id.information_title);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends View> T internalFindViewById(int resourceId) {
    return findViewById(resourceId);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onFinishInflate() {
    // The bound flag keeps inflation and binding to one pass if onFinishInflate runs again.
    if (!bound) {
      bound = true;
      InformationCell.inflate(getContext(), R.layout.system_information_cell_view, this);
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
