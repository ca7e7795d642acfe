/*
 * Concrete, instantiable form of the cash summary view. Its three constructors only pass the
 * context, attributes and style to AbstractCashBalanceView.
 */
package telderia;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 資金サマリ表示。実装の受け皿
 */
public class CashBalanceView extends AbstractCashBalanceView {

    public CashBalanceView(Context context) {
        super(context);
    }

    public CashBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashBalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
