/*
 * Base for a dialog showing one Position's details. bindPosition fills every view field from
 * position, and onCloseButton dismisses the dialog. showPosition builds a PositionDetailDialog
 * argument bundle carrying the position and passes it to showIfNotShowing. The fields and position
 * are set by the subclass; bindPosition needs all of them non-null.
 */
package app.position;

import android.widget.TextView;

import app.trade.FullScreenWidthDialogFragment;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class PositionDetailBase extends FullScreenWidthDialogFragment {

    protected SymbolNameView symbolView;
    protected TextView buySellTypeView;
    protected NumberTextView quantityView;
    protected NumberTextView orderableQuantityView;
    protected NumberTextView executionRateView;
    protected NumberTextView evaluationRateView;
    protected NumberTextView spotPlView;
    protected NumberTextView positionPlView;
    protected NumberTextView swapAmountView;
    protected NumberTextView approximatePlView;
    protected DateTextView executionDateView;
    protected TextView orderNoView;
    protected NumberTextView requiredMarginView;
    /**
     * Package-private; PositionDetailDialog reads it from the fragment arguments during onCreate.
     */
    Position position;

    protected void onCloseButton() {
        this.dismiss();
    }

    protected void bindPosition() {
        this.symbolView.setSymbol(position.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, position.getBuySellType());
        this.quantityView.setValue(position.getUnExecutedQuantity());
        this.orderableQuantityView.setValue(position.getOrderableQuantity());
        this.executionRateView.setValue(position.getExecutionRate());
        this.evaluationRateView.setValue(TradeDisplayUtils.getEvaluationRate(position));
        this.spotPlView.setValue(position.getSpotPl());
        this.positionPlView.setValue(position.getPositionPl());
        this.swapAmountView.setValue(position.getSwapAmount());
        this.approximatePlView.setValue(position.getApproximatePl());
        this.executionDateView.setDate(position.getExecutionDatetime());
        // The order number combines the contract id and the contract sub-number through
        // formatRange.
        orderNoView.setText(TradeDisplayUtils.formatRange(position.getContractId(), position.getContractSubNo()));
        this.requiredMarginView.setValue(position.getRequiredMarginAmount());
    }

    public void showPosition(Position position) {
        // When isRegistered reports true, the call returns without showing anything.
        if (this.isRegistered()) {
            return;
        }
        // Only the builder's argument bundle is passed on; the position travels in it under the
        // key "position".
        super.showIfNotShowing(PositionDetailDialog.builder()
                .setPosition(position)
                .args());
    }
}
