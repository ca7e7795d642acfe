/*
 * Keeps a BuySellView and a BuySellType LiveData in step. onChanged applies model values to the
 * control, and once twoWay registers this as the view's listener, user changes go back through
 * onBuySellChanged.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import app.trading.widgets.BuySellView;

/**
 * Binds a BuySellView to a BuySellType LiveData.
 */
public class BuySellTypeBinding extends LiveDataObserver<BuySellType> implements BuySellView.OnBuySellChangedListener {

	private final MutableLiveData<BuySellType> liveData;
	private final BuySellView control;

	// 1 way only
	public BuySellTypeBinding(BuySellView control, LifecycleOwner owner, LiveData<BuySellType> liveData) {
		super(owner, liveData);
		this.control = control;
		// There is no writable LiveData to keep, so liveData stays null and only the oneWay path
		// fits this constructor.
		this.liveData = null;
	}

	// 2 way
	public BuySellTypeBinding(BuySellView control, LifecycleOwner owner, MutableLiveData<BuySellType> liveData) {
		super(owner, liveData);
		this.control = control;
		this.liveData = liveData;
	}

	@Override
	public void onBuySellChanged(BuySellType value) {
		// False while onChanged is setting the control, so that change is not written back.
		if (isActive()) {
			liveData.setValue(value);
		}
	}

	public BuySellTypeBinding oneWay() {
		observe();
		return this;
	}

	public BuySellTypeBinding twoWay() {
		this.control.setListener(this);
		return this;
	}

	@Override
	public void onChanged(BuySellType value) {
		try {
			setActive(false);
			control.setBuySellType(value);
		} finally {
			setActive(true);
		}
	}
}
