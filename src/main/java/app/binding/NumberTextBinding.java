package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Display-only binding for a NumberTextView.
 */
public class NumberTextBinding extends LiveDataObserver<BigDecimal> {
	/**
	 * Display-only, so onChanged sets the value without an echo guard.
	 */
	private final NumberTextView display;

	public NumberTextBinding(NumberTextView control, LifecycleOwner owner, LiveData<BigDecimal> liveData) {
		super(owner, liveData);
		this.display = control;
	}

	/**
	 * The only direction; nothing here writes to the data.
	 */
	public NumberTextBinding oneWay() {
		observe();
		return this;
	}

	@Override
	public void onChanged(BigDecimal value) {
		display.setValue(value);
	}
}
