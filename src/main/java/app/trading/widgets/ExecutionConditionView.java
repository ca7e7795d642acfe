/*
 * Two-choice radio group for the execution condition, limit or stop, mapped to
 * ExecutionConditionType through the buttons' resource ids. initViews selects LIMIT before it
 * attaches the change listener, so that first selection is not reported. Any later change,
 * including one made by setValue, reaches the optional listener. The group and both buttons are
 * used without null checks and must be set before initViews.
 */
package app.trading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.utils.AppConstants;

public class ExecutionConditionView extends LinearLayout {
  protected OnConditionChangedListener listener;

  protected RadioGroup conditionRadioGroup;

  protected RadioButton stopRadioButton;

  protected RadioButton limitRadioButton;

  public ExecutionConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ExecutionConditionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExecutionConditionView(Context context) {
    super(context);
  }

  public void initViews() {
    setValue(ExecutionConditionType.LIMIT);
    conditionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
          listener.onConditionChanged(getCheckedType());
        }
      }
    });
  }

  /**
   * Any id other than the limit button's, including -1 when nothing is checked, yields STOP.
   */
  public ExecutionConditionType getCheckedType() {
    ExecutionConditionType executionConditionType;
    int checkId = conditionRadioGroup.getCheckedRadioButtonId();
    if (checkId == R.id.limit_radio_button) {
      executionConditionType = ExecutionConditionType.LIMIT;
    } else {
      executionConditionType = ExecutionConditionType.STOP;
    }
    return executionConditionType;
  }

  /**
   * Dims the whole group and toggles both buttons; the layout's own enabled flag is not changed
   * because super is not called.
   */
  @Override
  public void setEnabled(boolean enabled) {
    conditionRadioGroup.setAlpha(
        enabled == true ? AppConstants.OPAQUE_ALPHA : AppConstants.DIMMED_ALPHA);
    limitRadioButton.setEnabled(enabled);
    stopRadioButton.setEnabled(enabled);
  }

  public void setListener(OnConditionChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Values other than LIMIT and STOP, null included, leave the selection as it is.
   */
  public void setValue(ExecutionConditionType value) {
    if (value == ExecutionConditionType.LIMIT) {
      conditionRadioGroup.check(R.id.limit_radio_button);
    } else if (value == ExecutionConditionType.STOP) {
      conditionRadioGroup.check(R.id.stop_radio_button);
    }
  }

  public interface OnConditionChangedListener {
    public void onConditionChanged(ExecutionConditionType executionConditionType);
  }

}
