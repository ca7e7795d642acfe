/*
 * Ties a DatetimePicker to a Date MutableLiveData in both directions. onChanged sets the picker
 * with the active flag off, and onDateChanged writes user picks to the model. twoWay only
 * registers the listener, so observing still needs oneWay.
 */
package app.binding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.Date;

import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;

/**
 * Date+Time
 * 
 *
 */
public class DatetimeBinding extends LiveDataObserver<Date> implements DatetimePicker.DateChangedListener {
	private final DatetimePicker picker;
	private final MutableLiveData<Date> liveData;

	public DatetimeBinding(DatetimePicker control, LifecycleOwner owner, MutableLiveData<Date> liveData) {
		super(owner, liveData);
		this.picker = control;
		this.liveData = liveData;
	}

	@Override
	public void onDateChanged(Date value) {
		// Skips the callback that picker.setDate triggers inside onChanged.
		if (isActive()) {
			liveData.setValue(value);
		}
	}

	public DatetimeBinding oneWay() {
		observe();
		return this;
	}

	public DatetimeBinding twoWay() {
		picker.setOnDateChangedListener(this);
		return this;
	}

	@Override
	public void onChanged(Date value) {
		try {
			setActive(false);
			picker.setDate(value);
		} finally {
			// Restored in finally so that a throwing setDate still lets user changes flow to the
			// model.
			setActive(true);
		}
	}
}
