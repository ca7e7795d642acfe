/*
 * List cell for one execution row that inflates its own layout into itself and fills the inherited
 * ExecutionView fields through a per-instance ViewBinderRegistry. The constructors register the
 * view with that registry. onFinishInflate then inflates the layout and runs bindAll, which calls
 * back into bindViews with this view as the ViewFinder. The inflated flag lets inflate-and-bind
 * run only once, even when build calls onFinishInflate by hand and the framework calls it as well.
 */
package app.executionlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 約定リスト画面のListに表示される約定情報のViewクラスです。
 */
public final class ExecutionCellView extends ExecutionView implements ViewFinder, ViewBindable {
    /** バインダ */
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    /** インフレートしたかどうか */
    private boolean inflated = false;

    /**
     * コンストラクタ <br>
     * @param context コンテキスト
     */
    public ExecutionCellView(Context context) {
        super(context);
        inject();
    }

    /**
     * コンストラクタ <br>
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ExecutionCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    /**
     * バインダを初期化します。
     */
    private void inject() {
        // The static registerBinder runs while this view's own registry is current, and the
        // earlier current registry is put back afterwards, so the global state ends as it was.
        ViewBinderRegistry origBinder = ViewBinderRegistry.swapCurrent(this.viewBinder);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(origBinder);
    }

    /**
     * プログラムで ExecutionCellViewをインスタンス化する場合は、onFinishInflateが呼び出されない。
     * そのためファクトリーメソッドとして使用する。
     * @param context コンテキスト
     * @return ExecutionCellViewのインスタンス
     */
    public static ExecutionView build(Context context) {
        ExecutionCellView view = new ExecutionCellView(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * プログラムで ExecutionCellViewをインスタンス化する場合は、onFinishInflateが呼び出されない。
     * そのためファクトリーメソッドとして使用する。
     * @param context コンテキスト
     * @param attrs 属性
     * @return ExecutionCellViewのインスタンス
     */
    public static ExecutionView build(Context context, AttributeSet attrs) {
        ExecutionCellView view = new ExecutionCellView(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Runs from viewBinder.bindAll after the cell layout is inflated. Each cast must match the
        // widget type behind that id, or a ClassCastException is thrown.
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.buySellTypeView = (TextView) finder.findView(R.id.buy_sell_type);
        this.closeOrderView = (TextView) finder.findView(R.id.is_close_order);
        this.executionQuantityView = (AppNumberTextView2) finder.findView(R.id.execution_quantity);
        this.orderRateView = (NumberTextView) finder.findView(R.id.order_rate);
        this.executionRateView = (NumberTextView) finder.findView(R.id.execution_rate);
        this.executionDateView = (DateTextView) finder.findView(R.id.execution_datetime);
        this.totalPlView = (NumberTextView) finder.findView(R.id.total_pl);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: T is inferred from the caller, so a mismatched widget type only fails
        // where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Without this guard a second call would add the layout's children to this LinearLayout
        // again and rebind.
        if (!this.inflated) {
            this.inflated = true;

            // レイアウトをインフレート
            View.inflate(getContext(), R.layout.execution_list_cell_view, this);

            // Viewのバインド
            this.viewBinder.bindAll(this);
        }

        // The superclass callback runs on every call, including repeated ones.
        super.onFinishInflate();
    }
}
