/*
 * Maps a RadioGroup's checked id to an Integer MutableLiveData in both directions. The active flag
 * stops the check calls in onChanged from echoing back through onCheckedChanged.
 */
package app.binding;

import android.widget.RadioGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;

public class RadioGroupBinding extends LiveDataObserver<Integer> implements RadioGroup.OnCheckedChangeListener {
	private final RadioGroup group;
	private final MutableLiveData<Integer> liveData;

	public RadioGroupBinding(RadioGroup control, LifecycleOwner owner, MutableLiveData<Integer> liveData) {
		super(owner, liveData);
		this.group = control;
		this.liveData = liveData;
	}

	public RadioGroupBinding oneWay() {
		observe();
		return this;
	}

	public RadioGroupBinding twoWay() {
		group.setOnCheckedChangeListener(this);
		return this;
	}

	@Override
	public void onChanged(Integer value) {
		try {
			setActive(false);
			// Null clears the group. Any other value, such as 5, is unboxed and passed on as
			// check(5).
			if (value == null) {
				group.clearCheck();
			} else {
				group.check(value);
			}
		} finally {
			setActive(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (isActive()) {
			// A cleared group reports -1 here, so the model receives -1, not null.
			liveData.setValue(checkedId);
		}
	}
}
