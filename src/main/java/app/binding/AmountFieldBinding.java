package app.binding;

import androidx.lifecycle.l_2;
import androidx.lifecycle.r_2;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.utils.EmptyTextWatcher;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;

public class AmountFieldBinding extends LiveDataObserver<BigDecimal> {
	private final NumberPickerView amountField;
	private final r_2<BigDecimal> liveData;

	public AmountFieldBinding(NumberPickerView control, l_2 owner, r_2<BigDecimal> liveData) {
		super(owner, liveData);
		this.amountField = control;
		this.liveData = liveData;
	}

	/**
	 * Reads getValue() from the field instead of the raw text, on every text change.
	 */
	private final EmptyTextWatcher watcher = new EmptyTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Inactive while updateView sets the text, so the value is not written back.
			if (isActive()) {
				liveData.p(amountField.getValue());
			}
		}
	};

	public AmountFieldBinding oneWay() {
		observe();
		return this;
	}

	public AmountFieldBinding twoWay() {
		amountField.addTextChangedListener(watcher);
		return this;
	}

	@Override
	public void updateView(BigDecimal value) {
		try {
			setActive(false);
			// setActive(false) holds for the whole update, whatever the number of text events.
			amountField.setValue(value);
		} finally {
			setActive(true);
		}
	}
}
