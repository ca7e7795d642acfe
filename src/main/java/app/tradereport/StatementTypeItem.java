/*
 * Pairs a statement type with its label string resource for the type spinner.
 */
package app.tradereport;

import jp.co.alravel.macaron.ark.enums.StatementType;
import jp.co.alravel.macaron.ark.models.TradeReportListParam;

public class StatementTypeItem {

  private final StatementType type;
  private final int labelResId;

  public StatementTypeItem(StatementType type, int labelResIdId) {
    this.type = type;
    this.labelResId = labelResIdId;
  }

  public int getLabelResId() {
    return labelResId;
  }

  public StatementType getType() {
    return type;
  }

  /**
   * Forces unread-only and clears both basis dates, so callers wanting a period must set dates
   * afterwards.
   */
  public void applyTo(TradeReportListParam model) {
    model.setStatementType(this.getType());
    model.setUnreadReportOnly(true);
    model.setBasisDateFrom(null);
    model.setBasisDateTo(null);
  }

}
