/*
 * Turns a code-built or XML-built row view into a ready-to-bind cell by inflating the row layout
 * into itself and then filling the seven display fields inherited from QualeLinView, which
 * bindSummary reads. Each constructor registers the instance with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged,
 * which looks each child up through internalFindViewById. The build factories call onFinishInflate
 * themselves, so a cell created in code is bound before it is returned.
 */
package app.qualelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 注文のポジション集計情報の表示用カスタムビュー。
 * 
 * <ul>
 * <li>{@link #bindSummary(QualeLin)} - ポジション集計情報の表示を更新</li>
 * </ul>
 */
public final class QualeLinCellView extends QualeLinView implements
        HasViews, OnViewChangedListener {

    /**
     * コンストラクタ
     * <p>
     * xmlファイルからビューを生成する場合に使用します。
     * 
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public QualeLinCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration has to happen in the constructor, before onFinishInflate fires
        // viewInjector; otherwise onViewChanged would never be called and the display fields would
        // stay null.
        inject();
    }

    /**
     * Guards the inflation so the layout is added only once, even if onFinishInflate runs both
     * from build and again from the framework.
     */
    private boolean inflated = false;

    /**
     * コンストラクタ
     * <p>
     * 独自でビューを生成する場合に使用します。
     * 
     * @param context コンテキスト
     */
    public QualeLinCellView(Context context) {
        super(context);
        inject();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs only after the row layout has been inflated into this view; an id absent from that
        // layout yields null, and bindSummary would then fail on that field.
        this.symbolView = finder.internalFindViewById(R.id.symbol_view);
        this.buySellLabel = finder.internalFindViewById(R.id.buy_sell_label);
        this.quantityView = finder.internalFindViewById(R.id.quantity);
        this.averageExecutionRateView = finder.internalFindViewById(R.id.average_execution_rate);
        this.evaluationRateView = finder.internalFindViewById(R.id.evaluation_rate);
        this.spotPlView = finder.internalFindViewById(R.id.spot_pl);
        this.totalPlView = finder.internalFindViewById(R.id.total_pl);
    }

    /*
     * =================================================================================
     * Builder
     */

    /**
     * このビューのインスタンスを生成して返します。
     * 
     * @param context コンテキスト
     * @return このクラスのインスタンス
     */
    public static QualeLinView build(Context context) {
        QualeLinCellView view = new QualeLinCellView(context);
        // Called by hand because nothing else finishes inflation for a view constructed in code;
        // this inflates the layout and binds the children before the view is handed out.
        view.onFinishInflate();
        return view;
    }

    /**
     * このビューのインスタンスを生成して返します。
     * 
     * @param context コンテキスト
     * @param attrs 属性セット
     * @return このクラスのインスタンス
     */
    public static QualeLinView build(Context context, AttributeSet attrs) {
        QualeLinCellView view = new QualeLinCellView(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // Checked before inflating so a second call only reaches super.onFinishInflate.
        if (!inflated) {
            inflated = true;

            // レイアウトXMLを展開
            View.inflate(getContext(),
                    R.layout.position_qualelin_cell_view,
                    this);

            // Must follow the inflate call so the children exist when onViewChanged looks them up.
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /*
     * =================================================================================
     * Injector
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    // このビューを自身の通知先として登録する
    private void inject() {
        // The previous notifier is swapped out so the static register call adds this view to
        // viewInjector. Restoring the original afterwards keeps other registrations going to their
        // own notifier.
        OnViewChangedNotifier orig = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(orig);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own subtree.
        return (T)this.findViewById(id);
    }
}
