/*
 * Represents one trade report entry: its read state and the text shown for it, a title, a basis
 * date with its string form, and a statement type. Static find methods ask the report list DAO for
 * a paged list filtered by type, date range and unread flag. The instance method asks the PDF DAO
 * for this report's URL. Both DAOs are taken from the ServiceContainer once, when the class is
 * initialised, and kept in static fields.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.TradeReportListDao;
import app.dao.TradeReportDao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.StatementType;

import lombok.Data;

/**
 * トレードレポートの情報を表すクラス
 *
 */
@Data
public class TradeReport extends BaseModel {

  /** 帳票リストサービス */
  private static TradeReportListDao reportService = ServiceContainer.getInstance().getTradeReportListDao();

  /** PDFサービス */
  private static TradeReportDao pdfService = ServiceContainer.getInstance().getTradeReportPdfDao();

  /** 既読フラグ */
  private boolean read;

  /** 既読表現 */
  private String readString;

  /** 表示タイトル */
  private String title;

  /** 日付 */
  private Date basisDate;

  /** 帳票種別 */
  private StatementType statementType;

  /** 日付(文字列表現) */
  private String originalBasisDate;

  /**
   * 帳票データを取得する。
   *
   * @param type 帳票種別
   * @param dateFrom 開始日付
   * @param dateTo 終了日付
   * @param unreadOnly 未読フラグ
   * @return 帳票リスト
   */
  public static PagingResponse<TradeReport> find(StatementType type, Date dateFrom, Date dateTo,
      boolean unreadOnly) {
    // Passes the criteria straight to the DAO without checking them here, so null dates reach the
    // DAO unchanged.
    return TradeReport.reportService.fetchReports(type, dateFrom, dateTo, unreadOnly);
  }

  /**
   * 帳票データを取得する。
   *
   * @param searchParam 検索条件
   * @return 帳票リスト
   */
  public static PagingResponse<TradeReport> find(TradeReportListParam searchParam) {
    // Unpacks the search parameter into the four-argument find. searchParam must not be null, and
    // this method does not call its validate().
    return TradeReport.find(searchParam.getStatementType(), searchParam.getBasisDateFrom(),
        searchParam.getBasisDateTo(), searchParam.isUnreadReportOnly());
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof TradeReport;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof TradeReport)) {
      return false;
    }
    TradeReport tradeReport = (TradeReport) obj;
    if (!tradeReport.canEqual(this)) {
      return false;
    }
    // Every field takes part, including both the Date and its string form, so two entries
    // differing only in readString are unequal.
    if (this.isRead() != tradeReport.isRead()) {
      return false;
    }
    String this$readString = this.getReadString();
    String other$readString = tradeReport.getReadString();
    if (this$readString == null ? other$readString != null
        : !this$readString.equals(other$readString)) {
      return false;
    }
    String this$title = this.getTitle();
    String other$title = tradeReport.getTitle();
    if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
      return false;
    }
    Date this$basisDate = this.getBasisDate();
    Date other$basisDate = tradeReport.getBasisDate();
    if (this$basisDate == null ? other$basisDate != null : !this$basisDate.equals(other$basisDate)) {
      return false;
    }
    StatementType this$statementType = this.getStatementType();
    StatementType other$statementType = tradeReport.getStatementType();
    if (this$statementType == null ? other$statementType != null
        : !this$statementType.equals(other$statementType)) {
      return false;
    }
    String this$originalBasisDate = this.getOriginalBasisDate();
    String other$originalBasisDate = tradeReport.getOriginalBasisDate();
    if (this$originalBasisDate == null ? other$originalBasisDate != null
        : !this$originalBasisDate.equals(other$originalBasisDate)) {
      return false;
    }
    return true;
  }

  /**
   * PDFのURL文字列を取得する。
   *
   * @return PDFのURL文字列
   */
  public String findSsoPdf() {
    // Hands the whole report to the PDF DAO, which returns the URL as a String.
    return TradeReport.pdfService.fetchReportUrl(this);
  }

  // CHECKSTYLE:OFF AvoidInlineConditionals
  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1 and folds in each field with multiplier 59. read adds 79 when true and 97 when
    // false, and each null field adds 43.
    result = result * 59 + (this.isRead() ? 79 : 97);
    String $readString = this.getReadString();
    result = result * 59 + ($readString == null ? 43 : $readString.hashCode());
    String $title = this.getTitle();
    result = result * 59 + ($title == null ? 43 : $title.hashCode());
    Date $basisDate = this.getBasisDate();
    result = result * 59 + ($basisDate == null ? 43 : $basisDate.hashCode());
    StatementType $statementType = this.getStatementType();
    result = result * 59 + ($statementType == null ? 43 : $statementType.hashCode());
    String $originalBasisDate = this.getOriginalBasisDate();
    result =
        result * 59 + ($originalBasisDate == null ? 43 : $originalBasisDate.hashCode());
    return result;
  }
  // CHECKSTYLE:ON AvoidInlineConditionals

  @Override
  public String toString() {
    // Unlike equals and hashCode, this also includes the output of BaseModel's toString.
    return "TradeReport(super=" + super.toString() + ", read=" + this.isRead() + ", readString="
        + this.getReadString() + ", title=" + this.getTitle() + ", basisDate=" + this.getBasisDate()
        + ", statementType=" + this.getStatementType() + ", originalBasisDate="
        + this.getOriginalBasisDate() + ")";
  }

}
