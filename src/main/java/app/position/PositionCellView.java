/*
 * A list row that displays one Position. bind copies the symbol, buy/sell side, execution time,
 * quantities, rates and P/L into child views, then shows or hides the divider. The view fields are
 * never assigned here, so a subclass such as InflatingPositionCellView must fill them before bind
 * is called; otherwise bind throws NullPointerException.
 */
package app.position;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class PositionCellView extends LinearLayout {

    protected SymbolNameView symbolView;
    protected TextView buySellTypeView;
    protected DateTextView executionDateView;
    protected NumberTextView quantityView;
    protected NumberTextView orderableQuantityView;
    protected NumberTextView executionRateView;
    protected NumberTextView evaluationRateView;
    protected NumberTextView spotPlView;
    protected NumberTextView totalPlView;
    protected View divider;

    public PositionCellView(Context context) {
        super(context);
    }

    public PositionCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Position position, boolean showDivider) {
        this.symbolView.setSymbol(position.getSymbol());
        TradeDisplayUtils.setBuySellText(this.buySellTypeView, position.getBuySellType());
        this.executionDateView.setDate(position.getExecutionDatetime());
        // The quantity column shows the unexecuted quantity; the orderable quantity goes to its
        // own view next.
        this.quantityView.setValue(position.getUnExecutedQuantity());
        this.orderableQuantityView.setValue(position.getOrderableQuantity());
        this.executionRateView.setValue(position.getExecutionRate());
        // The evaluation rate is computed from the whole position by TradeDisplayUtils rather than
        // read from a getter.
        this.evaluationRateView.setValue(TradeDisplayUtils.getEvaluationRate(position));
        this.spotPlView.setValue(position.getSpotPl());
        this.totalPlView.setValue(position.getApproximatePl());
        if (showDivider) {
            this.divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's layout space, so the row's size does
            // not change with or without it.
            this.divider.setVisibility(View.INVISIBLE);
        }
    }
}
