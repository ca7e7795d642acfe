/*
 * A quantity picker that inflates trade_order_settlement_target_multi_position_picker_view into
 * itself and binds its edit button, number input, entry background and description. Each
 * constructor registers the view in its own ViewBinderRegistry. On the first onFinishInflate, the
 * layout is inflated and bindAll leads to bindViews. bindViews assigns the four fields and then
 * calls initView. The build factories call onFinishInflate explicitly, because views created in
 * code do not receive it.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import app.trading.widgets.QuantityPickerView;

public final class SettlementTargetMultiPositionPickerView_ extends QuantityPickerView implements ViewFinder, ViewBindable {


	/**
	 * Prevents a second inflation when onFinishInflate is called both by build and by XML
	 * inflation.
	 */
	private boolean inflated = false;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	public SettlementTargetMultiPositionPickerView_(Context context) {
		super(context);
		inject();
	}

	public SettlementTargetMultiPositionPickerView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public SettlementTargetMultiPositionPickerView_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inject();
	}



	/**
	 * The returned view is already inflated and bound, because the factory calls onFinishInflate.
	 */
	public static QuantityPickerView build(Context context) {
		SettlementTargetMultiPositionPickerView_ instance = new SettlementTargetMultiPositionPickerView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static QuantityPickerView build(Context context, AttributeSet attrs) {
		SettlementTargetMultiPositionPickerView_ instance = new SettlementTargetMultiPositionPickerView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static QuantityPickerView build(Context context, AttributeSet attrs,
			int defStyleAttr) {
		SettlementTargetMultiPositionPickerView_ instance = new SettlementTargetMultiPositionPickerView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	private void inject() {
		// The registry swap makes registerBinder record this view in its own registry; the
		// caller's registry is restored afterwards.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(previousInjector);
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// Each field is taken from an id in the inflated layout: pickerButton from editButton,
		// numberInput from numberTextView, backgroundView from quantity_entry_area and
		// descriptionView from quantity_description.
		this.pickerButton = finder.findView(R.id.editButton);
		this.numberInput = finder.findView(R.id.numberTextView);
		this.backgroundView = finder.findView(R.id.quantity_entry_area);
		this.descriptionView = finder.findView(R.id.quantity_description);
		// Called only after all four fields are assigned; a missing id leaves its field null here.
		initView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Unchecked cast: the requested type is trusted, and a mismatch fails at the assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if(!inflated) {
			inflated = true;
			// Inflates into this view before bindAll, so all four ids can be found by findView.
			View.inflate(getContext(), R.layout.trade_order_settlement_target_multi_position_picker_view, this);
			viewInjector.bindAll(this);
		}
		super.onFinishInflate();
	}

}
