package app.qualelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文のポジション集計情報の表示用カスタムビュー。
 */
public class QualeLinView extends LinearLayout {

    /** 通貨ペア */
    protected SymbolNameView symbolView;
    /** 注文タイプ [買/売] */
    protected TextView buySellLabel;
    /** 注文数量 */
    protected NumberTextView quantityView;
    /** 平均約定レート */
    protected NumberTextView averageExecutionRateView;
    /** 評価レート */
    protected NumberTextView evaluationRateView;
    /** 現物損益 */
    protected NumberTextView spotPlView;
    /** 概算損益 */
    protected NumberTextView totalPlView;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public QualeLinView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     * 
     * @param context
     * @param attrs
     */
    public QualeLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ポジション集計情報の表示を更新します。
     * 
     * @param s 注文ポジション集計情報
     */
    public void bindSummary(QualeLin s) {
        // Every view field must already be assigned before this runs. This class never assigns
        // them itself, so it relies on a subclass such as QualeLinCellView having bound
        // them; s must be non-null.
        this.symbolView.setSymbol(s.getSymbol());
        TradeDisplayUtils.setBuySellText(this.buySellLabel, s.getBuySellType());
        // The quantity column shows the unexecuted quantity of the summary.
        this.quantityView.setValue(s.getUnExecutedQuantity());
        this.averageExecutionRateView.setValue(s.getAverageExecutionRate());
        // The evaluation rate is derived from the whole summary rather than read from a single
        // getter.
        this.evaluationRateView.setValue(TradeDisplayUtils.getEvaluationRate(s));
        this.spotPlView.setValue(s.getSpotPl());
        this.totalPlView.setValue(s.getApproximatePl());
    }

}
