/*
 * Base for the four-chart screen: subclasses fill the view fields, and this class turns the stored
 * Property settings into chart subscriptions, title labels and legend colours. initQuadCharts must
 * run after the fields are bound: it applies the chart settings, builds the legend arrays, then
 * refreshes labels and colours, both of which read those arrays. The settings dialog records
 * whether the screen pushed in it reports kind zero, and on dismissal passes that flag to
 * resumeCharts. Labels are refreshed again each time the screen becomes visible.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.Arrays;
import java.util.List;

import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriberParam;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class QuadChartBaseFragment extends BaseChartFragment {
    protected TextView legendText1;
    protected View legendBar1;
    protected TextView legendText2;
    protected View legendBar2;
    protected TextView legendText3;
    protected View legendBar3;
    protected TextView bidAskTextView;
    protected PharosChartView chart1;
    protected SymbolNameView chart1Label;
    protected TextView chart1Legend1;
    protected TextView chart1Legend2;
    protected TextView chart1Legend3;
    protected TextView chart1Shim;
    protected PharosChartView chart2;
    protected SymbolNameView chart2Label;
    protected TextView chart2Legend1;
    protected TextView chart2Legend2;
    protected TextView chart2Legend3;
    protected TextView chart2Shim;
    protected PharosChartView chart3;
    protected SymbolNameView chart3Label;
    protected TextView chart3Legend1;
    protected TextView chart3Legend2;
    protected TextView chart3Legend3;
    protected TextView chart3Shim;
    protected PharosChartView chart4;
    protected SymbolNameView chart4Label;
    protected TextView chart4Legend1;
    protected TextView chart4Legend2;
    protected TextView chart4Legend3;
    protected TextView chart4Shim;
    protected ConnectionStatusView statusBarView;
    /**
     * The legend and bar arrays are built in initQuadCharts and stay null until then; index i of
     * legendTexts pairs with index i of legendBars.
     */
    protected TextView[] legendTexts;
    protected View[] legendBars;
    protected TextView[] chart1Legends;
    protected TextView[] chart2Legends;
    protected TextView[] chart3Legends;
    protected TextView[] chart4Legends;
    /**
     * Reset to false before the settings dialog opens, set by the dialog's screen listener, and
     * read when the dialog is dismissed.
     */
    private boolean chartSettingChanged;

    private BaseScreenDialog createQuadChartSettingDialog() {
        // The dialog is looked up by a fixed tag, and both listeners are set again on each call.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "quad_chart_setting_dialog");
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost manager, DialogHost dialog, TaggedValue taggedObject) {
                super.onScreenPushed(manager, dialog, taggedObject);
                // Each pushed screen overwrites the flag, so the last push before dismissal
                // decides it.
                chartSettingChanged = taggedObject.isKindZero();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resumes the charts whether or not a setting changed; the flag tells resumeCharts
                // which case applies.
                resumeCharts(chartSettingChanged);
            }
        });
        return dialog;
    }

    /**
     * Each chart gets its own symbol and bar type plus the common symbol, common bar type and
     * common-mode flag; updateTitleAndIndicators chooses between them.
     */
    private void refreshChartLabels() {
        Symbol chartCommonSymbol = Property.getChartCommonSymbol();
        AbstractTimeDataset.Interval chartCommonBarType = Property.getChartCommonBarType();
        boolean chartUseCommonSymbol = Property.isChartUseCommonSymbol();
        updateTitleAndIndicators(chart1Label, chart1Legends, Property.getChart1Symbol(), Property.getChart1BarType(),
                chartCommonSymbol, chartCommonBarType, chartUseCommonSymbol);
        updateTitleAndIndicators(chart2Label, chart2Legends, Property.getChart2Symbol(), Property.getChart2BarType(),
                chartCommonSymbol, chartCommonBarType, chartUseCommonSymbol);
        updateTitleAndIndicators(chart3Label, chart3Legends, Property.getChart3Symbol(), Property.getChart3BarType(),
                chartCommonSymbol, chartCommonBarType, chartUseCommonSymbol);
        updateTitleAndIndicators(chart4Label, chart4Legends, Property.getChart4Symbol(), Property.getChart4BarType(),
                chartCommonSymbol, chartCommonBarType, chartUseCommonSymbol);
        TradeDisplayUtils.setBidAskText(bidAskTextView, Property.getChartCommonBidAskType());
    }

    /**
     * Colours come from the list for the MINUTE interval and SMA, matched by index; the list needs
     * at least as many entries as legendTexts (three) or get(i) throws.
     */
    private void updateLegendColors() {
        List<TechnicalDetail> technicalDetailList = ChartIndicatorKeys
                .getTechnicalDetailList(AbstractTimeDataset.Interval.MINUTE, IndicatorType.SMA, getActivity());
        // レジェンドテキストの色とレジェンドテキスト色のバーの色を設定・更新
        for (int i = 0; i < legendTexts.length; i++) {
            TechnicalDetail technicalDetail = technicalDetailList.get(i);
            legendTexts[i].setTextColor(technicalDetail.color);
            legendBars[i].setBackgroundColor(technicalDetail.color);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Refreshed on each visibility so changes saved in the settings dialog show up in the
        // titles.
        refreshChartLabels();
    }

    @Override
    protected ChartSubscriberParam[] getSubscriberParams() {
        BidAskType chartCommonBidAskType = Property.getChartCommonBidAskType();
        ChartSubscriberParam[] params = new ChartSubscriberParam[4];
        // In common mode all four charts share the common symbol and keep their own bar types;
        // otherwise each chart keeps its own symbol and all four share the common bar type. For
        // example, with common mode on, symbol S and bar types 1m, 5m, 1h and 1d give four
        // subscriptions to S at those intervals, each with a count of 300 and the common bid/ask
        // type.
        if (Property.isChartUseCommonSymbol()) {
            // 共通の場合
            Symbol chartCommonSymbol = Property.getChartCommonSymbol();
            params[0] = new ChartSubscriberParam(chartCommonSymbol, Property.getChart1BarType(), 300,
                    chartCommonBidAskType);
            params[1] = new ChartSubscriberParam(chartCommonSymbol, Property.getChart2BarType(), 300,
                    chartCommonBidAskType);
            params[2] = new ChartSubscriberParam(chartCommonSymbol, Property.getChart3BarType(), 300,
                    chartCommonBidAskType);
            params[3] = new ChartSubscriberParam(chartCommonSymbol, Property.getChart4BarType(), 300,
                    chartCommonBidAskType);
        } else {
            // 個別の場合
            AbstractTimeDataset.Interval chartCommonBarType = Property.getChartCommonBarType();
            params[0] = new ChartSubscriberParam(Property.getChart1Symbol(), chartCommonBarType, 300,
                    chartCommonBidAskType);
            params[1] = new ChartSubscriberParam(Property.getChart2Symbol(), chartCommonBarType, 300,
                    chartCommonBidAskType);
            params[2] = new ChartSubscriberParam(Property.getChart3Symbol(), chartCommonBarType, 300,
                    chartCommonBidAskType);
            params[3] = new ChartSubscriberParam(Property.getChart4Symbol(), chartCommonBarType, 300,
                    chartCommonBidAskType);
        }
        return params;
    }

    @Override
    protected List<TextView> getPriceViews() {
        // Same order as getCharts, so entry i of each list belongs to the same chart.
        return Arrays.asList(chart1Shim, chart2Shim, chart3Shim, chart4Shim);
    }

    @Override
    protected List<PharosChartView> getCharts() {
        return Arrays.asList(chart1, chart2, chart3, chart4);
    }

    @Override
    protected int getChartSubscriberId() {
        // The rate interval in seconds serves as the subscriber id.
        return Property.getRateInterval().getSeconds();
    }

    @Override
    protected ConnectionStatusView getUpdateNotifier() {
        return statusBarView;
    }

    @Override
    protected void onChartViewClick(View v) {
        super.onChartViewClick(v);
    }

    @Override
    protected void onSettingsClick() {
        // Cleared first so that a dismissal with no kind-zero push resumes the charts with false.
        chartSettingChanged = false;
        BaseScreenDialog dialog = createQuadChartSettingDialog();
        dialog.startScreenWithTitle(QuadChartSettingsFragment2.class, getString(R.string.chart_quad_chart_setting));
    }

    protected void initQuadCharts() {
        // Passes the "port_quad" key, the common-mode flag, the common symbol and the four
        // per-chart symbols in chart order.
        super.applyChartSettings("port_quad", Property.isChartUseCommonSymbol(), Property.getChartCommonSymbol(),
                Arrays.asList(Property.getChart1Symbol(),
                        Property.getChart2Symbol(),
                        Property.getChart3Symbol(),
                        Property.getChart4Symbol()
                )
        );
        // The returned dialog is discarded; this call is made only to set the listeners on the
        // dialog the factory returns for the tag.
        createQuadChartSettingDialog();
        // The arrays must exist before refreshChartLabels and updateLegendColors, which read them.
        legendTexts = new TextView[] { legendText1, legendText2, legendText3 };
        legendBars = new View[] { legendBar1, legendBar2, legendBar3 };
        // レジェンド表示用TextViewをセット
        chart1Legends = new TextView[] { chart1Legend1, chart1Legend2, chart1Legend3 };
        chart2Legends = new TextView[] { chart2Legend1, chart2Legend2, chart2Legend3 };
        chart3Legends = new TextView[] { chart3Legend1, chart3Legend2, chart3Legend3 };
        chart4Legends = new TextView[] { chart4Legend1, chart4Legend2, chart4Legend3 };
        refreshChartLabels();
        updateLegendColors();
    }
}
