/*
 * Shows a read-only BigDecimal LiveData in an AppNumberTextView2. Each value onChanged receives
 * goes straight to the view, and oneWay is the only wiring offered.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;

/**
 * Display-only binding for an AppNumberTextView2.
 */
public class DecimalTextBinding extends LiveDataObserver<BigDecimal> {
	private final AppNumberTextView2 display;

	public DecimalTextBinding(AppNumberTextView2 control, LifecycleOwner owner, LiveData<BigDecimal> liveData) {
		super(owner, liveData);
		this.display = control;
	}

	public DecimalTextBinding oneWay() {
		observe();
		return this;
	}

	@Override
	public void onChanged(BigDecimal value) {
		// No active-flag guard is needed, since no listener writes back to the LiveData.
		display.setValue(value);
	}
}
