/*
 * Edits the numeric parameters of a single technical indicator. initViews copies technicalArgs
 * into technicalTempArgs, builds the detail list for the stored bar type and indicator, overlays
 * values already in the copy, and shows one stepper row per detail. Edits and resets write every
 * detail value back into the copy as ints and leave technicalArgs untouched. Confirm checks
 * threshold order and, if valid, pushes the copy to the screen host tagged 0. Subclasses must set
 * indicatorType, technicalArgs, detailListView and indicatorTypeTextView before calling initViews.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.List;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.enums.NumberPadType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import simplex.macaron.chart.data.AbstractTimeDataset;
import app.theme.ResourceUtils;

public class TechnicalSettingsFragment extends BaseFragment {

  protected IndicatorType indicatorType;
  /**
   * The values as passed in; initViews reads from it but never writes to it.
   */
  protected Bundle technicalArgs;
  /**
   * Working copy that receives all edits and is what confirm hands on.
   */
  protected Bundle technicalTempArgs;

  private List<TechnicalDetail> details;
  protected MessageDialogFragment messageDialog;

  /**
   * Rows are built straight from the list; getView inflates a fresh row on every call.
   */
  class TechnicalDetailAdapter extends BaseAdapter {

    List<TechnicalDetail> items;

    public TechnicalDetailAdapter(List<TechnicalDetail> list) {
      this.items = list;
    }

    @Override
    public int getCount() {
      // A null list shows zero rows.
      return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int i) {
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      View rowView =
          TechnicalSettingsFragment.this.getActivity().getLayoutInflater()
              .inflate(R.layout.chart_technical_detail_item, null);

      View colorIndicatorFrame = (View) rowView.findViewById(R.id.color_indicator_frame);
      TextView labelTextView = (TextView) rowView.findViewById(R.id.label_text_view);

      TypedNumberPicker quantityStepper =
          (TypedNumberPicker) rowView.findViewById(R.id.quantity_number_picker);
      final TechnicalDetail detail = items.get(i);
      GradientDrawable indicatorBg = (GradientDrawable) colorIndicatorFrame.getBackground();
      indicatorBg.setColor(detail.color);
      labelTextView.setText(detail.label);

      quantityStepper.setNumberTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
      // a positive upper limit means the value never goes below zero
      NumberPadType padType;
      // For example, a maximum of 100 selects Technical, while a maximum of 0 or -5 selects
      // TechnicalNegative.
      if (detail.maxValue.compareTo(BigDecimal.ZERO) > 0) {
        padType = NumberPadType.Technical;

      } else {
        padType = NumberPadType.TechnicalNegative;
      }
      quantityStepper.setNumberPadType(padType);
      quantityStepper.setLimits(detail.minValue, detail.maxValue, detail.step);
      // intValue drops any fraction, so a value of 2.5 shows as 2.
      quantityStepper.setValue(detail.value.intValue());
      quantityStepper.addTextChangedListener(
          new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Each text change updates the detail and rewrites all values into technicalTempArgs
              // right away, so confirm sees edits without a separate save step.
              detail.setValue(new BigDecimal(s.toString()));
              saveDetailValues();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
          });

      TextView detailTextView =
          (TextView) rowView.findViewById(R.id.label_technical_description);

      // Shows the allowed range in parentheses, minimum first, using formatDecimal for both ends.
      detailTextView.setText(
          String.format(
              "(%1$s - %2$s)",
              StringUtils.formatDecimal(detail.minValue),
              StringUtils.formatDecimal(detail.maxValue)));

      return rowView;
    }
  }

  // the oversold threshold must not be above the overbought threshold
  private boolean isValidRange() {

    // Values come from the working copy, with each detail's default as the fallback. For example,
    // RSI sell 70 and buy 30 fails because 70 > 30, while equal values pass. Indicators other than
    // RSI and STOCHASTICS always pass.
    switch (this.indicatorType) {
      case RSI:
        if (technicalTempArgs.getInt(
                "RSI_TOOSELL_VALUE",
                findDetail("RSI_TOOSELL_VALUE").getDefaultValue().intValue())
            > technicalTempArgs.getInt(
                "RSI_TOOBUY_VALUE",
                findDetail("RSI_TOOBUY_VALUE").getDefaultValue().intValue())) {
          return false;
        }
        break;
      case STOCHASTICS:
        if (technicalTempArgs.getInt(
                "SLOW_STOCHASTICS_TOO_SELL_VALUE",
                findDetail("SLOW_STOCHASTICS_TOO_SELL_VALUE").getDefaultValue().intValue())
            > technicalTempArgs.getInt(
                "SLOW_STOCHASTICS_TOO_BUY_VALUE",
                findDetail("SLOW_STOCHASTICS_TOO_BUY_VALUE").getDefaultValue().intValue())) {
          return false;
        }
        break;
      default:
        break;
    }
    return true;
  }

  private TechnicalDetail findDetail(String name) {
    // Linear search by key that returns the first match, or null when no key matches.
    for (TechnicalDetail detail : details) {
      if (detail.getKey().equals(name)) {
        return detail;
      }
    }
    return null;
  }

  private void resetDetails() {
    if (details != null) {
      for (TechnicalDetail detail : details) {
        detail.setValue(detail.getDefaultValue());
      }
    }
    saveDetailValues();
    // A new adapter rebuilds the rows, because existing steppers would still show their old
    // values.
    detailListView.setAdapter(new TechnicalDetailAdapter(details));
  }

  private void loadDetailValues() {
    for (TechnicalDetail detail : details) {
      detail.setValue(
          new BigDecimal(technicalTempArgs.getInt(detail.key, detail.getValue().intValue())));
    }
  }

  private void saveDetailValues() {
    for (TechnicalDetail detail : details) {
      technicalTempArgs.putInt(detail.getKey(), detail.getValue().intValue());
    }
  }

  protected ListView detailListView;
  protected TextView indicatorTypeTextView;

  protected void initViews() {

    // Cloning keeps edits out of technicalArgs; the copy is shallow, which is enough because only
    // ints are written into it.
    this.technicalTempArgs = (Bundle) this.technicalArgs.clone();

    this.indicatorTypeTextView.setText(
        ResourceUtils.getEnumString(this.getActivity(), this.indicatorType));

    AbstractTimeDataset.Interval barType = Property.getChartBarType();
    // The detail list depends on the stored bar type as well as the indicator.
    this.details =
        ChartIndicatorKeys.getTechnicalDetailList(barType, this.indicatorType, this.getActivity());
    // Values are loaded before the adapter is set so the rows start with the stored numbers.
    loadDetailValues();
    this.detailListView.setAdapter(new TechnicalDetailAdapter(details));

    this.messageDialog =
        DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  protected void onResetClick() {
    this.resetDetails();
  }

  protected void onConfirmClick() {
    if (!isValidRange()) {
      // An invalid range shows the message and keeps the user on this screen.
      messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0107));
      return;
    }

    // Passes the working copy to the host as a TaggedValue with tag 0, together with the flag
    // true.
    ScreenRouter.findHost(this).pushScreen(
        this,
        new TaggedValue(
            0,
            technicalTempArgs),
        true);
  }
}
