/*
 * Filter screen for the trade report list, shown inside a screen dialog. The type spinner,
 * condition radio group and both date pickers are bound to TradeReportViewModel LiveData, so the
 * view model owns the form state. Changing the statement type resets the form to unread-only with
 * no dates; choosing the period condition prefills both dates with yesterday. Apply builds a param
 * from the view model, validates it and pushes it to the host as a TaggedValue of kind 0; cancel
 * only closes the dialog.
 */
package app.tradereport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.ui.binding.TradeReportSearchBinding;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.enums.StatementType;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.TradeReportListParam;
import jp.co.alravel.macaron.ark.models.ValidationErrorMap;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.ConsumerUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.ark.viewbinding.ViewBindingHolder;
import jp.co.alravel.macaron.ark.viewbinding.ViewBindings;

public class TradeReportFilterFragment extends BaseFragment {

  /**
   * Spinner order is day, month, year; the first entry is also the fallback in
   * TradeReportViewModel.getSelectedStatementType. The list is wrapped unmodifiable because it is
   * shared statically.
   */
  public static final List<StatementTypeItem> statementTypes;

  static {
    List<StatementTypeItem> items = new ArrayList<>();
    items.add(new StatementTypeItem(StatementType.DAY, R.string.mypage_trade_report_type_day));
    items.add(new StatementTypeItem(StatementType.MONTH, R.string.mypage_trade_report_type_month));
    items.add(new StatementTypeItem(StatementType.YEAR, R.string.mypage_trade_report_type_year));

    statementTypes = Collections.unmodifiableList(items);
  }

  private final ViewBindingHolder<TradeReportSearchBinding> binding = ViewBindingHolder.forBindingClass(TradeReportSearchBinding.class);
  private TradeReportViewModel viewModel;

  /**
   * Runs once the view binding exists. Observers use the view lifecycle owner, so they are tied to
   * this view rather than to the fragment.
   */
  private void bindFilter(TradeReportSearchBinding B) {
    LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
    B.report_type_spinner.setAdapter(new StatementTypeAdapter(TradeReportFilterFragment.statementTypes));
    ObservableBindings.bindRadioGroup(B.condition_radio_group, lifecycleOwner, this.viewModel.conditionType);
    ObservableBindings.bindDatetimePicker(B.period_date_from, lifecycleOwner, this.viewModel.dateFrom);
    ObservableBindings.bindDatetimePicker(B.period_date_to, lifecycleOwner, this.viewModel.dateTo);

    TradeReportFilterFragment function = this;
    this.viewModel.statementType.observe(lifecycleOwner, OnceObserver.once(type -> function.onStatementTypeChanged(type)));
    this.viewModel.conditionType.observe(lifecycleOwner, OnceObserver.once(m -> function.onConditionChanged(m)));

    ViewBindings.<StatementTypeItem>bindItemSelected(B.report_type_spinner, (p, m, i) -> function.onStatementItemSelected(p, m, i));
    ViewBindings.bindClick(B.setting_ok_search_buttons.setting_button, v -> function.onApplyClicked(v));
    ViewBindings.bindClick(B.setting_ok_search_buttons.cancel_button, v -> function.onCancelClicked(v));

    // Moves the spinner to the view model's current type, then syncs the date inputs' enabled
    // state with the restored condition.
    this.selectStatementType(B);
    this.updateButtons();
  }

  /**
   * Stores the param under tradeReportListParam, the same key TradeReportViewModel.loadParam
   * reads.
   */
  public static Bundle createArguments(TradeReportListParam param) {
    return ConsumerUtils.apply(new Bundle(), b -> TradeReportFilterFragment.putParam(param, b));
  }

  private void disableDateInputs() {
    TradeReportSearchBinding b = this.binding.getBinding();
    b.period_date_from.setEnabled(false);
    b.period_date_to.setEnabled(false);
  }

  private void enableDateInputs() {
    TradeReportSearchBinding b = this.binding.getBinding();
    b.period_date_from.setEnabled(true);
    b.period_date_to.setEnabled(true);
  }

  private void initViewModel() {
    this.viewModel = new ViewModelProvider(this).get(TradeReportViewModel.class);
    return;
  }

  /**
   * item.applyTo sets unread-only and null dates on the model before they are copied, so this
   * selects the unseen radio and clears both pickers.
   */
  private void applyParamToForm(StatementTypeItem item, TradeReportListParam model) {
    item.applyTo(model);
    this.viewModel.conditionType.setValue(model.isUnreadReportOnly() ? R.id.condition_unseen_radio : R.id.condition_period_radio);
    this.viewModel.dateFrom.setValue(model.getBasisDateFrom());
    this.viewModel.dateTo.setValue(model.getBasisDateTo());
    return;
  }

  /**
   * newValue is not used; the item comes from the view model, which falls back to the first list
   * entry when nothing matches.
   */
  private void onStatementTypeChanged(StatementType newValue) {
    StatementTypeItem item = this.viewModel.getSelectedStatementType();

    TradeReportListParam blank = new TradeReportListParam();
    TradeReportFilterFragment function = this;
    ConsumerUtils.apply(blank, m -> function.applyParamToForm(item, m));
    this.updateButtons();
  }

  /**
   * When unread-only is chosen instead, both dates are cleared to null.
   */
  private void onConditionChanged(Integer newValue) {
    // If "Not Read Only" radio button was selected, set the default values to the date inputs.
    Date defaultValueForBoth = null;
    if (!this.viewModel.isUnreadOnly()) {
      defaultValueForBoth = this.viewModel.getYesterday();
    }

    // Both pickers get the same value; e.g. choosing period at 14:00 sets from and to both to
    // yesterday at 14:00.
    this.viewModel.dateFrom.setValue(defaultValueForBoth);
    this.viewModel.dateTo.setValue(defaultValueForBoth);

    this.updateButtons();
  }

  /**
   * Only the view model changes here; the statementType observer then resets the form.
   */
  private void onStatementItemSelected(AdapterView parent, StatementTypeItem newValue, int index) {
    this.viewModel.selectStatementType(newValue);
    return;
  }

  private void onApplyClicked(View v) {
    this.applySearch();
  }

  private void onCancelClicked(View v) {
    this.dismissDialog();
  }

  private static void putParam(TradeReportListParam param, Bundle b) {
    b.putSerializable("tradeReportListParam", param);
    return;
  }

  /**
   * Base fragment initialization is run before any listeners or observers are bound.
   */
  private void onBindingCreated(TradeReportSearchBinding B) {
    super.initialize();
    this.bindFilter(B);
  }

  private void dismissDialog() {
    ScreenHost host = ScreenRouter.findHost(this);
    host.closeCurrent();
  }

  /**
   * On validation errors, the messages are shown one per line and the dialog stays open. Otherwise
   * the param is pushed with kind 0, which the TradeReportFragment dialog listener checks with
   * isKindZero.
   */
  private void applySearch() {
    TradeReportListParam param = this.viewModel.buildParam();
    ValidationErrorMap<TradeReportListParam.ValidationField> errors = param.validate();
    if (!errors.isEmpty()) {
      String message = errors.getJoinedMessage("\n");
      this.showValidationError(message);
      return;
    }

    ScreenHost host = ScreenRouter.findHost(this);
    TaggedValue wrapped = new TaggedValue(0, param);
    host.pushScreen(this, wrapped, true);
  }

  /**
   * Linear scan using null-safe equality; if no item matches, the spinner's selection is left
   * unchanged.
   */
  private void selectStatementType(TradeReportSearchBinding B) {
    int itemCount = B.report_type_spinner.getCount();
    for (int i = 0; i < itemCount; i += 1) {
      StatementTypeItem m = (StatementTypeItem) B.report_type_spinner.getItemAtPosition(i);
      boolean acceptable = AppUtils2.equalsNullSafe(this.viewModel.statementType.getValue(), m.getType());
      if (acceptable) {
        B.report_type_spinner.setSelection(i);
        break;
      }
    }
    return;
  }

  /**
   * Shows each item's label resource instead of its toString, in both the closed spinner and its
   * dropdown.
   */
  private class StatementTypeAdapter extends ArrayAdapter<StatementTypeItem> {

    public StatementTypeAdapter(List<StatementTypeItem> types) {
      super(TradeReportFilterFragment.this.getContext(), R.layout.common_string_spinner_item);

      this.setDropDownViewResource(R.layout.common_string_spinner_dropdown_view);

      this.addAll(types);
    }

    /**
     * Views that are not TextViews, and positions with no item, keep what the parent adapter
     * built.
     */
    private void bindLabel(int position, View view) {
      StatementTypeItem item = this.getItem(position);
      if ((view instanceof TextView) && (item != null)) {
        TextView textView = (TextView) view;
        textView.setText(item.getLabelResId());
      }
      return;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View defaultView = super.getDropDownView(position, convertView, parent);
      this.bindLabel(position, defaultView);
      return defaultView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View defaultView = super.getView(position, convertView, parent);
      this.bindLabel(position, defaultView);
      return defaultView;
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TradeReportFilterFragment function = this;
    return this.binding.createView(this,
        inflater, container, b -> {
      function.onBindingCreated(b);
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model exists before onCreateView binds observers to it.
    this.initViewModel();
  }

  @Override
  protected void setUpViews() { }

  /**
   * The radios are always re-enabled; the date pickers are enabled only while the period condition
   * is chosen.
   */
  void updateButtons() {
    TradeReportSearchBinding B = this.binding.getBinding();
    B.condition_unseen_radio.setEnabled(true);
    B.condition_period_radio.setEnabled(true);

    if (this.viewModel.isUnreadOnly()) {
      this.disableDateInputs();
    } else {
      this.enableDateInputs();
    }
  }

}
