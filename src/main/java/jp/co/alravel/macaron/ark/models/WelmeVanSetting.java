/*
 * Settings with an importance level, an integer timing and an active flag; get loads them and
 * update writes this instance back through the store from the ServiceContainer singleton, while
 * validate collects field errors into a map keyed by ValidationField.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.enums.WelmeVanImportanceType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import resources.MessageKeys;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class WelmeVanSetting extends BaseModel {

	public static final int MAX_TIMING = 99;
	public static final int MIN_TIMING = 5;

	private static final long serialVersionUID = -4249317493684537231L;

	public enum ValidationField {
		IMPORTANCE,
		TIMING
	}

	private WelmeVanImportanceType importance;
	private int timing;
	private boolean active;

	public static WelmeVanSetting get() {
		return ServiceContainer.getInstance().getMarketCache().fetchSetting();
	}

	public void update() {
		ServiceContainer.getInstance().getMarketCache().updateSetting(this);
	}

	public ValidationErrorMap<ValidationField> validate() {
		ValidationErrorMap<ValidationField> errors = new ValidationErrorMap<>();

		// Importance is required only while active: an inactive setting with null importance
		// yields an empty map, and an active one gets IMPORTANCE_REQUIRED.
		if (importance == null && active) {
			errors.put(ValidationField.IMPORTANCE, MessageKeys.IMPORTANCE_REQUIRED);
		}

		return errors;
	}
}
