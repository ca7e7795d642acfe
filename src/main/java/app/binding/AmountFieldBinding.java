/*
 * Keeps a NumberPickerView and a BigDecimal MutableLiveData in step: model values reach the view
 * through onChanged, and text edits reach the model through the watcher. oneWay and twoWay each
 * wire only one direction, so a two-way field calls both.
 */
package app.binding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.utils.EmptyTextWatcher;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;

public class AmountFieldBinding extends LiveDataObserver<BigDecimal> {
	private final NumberPickerView amountField;
	private final MutableLiveData<BigDecimal> liveData;

	public AmountFieldBinding(NumberPickerView control, LifecycleOwner owner, MutableLiveData<BigDecimal> liveData) {
		super(owner, liveData);
		this.amountField = control;
		this.liveData = liveData;
	}

	private final EmptyTextWatcher watcher = new EmptyTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Inactive while onChanged sets the text, so the value is not written back.
			if (isActive()) {
				// Reads the picker's own value, not the changed text s, so the picker decides how
				// the text becomes a BigDecimal.
				liveData.setValue(amountField.getValue());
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
	public void onChanged(BigDecimal value) {
		try {
			setActive(false);
			amountField.setValue(value);
		} finally {
			// In finally so that a throwing setValue cannot leave later edits silently dropped.
			setActive(true);
		}
	}
}
