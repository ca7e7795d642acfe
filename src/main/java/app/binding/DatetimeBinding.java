package app.binding;

import androidx.lifecycle.l_2;
import androidx.lifecycle.r_2;

import java.util.Date;

import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;

/**
 * Date+Time
 * 
 *
 */
public class DatetimeBinding extends LiveDataObserver<Date> implements DatetimePicker.OnDateChangedListener {
	private final DatetimePicker picker;
	private final r_2<Date> liveData;

	public DatetimeBinding(DatetimePicker control, l_2 owner, r_2<Date> liveData) {
		super(owner, liveData);
		this.picker = control;
		this.liveData = liveData;
	}

	@Override
	public void onDateChanged(Date value) {
		// Skips the callback that picker.setDate triggers inside updateView.
		if (isActive()) {
			liveData.p(value);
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
	public void updateView(Date value) {
		try {
			// Suppresses onDateChanged while the data value is shown.
			setActive(false);
			picker.setDate(value);
		} finally {
			setActive(true);
		}
	}
}
