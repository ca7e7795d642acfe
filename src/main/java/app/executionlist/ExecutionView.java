/*
 * Row view base that holds the widget references for one execution and copies an Execution's
 * values into them. The fields start null. A subclass such as ExecutionCellView must bind them
 * after inflating its layout and before bindExecution is called, or the first setter throws a
 * NullPointerException.
 */
package app.executionlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Execution;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 約定リスト画面のListに表示される約定情報のViewクラスです。
 */
public class ExecutionView extends LinearLayout {
    /** 銘柄名 */
    protected SymbolNameView symbolView;
    /** 売買区分 */
    protected TextView buySellTypeView;
    /** 決済注文 */
    protected TextView closeOrderView;
    /** 約定数量 */
    protected AppNumberTextView2 executionQuantityView;
    /** 発注単価 */
    protected NumberTextView orderRateView;
    /** 約定レート */
    protected NumberTextView executionRateView;
    /** 合計損益 */
    protected NumberTextView totalPlView;
    /** 約定日時 */
    protected DateTextView executionDateView;

    /**
     * コンストラクタ <br>
     * @param context コンテキスト
     */
    public ExecutionView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ <br>
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ExecutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 約定情報をバインドします。<br>
     * @param execution 約定履歴情報
     */
    public void bindExecution(Execution execution) {
        // Every value comes from the Execution alone. Unlike the detail dialog, no Order lookup is
        // involved, so the row is filled in one synchronous pass.
        symbolView.setSymbol(execution.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, execution.getBuySellType());
        // The action label depends on both the ex-order and close-order flags and is resolved with
        // this view's context.
        closeOrderView.setText(TradeDisplayUtils
                .getOrderActionText(getContext(), execution.isExOrder(), execution.isCloseOrder()));
        executionQuantityView.setValue(execution.getExecutionQuantity());
        orderRateView.setValue(execution.getOrderRate());
        executionRateView.setValue(execution.getExecutionRate());
        totalPlView.setValue(execution.getTotalPl());
        executionDateView.setDate(execution.getExecutionDatetime());
    }
}
