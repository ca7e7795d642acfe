/*
 * Holds the search criteria for trade reports: a statement type (default DAY), a basis-date range
 * and an unread-only flag (default true). It checks them in validate(). TradeReport.find reads the
 * four values through their getters. validate() collects errors into a ValidationErrorMap keyed by
 * ValidationField; the only check is that From is not after To for the DAY, MONTH and YEAR types.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.StatementType;
import jp.co.alravel.macaron.ark.utils.DateUtils;

import lombok.Data;

import resources.MessageKeys;

/**
 * 帳票検索条件
 */
@Data
public class TradeReportListParam extends BaseModel {

  /** 一意識別子 */
  private static final long serialVersionUID = 4549263093085319583L;

  /** 帳票種別 */
  private StatementType statementType = StatementType.DAY;

  /** 日付(From) */
  private Date basisDateFrom;

  /** 日付(To) */
  private Date basisDateTo;

  /** 未読帳票のみ取得フラグ */
  private boolean unreadReportOnly = true;

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof TradeReportListParam;
  }

  // CHECKSTYLE:OFF AvoidInlineConditionals
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof TradeReportListParam)) {
      return false;
    }
    TradeReportListParam tradeReportListParam = (TradeReportListParam) obj;
    if (!tradeReportListParam.canEqual(this)) {
      return false;
    }
    // All four fields take part, so two parameters with the same dates but different unread flags
    // are unequal.
    if (this.isUnreadReportOnly() != tradeReportListParam.isUnreadReportOnly()) {
      return false;
    }
    StatementType this$statementType = this.getStatementType();
    StatementType other$statementType = tradeReportListParam.getStatementType();
    if (this$statementType == null ? other$statementType != null
        : !this$statementType.equals(other$statementType)) {
      return false;
    }
    Date this$basisDateFrom = this.getBasisDateFrom();
    Date other$basisDateFrom = tradeReportListParam.getBasisDateFrom();
    if (this$basisDateFrom == null ? other$basisDateFrom != null
        : !this$basisDateFrom.equals(other$basisDateFrom)) {
      return false;
    }
    Date this$basisDateTo = this.getBasisDateTo();
    Date other$basisDateTo = tradeReportListParam.getBasisDateTo();
    if (this$basisDateTo == null ? other$basisDateTo != null
        : !this$basisDateTo.equals(other$basisDateTo)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The flag adds 79 when true and 97 when false, and each null field adds 43, all folded in
    // with multiplier 59.
    result = result * 59 + (this.isUnreadReportOnly() ? 79 : 97);
    StatementType $statementType = this.getStatementType();
    result = result * 59 + ($statementType == null ? 43 : $statementType.hashCode());
    Date $basisDateFrom = this.getBasisDateFrom();
    result = result * 59 + ($basisDateFrom == null ? 43 : $basisDateFrom.hashCode());
    Date $basisDateTo = this.getBasisDateTo();
    result = result * 59 + ($basisDateTo == null ? 43 : $basisDateTo.hashCode());
    return result;
  }
  // CHECKSTYLE:ON AvoidInlineConditionals

  @Override
  public String toString() {
    return "TradeReportListParam(statementType=" + this.getStatementType() + ", basisDateFrom="
        + this.getBasisDateFrom() + ", basisDateTo=" + this.getBasisDateTo() + ", unreadReportOnly="
        + this.isUnreadReportOnly() + ")";
  }

  /**
   * 入力チェック
   *
   * @return エラー結果
   */
  public ValidationErrorMap<ValidationField> validate() {

    // If no check fails, an empty map is returned.
    ValidationErrorMap<ValidationField> errors = new ValidationErrorMap<>();

    // Switching on a null enum throws NullPointerException, so statementType must not be null when
    // this runs.
    switch (this.statementType) {
      case DAY:
      case MONTH:
      case YEAR:
        // How a null date is handled is decided inside DateUtils.isAfter. For example, From on the
        // 10th and To on the 5th puts BASIS_DATE_FROM mapped to BASIS_DATE_FROM_RANGE.
        if (DateUtils.isAfter(this.basisDateFrom, this.basisDateTo)) {
          // CHECKSTYLE:OFF MagicNumber
          errors.put(ValidationField.BASIS_DATE_FROM, MessageKeys.BASIS_DATE_FROM_RANGE);
          // CHECKSTYLE:ON MagicNumber
        }
        break;
      // Statement types other than DAY, MONTH and YEAR get no date check and return an empty map.
      default:
        break;
    }

    return errors;
  }

  /**
   * エラーチェック対象となるプロパティを表すenum。
   */
  public enum ValidationField {
    /** 帳票タイプ */
    STATEMENT_TYPE,
    /** 帳票提供期間From */
    BASIS_DATE_FROM,
    /** 帳票提供期間To */
    BASIS_DATE_TO
  }
}
