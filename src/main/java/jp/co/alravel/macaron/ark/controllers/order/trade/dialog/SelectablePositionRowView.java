/*
 * A list row that shows one position's symbol, buy/sell side, execution date, unexecuted and
 * orderable quantities, execution rate, evaluation rate and both profit figures, plus a selection
 * checkbox. The subview fields are read but never assigned in this class, so they must be set
 * before bind is called. bind copies every value from the Position wrapped in a SelectablePosition
 * and then sets the checkbox state from the orderable quantity and the stored selection.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public class SelectablePositionRowView extends LinearLayout {

	protected SymbolNameView symbolView;
	protected TextView buySellTypeView;
	protected DateTextView dateView;
	protected AppNumberTextView2 unExecutedQuantityView;
	protected AppNumberTextView2 orderableQuantityView;
	protected AppNumberTextView2 executionRateView;
	protected AppNumberTextView2 positionValueView;
	protected AppNumberTextView2 spotPlView;
	protected AppNumberTextView2 approximatePlView;

	protected CheckBox checkBox;

	public SelectablePositionRowView(Context context) {
		super(context);
	}

	public SelectablePositionRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void init() {
	}

	/**
	 * Fills each display view from the wrapped Position, then sets the checkbox. The evaluation
	 * rate is computed by TradeDisplayUtils from the whole position rather than read from a single
	 * getter. If a subview field is still null, this throws a NullPointerException.
	 */
	public void bind(SettlementTargetMultiPositionSelectDialogFragment.SelectablePosition selectablePosition) {

		Position position = selectablePosition.getPosition();
		this.symbolView.setSymbol(position.getSymbol());
		TradeDisplayUtils.setBuySellText(this.buySellTypeView, position.getBuySellType());
		this.dateView.setDate(position.getExecutionDatetime());
		this.unExecutedQuantityView.setValue(position.getUnExecutedQuantity());
		this.orderableQuantityView.setValue(position.getOrderableQuantity());
		this.executionRateView.setValue(position.getExecutionRate());
		this.positionValueView.setValue(TradeDisplayUtils.getEvaluationRate(position));
		this.spotPlView.setValue(position.getSpotPl());
		this.approximatePlView.setValue(position.getApproximatePl());

		// 約定可能数量が０であれば仕切り選択できない
		if (DecimalUtils.isZero(position.getOrderableQuantity())) {
			// The row is marked activated so the layout can draw it as locked. The checkbox is
			// also disabled and made non-clickable, so the user cannot tick a zero-quantity
			// position directly.
			this.checkBox.setActivated(true);
			this.checkBox.setEnabled(false);
			this.checkBox.setClickable(false);
			// Forced unchecked whatever the stored selection is. If this changes the box's state,
			// any checked-change listener attached before bind also fires with false.
			this.checkBox.setChecked(false);
		} else {
			this.checkBox.setActivated(false);
			this.checkBox.setEnabled(true);
			this.checkBox.setClickable(true);
			// Rows are recycled, so the box is reset from the model on every bind instead of
			// keeping the state left by a previous item.
			this.checkBox.setChecked(selectablePosition.isSelected());
		}
	}
}
