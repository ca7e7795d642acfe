/*
 * Keeps an ExecutionConditionView and an ExecutionConditionType LiveData in step. onChanged pushes
 * model values into the view with the active flag cleared. After twoWay registers this as the
 * view's listener, onConditionChanged writes user choices back while the flag is set.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import app.trading.widgets.ExecutionConditionView;

public class ExecutionConditionBinding extends LiveDataObserver<ExecutionConditionType>
		implements ExecutionConditionView.OnConditionChangedListener {
	private final ExecutionConditionView control;
	private final MutableLiveData<ExecutionConditionType> liveData;

	public ExecutionConditionBinding(ExecutionConditionView control, LifecycleOwner owner,
			LiveData<ExecutionConditionType> liveData) {
		super(owner, liveData);
		this.control = control;
		// A read-only LiveData gives nothing to write to, so liveData stays null and only oneWay
		// fits this constructor.
		this.liveData = null;
	}

	/**
	 * Chosen by overload resolution when the argument's static type is MutableLiveData.
	 */
	public ExecutionConditionBinding(ExecutionConditionView control, LifecycleOwner owner,
			MutableLiveData<ExecutionConditionType> liveData) {
		super(owner, liveData);
		this.control = control;
		this.liveData = liveData;
	}

	@Override
	public void onConditionChanged(ExecutionConditionType value) {
		// Inactive during onChanged, so setting the control does not echo the value back.
		if (isActive()) {
			liveData.setValue(value);
		}
	}

	public ExecutionConditionBinding oneWay() {
		observe();
		return this;
	}

	public ExecutionConditionBinding twoWay() {
		this.control.setListener(this);
		return this;
	}

	@Override
	public void onChanged(ExecutionConditionType value) {
		try {
			setActive(false);
			control.setValue(value);
		} finally {
			// In finally so that a throwing setValue cannot leave the guard stuck off.
			setActive(true);
		}
	}

}
