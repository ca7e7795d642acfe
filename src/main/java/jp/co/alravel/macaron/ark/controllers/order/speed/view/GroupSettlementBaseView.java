/*
 * Holds the group settlement buttons and turns clicks on the buy, sell and symbol buttons into
 * calls on a GroupSettlementListener. It also passes its enabled state down to its children. The
 * subclass GroupSettlementView_ attaches the click handlers, and each handler forwards to
 * dispatchSettlementClick.
 */
package jp.co.alravel.macaron.ark.controllers.order.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

public class GroupSettlementBaseView extends LinearLayout {
    private GroupSettlementListener listener;

    public GroupSettlementBaseView(Context context) {
        super(context);
    }

    public GroupSettlementBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupSettlementBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupSettlementBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Chooses the callback by the clicked view's ID. The click is dropped when no listener is set
     * or when the ID matches none of the three buttons.
     */
    protected void dispatchSettlementClick(View view) {
        if (listener == null) {
            return;
        }

        int id = view.getId();
        if (id != R.id.buy_position_group_settlement_button) {
            if (id != R.id.sell_position_group_settlement_button) {
                if (id == R.id.symbol_position_group_settlement_button) {
                    listener.onSymbolSettlement();
                }
            } else {
                listener.onSellSettlement();
            }
        } else {
            listener.onBuySettlement();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are set here; deeper descendants change only if a child passes the
        // call on itself.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void setGroupSettlementViewListener(GroupSettlementListener listener) {
        this.listener = listener;
    }

    public interface GroupSettlementListener {
        void onSellSettlement();

        void onSymbolSettlement();

        void onBuySettlement();
    }
}
