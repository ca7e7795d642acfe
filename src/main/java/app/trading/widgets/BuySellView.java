/*
 * Wraps a two-button buy/sell radio group. initViews finds the group and both buttons by tag and
 * hooks the group's change event; after that the checked value is read and written as a
 * BuySellType through the group's string values. Each change is re-applied to the group and then
 * passed to an optional listener. initViews must run before any other method, since every method
 * here uses the looked-up views without null checks.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.utils.AppConstants;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

public class BuySellView extends LinearLayout {
  protected ValueRadioGroup buySellRadioGroup;

  protected ValueRadioButton buyRadioButton;

  protected ValueRadioButton sellRadioButton;

  /**
   * Backs isEnabled; setEnabled here only updates this field and the two buttons, not the layout's
   * own enabled flag.
   */
  protected boolean enabled = true;

  protected OnBuySellChangedListener listener;

  public BuySellView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BuySellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BuySellView(Context context) {
    super(context);
  }

  public void initViews() {
    buySellRadioGroup = (ValueRadioGroup) findViewWithTag("buy_sell_radio_group");
    buyRadioButton = (ValueRadioButton) findViewWithTag("buy_radio_button");
    sellRadioButton = (ValueRadioButton) findViewWithTag("sell_radio_button");

    buySellRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      onCheckedChanged();
    });
  }

  /**
   * Fires for every change of the group's selection; the listener receives null when the selection
   * was cleared.
   */
  private void onCheckedChanged() {
    setBuySellType(getBuySellType());
    if (listener != null) {
      listener.onBuySellChanged(getBuySellType());
    }
  }

  /**
   * The group's checked value must be a BuySellType constant name, since valueOf throws
   * IllegalArgumentException for any other string.
   */
  public BuySellType getBuySellType() {
    if (buySellRadioGroup.getCheckedValue() != null) {
      return BuySellType.valueOf(buySellRadioGroup.getCheckedValue());
    }
    return null;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * With null, clearCheck is called only when a value is checked, so an already empty group is
   * left alone.
   */
  public void setBuySellType(BuySellType buySellType) {
    if (buySellType != null) {
      buySellRadioGroup.setCheckedValue(buySellType.toString());
    } else {
      if (buySellRadioGroup.getCheckedValue() != null) {
        buySellRadioGroup.clearCheck();
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;

    if (enabled == true) {
      buyRadioButton.setAlpha(AppConstants.OPAQUE_ALPHA);
      sellRadioButton.setAlpha(AppConstants.OPAQUE_ALPHA);
      buyRadioButton.setEnabled(true);
      sellRadioButton.setEnabled(true);
    } else {
      buyRadioButton.setAlpha(AppConstants.DIMMED_ALPHA);
      sellRadioButton.setAlpha(AppConstants.DIMMED_ALPHA);
      buyRadioButton.setEnabled(false);
      sellRadioButton.setEnabled(false);
    }
  }

  public void setListener(OnBuySellChangedListener listener) {
    this.listener = listener;
  }

  public interface OnBuySellChangedListener {
    public void onBuySellChanged(BuySellType buySellType);
  }

}
