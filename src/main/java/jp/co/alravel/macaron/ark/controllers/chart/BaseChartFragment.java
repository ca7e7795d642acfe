/*
 * Base fragment for each chart tab. Subclasses supply the subscription parameters, chart views,
 * price labels and connection indicator. onVisible subscribes the shared ChartSubscriber and sets
 * its polling interval, and onInvisible unsubscribes with the same stored parameters. Each polled
 * ChartData array is pushed into the charts by position. Chart settings get SMA periods through an
 * anonymous TechnicalSettingStore that reads ChartIndicatorKeys. A settings click pauses polling
 * until resumeCharts unpauses it.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import app.chart.settings.TechnicalSettingStore;
import com.dmm.DMMBitcoin.R;
import app.fragments.NavigationTabFragment;
import app.home.tabs.BaseActivity;
import app.navigation.ErrorListener;
import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriber;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriberParam;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.models.TechnicalSetting;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * チャート用Fragmentの基底クラス
 *
 *
 */
public abstract class BaseChartFragment extends NavigationTabFragment
    implements PollingSubscriber.Listener<ChartData[]>, INavigationBarListener {

    /** 購読パラメータ */
    private ChartSubscriberParam[] subscriberParams;

    /**
     * Runs during base-class construction, before subclass field initializers, so a subclass's
     * getChartSubscriberId must not depend on its own instance fields.
     */
    private ChartSubscriber chartSubscriber = new ChartSubscriber(getChartSubscriberId());

    protected abstract ChartSubscriberParam[] getSubscriberParams();

    protected abstract List<TextView> getPriceViews();

    protected abstract ConnectionStatusView getUpdateNotifier();

    protected abstract void onSettingsClick();

    protected abstract int getChartSubscriberId();

    /**
     * 各インジケータ期間を一括で取得する。
     * 
     * @param barType 時系列データの足種
     * @return 各インジケータ期間を変数で返却([0]:1本目, [1]:2本目, [2]:3本目)
     */
    private int[] getIndicatorPeriods(AbstractTimeDataset.Interval barType) {
        // Tick足の場合はインジケータの表示を行わない
        if (barType == Interval.TICK) {
            // A fresh int array is all zeros, so tick bars give period 0 to all three moving
            // averages.
            return new int[3];
        }

        // インジケータ期間を取得
        List<TechnicalDetail> details = ChartIndicatorKeys.getTechnicalDetailList(barType, IndicatorType.SMA, getActivity());
        // Slot k receives the detail whose name equals column 2 of SmaParams row k. A slot with no
        // matching detail stays 0, and a later duplicate name overwrites an earlier one.
        int[] periods = new int[3];
        for (TechnicalDetail detail : details) {
            String name = detail.getName();
            if (name.equals(ChartIndicatorKeys.SmaParams.details[0][2])) {
                periods[0] = detail.value.intValue();

            } else if (name.equals(ChartIndicatorKeys.SmaParams.details[1][2])) {
                periods[1] = detail.value.intValue();

            } else if (name.equals(ChartIndicatorKeys.SmaParams.details[2][2])) {
                periods[2] = detail.value.intValue();

            }
        }
        return periods;
    }

    protected abstract List<PharosChartView> getCharts();

    /**
     * Views are paired with the SMA details by position, so the detail list must hold at least as
     * many entries as there are views, or List.get throws.
     */
    private void updateIndicatorViews(TextView[] indicatorViews, Interval barType) {
        if (barType == Interval.TICK) {
            // Tick足の場合はインジケータの表示を行わない
            for (TextView view : indicatorViews) {
                view.setText("");
            }
        } else {
            // インジケータ期間を取得
            List<TechnicalDetail> details =
                ChartIndicatorKeys.getTechnicalDetailList(barType, IndicatorType.SMA, getActivity());

            // 時系列データ名の右側に出力するインジケータ期間を更新
            int i = 0;
            for (TextView view : indicatorViews) {
                TechnicalDetail detail = details.get(i);
                // toPlainString keeps the period out of exponent notation, so a value of 25 shows
                // as "(25)".
                view.setText("(" + detail.value.toPlainString() + ")");
                view.setTextColor(detail.color);
                i++;
            }
        }
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView view, INavigationBarListener.ActionType type) {
        switch (type) {
            case QuadSettingClick:
                // Polling is paused before the settings screen opens. It stays paused until
                // resumeCharts(…) clears the flag.
                chartSubscriber.setPaused(true);
                onSettingsClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Rotation is unlocked only while the activity reports it is not ready. onInvisible locks
        // portrait again under the same condition.
        if (!((BaseActivity) getActivity()).isReady()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Stored so that onInvisible unsubscribes exactly this set and openChartAt can index it.
        // onInvisible therefore needs a prior onVisible, because Arrays.asList on a null array
        // throws.
        subscriberParams = getSubscriberParams();
        chartSubscriber.subscribe(subscriberParams, this);
        // The polling interval is given in seconds, taken from the rate interval property.
        chartSubscriber.setPollingInterval(Property.getRateInterval().getSeconds());
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // A session timeout marks the indicator disconnected even when connected is true. Only the
        // timeout case is forwarded, which requires the activity to implement ErrorListener.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            getUpdateNotifier().setDisconnected();

            // セッションタイムアウトの場合はアクティビティへ通知
            if (AppUtils2.isSessionTimeout(e)) {
                ((ErrorListener) getActivity()).onError(e);
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // 縦画面に固定
        if (!((BaseActivity) getActivity()).isReady()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        chartSubscriber.unsubscribe(Arrays.asList(subscriberParams), this);
    }

    /**
     * Every created TechnicalSetting gets its value from the current SMA periods.
     * MA1/MA2/MA3_LENGTH map to slots 0..2, and any name ending in "ENABLED" gets 1. Other names
     * keep the default value of TechnicalSetting.
     */
    protected ChartSetting createChartSetting(Symbol symbol) {
        TechnicalSettingStore dao = new TechnicalSettingStore() {

            @Override
            public TechnicalSetting create(Interval barType, IndicatorType indicatorType, String parameterName) {
                TechnicalSetting elem = new TechnicalSetting();
                elem.setBarType(barType);
                elem.setIndicatorType(indicatorType);
                elem.setParameterName(parameterName);

                // 各インジケータ期間を一括で取得
                int[] periods = getIndicatorPeriods(barType);

                if ("MA1_LENGTH".equals(parameterName)) {
                    elem.setValue(periods[0]);

                } else if ("MA2_LENGTH".equals(parameterName)) {
                    elem.setValue(periods[1]);

                } else if ("MA3_LENGTH".equals(parameterName)) {
                    elem.setValue(periods[2]);

                } else if (parameterName.endsWith("ENABLED")) {
                    elem.setValue(1);

                }

                return elem;
            }

            @Override
            public List<TechnicalSetting> getAll() {
                return null;
            }

            @Override
            public int indexOf(TechnicalSetting setting) {
                return 0;
            }
        };
        ChartSetting setting = new ChartSetting();
        setting.setDisplayDigit(symbol.getRateDecimalDigits());
        setting.setMainIndicatorType(IndicatorType.SMA);
        setting.setShowLabel(false);
        // The store is set on the ChartSetting class and not on this instance. Each call therefore
        // replaces the store set by the previous call.
        ChartSetting.setTechnicalSettingDao(dao);

        return setting;
    }

    @Override
    public void onError(Exception e) {
        // Only the first chart decides whether the error message is shown. The message appears
        // only while that chart has no data, so an already drawn chart is left untouched on a
        // later failure.
        PharosChartView chartView = getCharts().get(0);
        AbstractTimeDataset dataset = chartView.getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0) {
            // Show while data is not loaded
            String errMsg = StringUtils.getResourceString(R.string.M0095);
            for (TextView view : getPriceViews()) {
                view.setText(errMsg);
            }
        }
    }

    @Override
    public void onReceived(ChartData[] response) {
        for (TextView view : getPriceViews()) {
            // A successful poll clears any error text left in the price labels by onError.
            view.setText(null);
        }

        List<PharosChartView> charts = getCharts();
        // Response entry i feeds chart i, so the response must hold at least as many entries as
        // there are charts.
        for (int i = 0; i < charts.size(); i++) {
            PharosChartView chartView = charts.get(i);
            AbstractTimeDataset bars = response[i].toDataset();
            chartView.setBars(bars);

        }
        ConnectionStatusView updateNotifier = getUpdateNotifier();
        // The update time shown comes from the first entry only.
        updateNotifier.setUpdatedDatetime(response[0].getUpdatedDatetime());
    }

    public void openChartAt(int pos) {
        // pos indexes the parameters stored by onVisible. The parent fragment must be a
        // ChartFragment, which records pos as its selectedIndex.
        Symbol newSymbol = subscriberParams[pos].getSymbol();
        AbstractTimeDataset.Interval newInterval = subscriberParams[pos].getBarType();
        ((ChartFragment) this.getParentFragment()).openChart(newSymbol, newInterval, pos);
    }

    protected void onChartViewClick(View view) {
        int index = 0;

        // Maps the transparent shim over charts 2–4 to indexes 1–3. Any other view id falls back
        // to 0, the top chart.
        switch (view.getId()) {
            case R.id.shim_to_cover_chart2:
                index = 1;
                break;
            case R.id.shim_to_cover_chart3:
                index = 2;
                break;
            case R.id.shim_to_cover_chart4:
                index = 3;
                break;
            default:
                index = 0;
                break;
        }

        openChartAt(index);
    }

    protected void applyChartSettings(String settingsFilePath, boolean anyTypes,
                                      Symbol singleSymbol, List<Symbol> multipleSymbols) {
        settingsFilePath = ChartNavigationHelper.getSettingsFilePath(getActivity(), settingsFilePath);
        // Built even when anyTypes is false, where only the per-symbol settings below are used.
        ChartSetting setting = createChartSetting(singleSymbol);

        List<PharosChartView> charts = getCharts();
        for (int i = 0; i < charts.size(); i++) {
            PharosChartView chart = charts.get(i);
            // With anyTypes, every chart shares the single-symbol setting. Otherwise
            // multipleSymbols.get(i) is read, so that list must be at least as long as the chart
            // list.
            if (anyTypes) {
                chart.initChart(settingsFilePath, setting);
            } else {
                ChartSetting s = createChartSetting(multipleSymbols.get(i));
                chart.initChart(settingsFilePath, s);
            }
        }
    }

    protected void resumeCharts(boolean pushBack) {
        chartSubscriber.setPaused(false);
        // With pushBack the parent returns to its default tab through showDefaultTab.
        if (pushBack) {
            ((ChartFragment) getParentFragment()).showDefaultTab();
        }
    }

    protected void updateTitleAndIndicators(SymbolNameView symbolNameView, TextView[] indicatorViews,
                                          Symbol singleSymbol, Interval singleInterval,
                                          Symbol quadSymbol, Interval quadInterval,
                                          boolean singleChartSelected) {
        Symbol symbol = singleChartSelected ? quadSymbol : singleSymbol;
        Interval interval = singleChartSelected ? singleInterval : quadInterval;
        String label = ResourceUtils.getEnumString(getActivity(), interval);
        // The title is the symbol name followed by the localized interval label in parentheses.
        symbolNameView.bindSymbol(symbol.getCategoryType(), symbol.getName() + "(" + label + ")");

        // The indicator labels follow the same interval as the title. A TICK interval blanks them.
        updateIndicatorViews(indicatorViews, interval);
    }
}
