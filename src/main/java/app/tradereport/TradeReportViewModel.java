/*
 * Holds the filter form's state as four LiveData values. They are seeded from the saved param
 * under tradeReportListParam and then registered with saved state under their own keys. Defaults
 * are the DAY type and the unseen condition with no dates. buildParam merges the form back into a
 * deep copy of the saved param, for the filter fragment to validate and push.
 */
package app.tradereport;

import androidx.lifecycle.SavedStateHandle;

import com.dmm.DMMBitcoin.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.co.alravel.macaron.ark.enums.StatementType;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.models.TradeReportListParam;
import jp.co.alravel.macaron.ark.utils.ConsumerUtils;
import jp.co.alravel.macaron.ark.viewmodel.SavedStateViewModel;

public class TradeReportViewModel extends SavedStateViewModel {

  public final DistinctLiveData<StatementType> statementType = new DistinctLiveData<>(StatementType.DAY);
  public final DistinctLiveData<Integer> conditionType = new DistinctLiveData<>(R.id.condition_unseen_radio);
  public final DistinctLiveData<Date> dateFrom = new DistinctLiveData<>();
  public final DistinctLiveData<Date> dateTo = new DistinctLiveData<>();


  private TradeReportListParam loadParam() {
    return (TradeReportListParam) this.get("tradeReportListParam");
  }

  private boolean matchesStatementType(StatementTypeItem item) {
    // Compares with == against the current LiveData value, which may be null.
    return item.getType() == this.statementType.getValue();
  }

  private static void applyCondition(TradeReportListParam target, Integer source) {
    boolean unread = source == R.id.condition_unseen_radio;
    target.setUnreadReportOnly(unread);
    return;
  }

  /**
   * The saved param must exist, or p.getStatementType() throws. The type is overwritten only when
   * present, and dates are restored only for the period condition.
   */
  private void restoreState() {
    TradeReportListParam p = this.loadParam();

    if (p.getStatementType() != null) {
      this.statementType.setValue(p.getStatementType());
    }

    if (p.isUnreadReportOnly()) {
      this.conditionType.setValue(R.id.condition_unseen_radio);
    } else {
      this.conditionType.setValue(R.id.condition_period_radio);
      this.dateFrom.setValue(p.getBasisDateFrom());
      this.dateTo.setValue(p.getBasisDateTo());
    }
  }

  public TradeReportViewModel(SavedStateHandle state) {
    super(state);

    // Restoring first means each LiveData already holds the saved values when observe registers it
    // under its key.
    this.restoreState();

    this.observe("tradeReportStatementType", this.statementType);
    this.observe("conditionType", this.conditionType);
    this.observe("dateFrom", this.dateFrom);
    this.observe("dateTo", this.dateTo);
  }

  /**
   * Same time of day, one calendar day earlier, in the default time zone.
   */
  public Date getYesterday() {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, -1);
    return calendar.getTime();
  }

  public StatementTypeItem getSelectedStatementType() {
    List<StatementTypeItem> items = TradeReportFilterFragment.statementTypes;
    // Falls back to the first list item, DAY, when the current type matches none, e.g. when it is
    // null.
    return items.stream().filter(item -> this.matchesStatementType(item)).findFirst().orElse(items.get(0));
  }

  public boolean isUnreadOnly() {
    // Fails fast when the condition was set to null, instead of unboxing null in the comparison.
    Objects.requireNonNull(this.conditionType.getValue());
    return this.conditionType.getValue() == R.id.condition_unseen_radio;
  }

  public void selectStatementType(StatementTypeItem item) {
    this.statementType.setValue(item.getType());
  }

  /**
   * applyTo first forces unread-only and clears dates; the condition and both dates then overwrite
   * that, so the result reflects the form. A null condition leaves unread-only true. Other fields
   * of the saved param carry over through the deep copy.
   */
  public TradeReportListParam buildParam() {
    TradeReportListParam currentParam = this.loadParam();
    TradeReportListParam inputParam = (TradeReportListParam) currentParam.deepClone();
    this.getSelectedStatementType().applyTo(inputParam);
    ConsumerUtils.acceptIfNotNull(this.conditionType.getValue(), s -> {
      TradeReportViewModel.applyCondition(inputParam, s);
    });
    inputParam.setBasisDateFrom(this.dateFrom.getValue());
    inputParam.setBasisDateTo(this.dateTo.getValue());
    return inputParam;
  }

}
