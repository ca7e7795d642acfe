/*
 * Base view for a two-column position summary. setSummaries writes the right argument's data into
 * the left-column views and the left argument's into the right-column views. Quantities depend on
 * login state, while average rate and P/L are always shown. The protected views are not assigned
 * here and must be bound before use.
 */
package telderia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * ポジションサマリ表示。２列で表示するタイプ
 *
 */
public abstract class AbstractQualeLinView extends LinearLayout {

    protected NumberTextView leftAverageRateView;
    protected NumberTextView leftPlView;
    protected NumberTextView rightAverageRateView;
    protected NumberTextView rightPlView;
    protected AppNumberTextView2 leftQuantityView;
    protected AppNumberTextView2 rightQuantityView;


    public AbstractQualeLinView(Context context) {
        super(context);
    }

    public AbstractQualeLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractQualeLinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the quantity and average rate views lose auto colouring; the two P/L views keep it.
     */
    protected void disableAutoColor() {
        leftQuantityView.setAutoColorEnabled(false);
        leftAverageRateView.setAutoColorEnabled(false);
        rightQuantityView.setAutoColorEnabled(false);
        rightAverageRateView.setAutoColorEnabled(false);
    }

    /**
     * 画面項目に対して設定します。
     *
     * @param left  右列に表示するサマリ
     * @param right 左列に表示するサマリ
     */
    public void setSummaries(QualeLin left, QualeLin right) {
        Symbol symbol = Property.getDefaultOrderSymbol();
        if (Session.getInstance().isLogin()) {
            // A null or zero quantity shows the symbol's scaled zero. BigDecimal.equals compares
            // scale too, so a value of 0.00 fails the check and is shown as it stands.
            if (right.getTotalQuantity() == null || right.getTotalQuantity().equals(BigDecimal.ZERO)) {
                leftQuantityView.setValue(symbol.getQuantity().SCALED_ZERO);
            } else {
                leftQuantityView.setValue(right.getTotalQuantity());
            }
        } else {
            // Logged out, only the quantity is cleared; the rate and P/L below are still filled
            // from the summary.
            leftQuantityView.setValue((BigDecimal) null);
        }
        leftAverageRateView.setValue(right.getAverageExecutionRate());
        leftPlView.setValue(right.getPositionPl());
        if (Session.getInstance().isLogin()) {
            // The right column mirrors the rule above, using the left summary.
            if (left.getTotalQuantity() == null || left.getTotalQuantity().equals(BigDecimal.ZERO)) {
                rightQuantityView.setValue(symbol.getQuantity().SCALED_ZERO);
            } else {
                rightQuantityView.setValue(left.getTotalQuantity());
            }
        } else {
            rightQuantityView.setValue((BigDecimal) null);
        }
        rightAverageRateView.setValue(left.getAverageExecutionRate());
        rightPlView.setValue(left.getPositionPl());
    }

}
