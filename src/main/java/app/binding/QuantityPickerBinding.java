package app.binding;

import androidx.lifecycle.l_2;
import androidx.lifecycle.r_2;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.utils.EmptyTextWatcher;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;

public class QuantityPickerBinding extends LiveDataObserver<BigDecimal> {
	private final SymbolQuantityView picker;
	private final r_2<BigDecimal> liveData;

	public QuantityPickerBinding(SymbolQuantityView control, l_2 owner, r_2<BigDecimal> liveData) {
		super(owner, liveData);
		this.picker = control;
		this.liveData = liveData;
	}

	/**
	 * Fires on the inner picker's text but reads the value from the outer view.
	 */
	private final EmptyTextWatcher watcher = new EmptyTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isActive()) {
				liveData.p(picker.getValue());
			}
		}
	};

	public QuantityPickerBinding oneWay() {
		observe();
		return this;
	}

	public QuantityPickerBinding twoWay() {
		// The listener goes on the inner quantity picker, not on the outer view.
		picker.getQuantityPicker().addTextChangedListener(watcher);
		return this;
	}

	@Override
	public void updateView(BigDecimal value) {
		// Inactive while setting, so the watcher does not write the value back.
		try {
			setActive(false);
			picker.setValue(value);
		} finally {
			setActive(true);
		}
	}
}
