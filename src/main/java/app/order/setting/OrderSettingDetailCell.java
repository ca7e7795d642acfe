/*
 * Wraps OrderSettingDetailCellView so the cell fills itself from the
 * order_setting_detail_cell_view layout and binds three child views to the superclass fields. Each
 * constructor registers the cell with its own injector; onFinishInflate then inflates the layout
 * into the cell once and fires injector, which calls onViewChanged to look the children up by id.
 * The static build methods call onFinishInflate themselves because a cell created in code, not
 * inflated from XML, would otherwise not get that call.
 */
package app.order.setting;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingDetailCellView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;


public final class OrderSettingDetailCell extends OrderSettingDetailCellView implements HasViews, OnViewChangedListener {
  /**
   * Guards onFinishInflate so the layout is inflated and the views bound only once, even if
   * onFinishInflate is called more than once.
   */
  private boolean     initialized = false;
  private final OnViewChangedNotifier   injector    = new OnViewChangedNotifier();

  public OrderSettingDetailCell(Context context) {
    super(context);
    injectSelf();
  }

  public OrderSettingDetailCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    injectSelf();
  }

  public OrderSettingDetailCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    injectSelf();
  }

  /**
   * The value returned by OnViewChangedNotifier.replaceNotifier(injector) is passed back to OnViewChangedNotifier.replaceNotifier once OnViewChangedNotifier.registerOnViewChangedListener(this) is done, so the
   * call leaves that state as it found it.
   */
  private void injectSelf() {
    final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
    {
      // Runs while injector is the installed notifier, so the registration lands on this cell's
      // injector and not on another notifier.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    OnViewChangedNotifier.replaceNotifier(oldInjector);
  }

  public static OrderSettingDetailCellView build(Context context) {
    OrderSettingDetailCell view = new OrderSettingDetailCell(context);
    view.onFinishInflate();
    return view;
  }

  public static OrderSettingDetailCellView build(Context context, AttributeSet attrs) {
    OrderSettingDetailCell view = new OrderSettingDetailCell(context, attrs);
    view.onFinishInflate();
    return view;
  }

  public static OrderSettingDetailCellView build(Context context, AttributeSet attrs, int defStyle) {
    OrderSettingDetailCell view = new OrderSettingDetailCell(context, attrs, defStyle);
    view.onFinishInflate();
    return view;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A missing id leaves the field null; a view of another type makes the cast throw
    // ClassCastException.
    this.symbolNameView = (TextView) finder
        .internalFindViewById(R.id.symbol_name);
    this.numberPicker = (TypedNumberPicker) finder
        .internalFindViewById(R.id.quantity_number_picker);
    this.rateView = (NumberTextView) finder
        .internalFindViewById(R.id.quantity_unit);
  }

  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches this cell's own hierarchy, which holds the inflated layout only after
    // onFinishInflate.
    return (T) findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!this.initialized) {
      this.initialized = true;

      // Has to come before injector.notifyViewChanged(this): internalFindViewById searches this view, so the ids onViewChanged looks up exist
      // only after inflation.
      View.inflate(this.getContext(), R.layout.order_setting_detail_cell_view, this);
      this.injector.notifyViewChanged(this);
    }
    // Runs on every call, including repeats that skip the inflation.
    super.onFinishInflate();
  }
}
