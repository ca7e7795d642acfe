/*
 * Holds the date range for a trade summary list request, with start and end each kept as separate
 * date and time strings. setFromDate and setToDate split a Date into these two strings through
 * ApiParsingUtils. validate reads the four strings back and reports a start later than the end.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.Date;

import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;
import resources.MessageKeys;

/**
 * 成行約定・建玉・受渡日別損益のサマリ情報一覧の取得パラメータです。
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TradeSummaryListParam extends BaseModel {

	private static final long serialVersionUID = 3803143095248667620L;

	/**
	 * バリデーションエラーとなるフィールドです。
	 */
	public enum ValidationField {
		/** 集計開始日 */
		FROM_DATE,
		/** 集計終了日 */
		TO_DATE;
	}

	/*
	 * フィールド宣言
	 */

	/** 開始日 */
	private String fromYmd;
	/** 開始時刻 */
	private String fromHms;
	/** 終了日 */
	private String toYmd;
	/** 終了時刻 */
	private String toHms;

	/*
	 * フィールド宣言
	 */

	/*
	 * public
	 */

	/**
	 * 開始日時をフィールド {@link #fromYmd}、{@link #fromHms} それぞれに設定します。
	 *
	 * @param fromDate 約定期間(FROM)
	 */
	public void setFromDate(Date fromDate) {
		// A null Date clears both halves, so a date part is never left without its time part.
		this.fromYmd = fromDate != null ? ApiParsingUtils.formatCompactDate(fromDate) : null;
		this.fromHms = fromDate != null ? ApiParsingUtils.formatTime(fromDate) : null;
	}

	/**
	 * 終了日時をフィールド {@link #toYmd}、{@link #toHms} それぞれに設定します。
	 *
	 * @param toDate 約定期間(TO)
	 */
	public void setToDate(Date toDate) {
		this.toYmd = toDate != null ? ApiParsingUtils.formatCompactDate(toDate) : null;
		this.toHms = toDate != null ? ApiParsingUtils.formatTime(toDate) : null;
	}

	/**
	 * バリデーションを実行します。
	 * 
	 * @return エラーマップ
	 */
	public ValidationErrorMap<ValidationField> validate() {

		// An empty map means no error, including when part of the range is missing, because an
		// open range is not checked.
		ValidationErrorMap<ValidationField> map = new ValidationErrorMap<>();

		// 開始日時が終了日時より後でないかチェック
		if (!StringUtils.isNullOrEmpty(this.fromYmd)
				&& !StringUtils.isNullOrEmpty(this.fromHms)
				&& !StringUtils.isNullOrEmpty(this.toYmd)
				&& !StringUtils.isNullOrEmpty(this.toHms)) {
			// Joining date and time lets one string comparison order both; this matches
			// chronological order only when both formats have a fixed width with the largest unit
			// first.
			String fromDateStr = fromYmd + fromHms;
			String toDateStr = toYmd + toHms;
			if (fromDateStr.compareTo(toDateStr) > 0) {
				// The error is attached to FROM_DATE only, with no message arguments.
				map.put(ValidationField.FROM_DATE, MessageKeys.errorFromDateAfterToDate);
			}
		}

		return map;
	}

	/*
	 * public
	 */

}
