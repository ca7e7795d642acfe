/*
 * Holds the four-way split chart settings as an editable copy of the values stored in Property.
 * These are the per-chart symbols and bar intervals, a common symbol and interval, whether to use
 * the common symbol, and the Bid/Ask type. Each field is seeded from Property when an instance is
 * created, and saveData writes every field back, so edits made through the Lombok setters stay
 * local until saveData is called. The generated equals and hashCode compare only these fields, not
 * BaseModel's.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;

import lombok.Data;
import lombok.EqualsAndHashCode;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * 4分割チャートの設定(シンボル, 足種など)を保持するためのデータクラスです
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QuadChartSettingData extends BaseModel {

    /**
     * チャート1のシンボル
     */
    private Symbol chart1Symbol = Property.getChart1Symbol();

    /**
     * チャート2のシンボル
     */
    private Symbol chart2Symbol = Property.getChart2Symbol();

    /**
     * チャート3のシンボル
     */
    private Symbol chart3Symbol = Property.getChart3Symbol();

    /**
     * チャート4のシンボル
     */
    private Symbol chart4Symbol = Property.getChart4Symbol();

    /**
     * 共通シンボル
     */
    private Symbol commonSymbol = Property.getChartCommonSymbol();

    /**
     * チャート1の足種
     */
    private Interval chart1BarType = Property.getChart1BarType();

    /**
     * チャート2の足種
     */
    private Interval chart2BarType = Property.getChart2BarType();

    /**
     * チャート3の足種
     */
    private Interval chart3BarType = Property.getChart3BarType();

    /**
     * チャート4の足種
     */
    private Interval chart4BarType = Property.getChart4BarType();

    /**
     * 共通の足種
     */
    private Interval commonBarType = Property.getChartCommonBarType();

    /**
     * 共通シンボルを使うか
     */
    private boolean useCommonSymbol = Property.isChartUseCommonSymbol();

    /**
     * Bid/Ask種別
     */
    private BidAskType bidAskType = Property.getChartCommonBidAskType();

    /**
     * データを保存します
     */
    public void saveData() {
        // Writes all twelve fields back in one pass, so values loaded at construction and left
        // unedited are stored again alongside the changed ones.
        Property.setChart1Symbol(this.chart1Symbol);
        Property.setChart2Symbol(this.chart2Symbol);
        Property.setChart3Symbol(this.chart3Symbol);
        Property.setChart4Symbol(this.chart4Symbol);

        // The common symbol is stored whatever useCommonSymbol holds, so per-chart and common
        // values both survive switching the flag.
        Property.setChartCommonSymbol(this.commonSymbol);

        Property.setChart1BarType(this.chart1BarType);
        Property.setChart2BarType(this.chart2BarType);
        Property.setChart3BarType(this.chart3BarType);
        Property.setChart4BarType(this.chart4BarType);
        Property.setChartCommonBarType(this.commonBarType);

        Property.setChartUseCommonSymbol(this.useCommonSymbol);
        Property.setChartCommonBidAskType(this.bidAskType);
    }

}
