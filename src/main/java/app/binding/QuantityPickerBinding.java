/*
 * Binds a SymbolQuantityView to a BigDecimal MutableLiveData. onChanged sets the view with the
 * active flag off, and a text watcher on the inner quantity picker writes the view's value back
 * while the flag is set. Two-way binding needs both oneWay and twoWay.
 */
package app.binding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.utils.EmptyTextWatcher;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;

public class QuantityPickerBinding extends LiveDataObserver<BigDecimal> {
	private final SymbolQuantityView picker;
	private final MutableLiveData<BigDecimal> liveData;

	public QuantityPickerBinding(SymbolQuantityView control, LifecycleOwner owner, MutableLiveData<BigDecimal> liveData) {
		super(owner, liveData);
		this.picker = control;
		this.liveData = liveData;
	}

	private final EmptyTextWatcher watcher = new EmptyTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isActive()) {
				// Reads the outer view's value rather than the changed text, so the view's own
				// parsing decides the result.
				liveData.setValue(picker.getValue());
			}
		}
	};

	public QuantityPickerBinding oneWay() {
		observe();
		return this;
	}

	public QuantityPickerBinding twoWay() {
		picker.getQuantityPicker().addTextChangedListener(watcher);
		return this;
	}

	@Override
	public void onChanged(BigDecimal value) {
		try {
			setActive(false);
			picker.setValue(value);
		} finally {
			setActive(true);
		}
	}
}
