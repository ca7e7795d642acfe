/*
 * Immutable value pairing an effective-period type with an optional date and time; equality,
 * hashing and the string form cover both fields, and both shorter constructors delegate to the
 * two-argument one.
 */
package jp.co.alravel.macaron.ark.models;

import java.io.Serializable;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class EffectivePeriod implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -3402585201643737408L;

	private final EffectivePeriodType type;
	private final Date dateTime;

	/**
	 * コンストラクタです。
	 *
	 * @param dateTime 指定日時
	 */
	public EffectivePeriod(Date dateTime) {
		// Supplying only a date implies the SELECTED_DATE type.
		this(EffectivePeriodType.SELECTED_DATE, dateTime);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param type 有効期限種別
	 */
	public EffectivePeriod(EffectivePeriodType type) {
		// The date stays null when only a type is given.
		this(type, null);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param type 有効期限種別
	 * @param dateTime 指定日時
	 */
	public EffectivePeriod(EffectivePeriodType type, Date dateTime) {
		this.type = type;
		this.dateTime = dateTime;
	}

}
