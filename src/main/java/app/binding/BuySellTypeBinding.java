package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.l_2;
import androidx.lifecycle.r_2;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.viewbinding.LiveDataObserver;
import app.trading.widgets.BuySellView;

/**
 * Binds a BuySellView to a BuySellType LiveData.
 */
public class BuySellTypeBinding extends LiveDataObserver<BuySellType> implements BuySellView.OnBuySellChangedListener {

	private final r_2<BuySellType> liveData;
	private final BuySellView control;

	// 1 way only
	public BuySellTypeBinding(BuySellView control, l_2 owner, LiveData<BuySellType> liveData) {
		super(owner, liveData);
		this.control = control;
		// liveData stays null, so only oneWay() applies to an instance built here.
		this.liveData = null;
	}

	// 2 way
	public BuySellTypeBinding(BuySellView control, l_2 owner, r_2<BuySellType> liveData) {
		super(owner, liveData);
		this.control = control;
		this.liveData = liveData;
	}

	@Override
	public void onBuySellChanged(BuySellType value) {
		// False while updateView is setting the control, so that change is not written back.
		if (isActive()) {
			liveData.p(value);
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
	public void updateView(BuySellType value) {
		try {
			setActive(false);
			control.setBuySellType(value);
		} finally {
			// In finally, so a throwing setter cannot leave the binding inactive.
			setActive(true);
		}
	}
}
