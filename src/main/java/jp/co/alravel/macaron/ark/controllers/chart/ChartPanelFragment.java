/*
 * Shows one price chart fed by polling. resubscribe builds a key from the default order symbol,
 * bar type and bid/ask side, and onReceived picks the matching dataset out of each batch. The
 * first matching batch after a subscribe sets up the label, digits, horizontal slider and saved
 * drawn lines; later batches only replace the data. The subscription follows onResume and onPause,
 * and onPause saves the horizontal slider value with its symbol and interval so it is restored
 * only when both still match. Events go to an optional ChartPanelListener, and loadParams needs
 * chartView to be assigned first.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Date;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import chart.ChartGestureListener;
import app.indicator2.IndicatorData;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.pharos.AppChartView;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriber;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriberParam;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.VerticalSlider;
import app.navigation.ErrorListener;
import app.chart.series.OhlcItem;
import app.theme.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.model.DrawLineModel;
import simplex.macaron.chart.drawline.model.DrawLineModelJson;

/**
 * Fragment which shows a simple chart without sub-indicators.
 */
public class ChartPanelFragment extends Fragment implements PollingSubscriber.Listener<ChartData[]> {

    /**
     * Assigned outside this class and must be set before loadParams, which initialises it.
     */
    protected AppChartView chartView;

    /**
     * Key of the current subscription, replaced on each resubscribe; onReceived and
     * updateChartSetting read it, so they need a subscription first.
     */
    ChartSubscriberParam subscriberParam;

    /**
     * Last bar of the latest matching batch; reset to null on resubscribe until data arrives.
     */
    protected OhlcItem latestChartData;

    ChartSubscriber chartSubscriber = new ChartSubscriber(1);

    private MessageDialogFragment errorDialog;

    protected boolean drawLineEnabled;

    /**
     * symbol, interval and hSliderValue hold the slider position saved in onPause, and onReceived
     * clears all three after one restore attempt.
     */
    Symbol symbol;
    AbstractTimeDataset.Interval interval;
    Double hSliderValue;
    /**
     * When null, Property.getChartBidAskType() supplies the side.
     */
    BidAskType bidAskType;

    /**
     * When true, the start of a gesture hides the vertical slider.
     */
    boolean sliderOnlyPressing = true;

    ChartPanelListener listener;

    /**
     * Date of the bar under the vertical slider, or null when the slider reports no bar.
     */
    protected Date sliderDate;

    private ChartSetting getChartSetting() {
        return ChartSetting.get();
    }

    protected void loadParams() {
        setupChartListeners();
        errorDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
        // Dismissing the dialog sends dismissErrorMessage, the counterpart of showErrorMessage
        // sent when a batch has no bars.
        errorDialog.setOnDismissListener(dialog -> AppEventBroadcaster.sendAppEvent(AppEventType.dismissErrorMessage, null));
    }

    private void setupChartListeners() {
        ChartSetting setting = getChartSetting();
        applyBaseSettings(setting);
        // The technical-setting DAO is set statically before initChart uses the setting.
        ChartSetting.setTechnicalSettingDao(ArkApplication_.getInstance().getTechnicalSettingDao());

        // The settings file depends on getPanelType, which is "panel" here and can be overridden.
        String path = ChartNavigationHelper.getSettingsFilePath(getActivity(),
                getPanelType());
        chartView.initChart(path, setting);

        chartView.setOnVerticalSliderSlideListener(new VerticalSlider.SlideListener() {
            @Override
            public void onSlide(OhlcItem ohlcItem) {
                if(null != listener){
                    listener.onVerticalSliderChanged(ohlcItem);
                }
                if(null == ohlcItem)
                    sliderDate =  null;
                else
                    sliderDate =ohlcItem.date;
            }
        });

        chartView.setChartGestureEventListener(new ChartGestureListener() {
            @Override
            public void onGestureStart(AppChartView appChartView) {
                // With sliderOnlyPressing false, the start of a gesture leaves the slider alone
                // and sends no update.
                if(sliderOnlyPressing) {
                    appChartView.setVSliderVisible(false, false);
                    if(null != listener){
                        listener.onChartUpdated(getChartData());
                    }
                }
            }

            @Override
            public void onGestureEnd(AppChartView appChartView) {
                // At the end of every gesture the sliders are hidden and the latest bar is
                // reported, whatever sliderOnlyPressing is.
                appChartView.hideSliders();
                if(null != listener){
                    listener.onChartUpdated(getChartData());
                }
            }
        });
    }

    private void applyBaseSettings(ChartSetting setting) {
        // Forces no sub-indicators, no data window and no vertical slider. It runs before every
        // push of the setting, so stored values cannot turn these back on.
        setting.setSubIndicatorTypeList(new ArrayList<>());
        setting.setShowDataWindow(false);
        setting.setShowVSlider(false);
    }

    private void loadDrawLine(String symbolCode, String barIntervalType) {
        try {
            // Lines are stored per symbol code and bar interval string.
            String drawLine = Property.getDrawLineModel(symbolCode, barIntervalType);
            if (drawLine != null) {
                DrawLineModel drawLineModel = null;
                // An empty string gives a blank model; null means nothing is stored and nothing is
                // added.
                if (drawLine.equals("")) {
                    drawLineModel = new DrawLineModel();
                } else {
                    drawLineModel = DrawLineModelJson.fromJson(new JSONObject(drawLine));
                }

                if (drawLineModel != null) {
                    chartView.drawLineFacade.addDrawLine(drawLineModel);
                }
            }

        } catch (JSONException e) {
            // saved line data that cannot be parsed is ignored
        }
    }

    private void setupChartLabel() {
        IndicatorData indicatorData = new IndicatorData();
        // The local value shadows the field, falling back to the stored side when the field is
        // null.
        BidAskType bidAskType = this.bidAskType != null ? this.bidAskType : Property.getChartBidAskType();
        // The label colour follows the side: the ask text colour for ASK, the bid text colour
        // otherwise.
        indicatorData.addValue(ResourceUtils.toColorInt(ResourceUtils.getColorObjectFromAttr(getContext(),
                bidAskType == BidAskType.ASK ? R.attr.askTextColor : R.attr.bidTextColor)));
        indicatorData.addLabel(ResourceUtils.getEnumStringWithSuffix(getContext(), bidAskType, "en_jp"));

        chartView.setPharosChartLabel(indicatorData);
    }

    private void subscribe() {
        chartSubscriber.subscribe(subscriberParam, this);
    }

    private void unsubscribe() {
        chartSubscriber.unsubscribe(subscriberParam, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribe();

        // Saved only while the horizontal slider is shown; a NaN position becomes null, so nothing
        // is restored.
        if (Property.isShowHSlider()) {
            double hSliderValue = chartView.getHSliderValue();
            this.hSliderValue = Double.isNaN(hSliderValue) ? null : hSliderValue;
            symbol = Property.getDefaultOrderSymbol();
            interval = Property.getChartBarType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resubscribe();
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // Reports a disconnect or a session timeout; a connected state with any other exception is
        // ignored. The activity must implement ErrorListener for the cast below.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            if(null != listener) {
                listener.onLoadError();
            }
            ((ErrorListener)getActivity()).onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
    }

    protected String getPanelType() {
        return "panel";
    }

    @Override
    public void onReceived(ChartData[] chartDatas) {
        ChartData chartData = null;

        // Keeps the last matching entry: if two entries match, the later one wins.
        for (ChartData data : chartDatas) {
            if (subscriberParam.getSymbol().equals(data.getSymbol())
                    && subscriberParam.getBarType().equals(data.getInterval())
                    && subscriberParam.getBidAskType().equals(data.getBidAskType())) {
                chartData = data;
            }
        }

        // A batch with no matching entry leaves the chart, the first-time flag and the listener
        // untouched.
        if (chartData == null) {
            return;
        }

        // The first-time flag is owned by chartSubscriber; it is cleared below once setup
        // completes.
        if (chartSubscriber.isFirstTime()) {
            setupChartLabel();
            ChartSetting setting = getChartSetting();
            setting.setDisplayDigit(subscriberParam.getSymbol().getRateDecimalDigits());
            setting.setBarType(chartData.getInterval());
            applyBaseSettings(setting);
            // Bars are set before the setting is applied; if the setting changes the Heikin-Ashi
            // state, the data is replaced again afterwards.
            chartView.setBars(chartData.toDataset());

            chartView.setChartSetting(setting);

            if (chartView.isHeikinAshiChanged()) {
                chartView.replaceData(chartData.toDataset());
            }

            if (Property.isShowHSlider()) {
                if (hSliderValue != null) {
                    // Restores the position only when the symbol and bar type still match. The
                    // fields are then cleared whether or not it was restored, so only one attempt
                    // is made.
                    if (symbol.equals(Property.getDefaultOrderSymbol())
                            && interval == Property.getChartBarType()) {
                        chartView.setHSliderValue(hSliderValue);
                    }
                    hSliderValue = null;
                    symbol = null;
                    interval = null;
                }
            }

            // Drawn lines load only when setDrawLineEnabled(true) was called, and only once per
            // subscription.
            if (drawLineEnabled) {
                loadDrawLine(chartData.getSymbol().getCode(),
                        chartData.getInterval().toString());
            }


            // An empty bar array shows message M0001 and broadcasts showErrorMessage; setup still
            // finishes, so the next batch only replaces the data.
            if (chartData.getBarArray().length == 0) {
                errorDialog.showMessageText(StringUtils.getResourceString(R.string.M0001));
                AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
            }

            chartSubscriber.setFirstTime(false);
        } else {
            chartView.replaceData(chartData.toDataset());
        }

        if(null != listener){
            listener.onChartDataLoaded(chartData);
        }
        // Stored after the listener call, so during onChartDataLoaded getChartData still returns
        // the previous bar.
        latestChartData = chartData.getLastBar();
    }

    /**
     * Hides the vertical slider before reloading the data.
     */
    void refreshChart() {
        chartView.setVSliderVisible(false, false);
        resubscribe();
    }

    void reloadSubscription() {
        resubscribe();
    }

    /**
     * Always unsubscribes first; a fragment that is not added stops there and is left with no
     * active subscription.
     */
    void resubscribe() {
        unsubscribe();
        if(!this.isAdded()){
            return;
        }
        // The key is built from the current default order symbol and bar type, so the chart
        // changes to follow those settings on each resubscribe.
        subscriberParam = new ChartSubscriberParam(Property.getDefaultOrderSymbol(),
                Property.getChartBarType(),
                600, this.bidAskType == null?Property.getChartBidAskType():this.bidAskType);
        // Cleared so getChartData reports nothing until the new subscription delivers.
        latestChartData = null;
        if(null != listener){
            listener.onResubscribe();
        }
        subscribe();
    }

    void setListener(ChartPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at once through a resubscribe; null goes back to the stored side.
     */
    public void setBidAskType(BidAskType bidAskType) {
        this.bidAskType = bidAskType;
        resubscribe();
    }

    /**
     * Reapplies digits, bar type and the forced base settings without waiting for data; it needs
     * subscriberParam to be set.
     */
    void updateChartSetting() {
        ChartSetting setting = getChartSetting();
        setting.setDisplayDigit(subscriberParam.getSymbol().getRateDecimalDigits());
        setting.setBarType(subscriberParam.getBarType());
        applyBaseSettings(setting);
        chartView.setChartSetting(setting);
    }

    void setPollingInterval(int msec) {
        chartSubscriber.setPollingInterval(msec);
    }

    void setDrawLineEnabled(boolean enabled) {
        this.drawLineEnabled = enabled;
    }

    public void setPaused(boolean paused) {
        chartSubscriber.setPaused(paused);
    }

    public BidAskType getBidAskType() {
        return this.bidAskType;
    }

    public Date getSliderDate(){
        return this.sliderDate;
    }

    public OhlcItem getChartData(){ return this.latestChartData;}

    /**
     * Callbacks to the host; every call site checks for null, so having no listener is allowed.
     */
    public interface ChartPanelListener {
        void onChartDataLoaded(ChartData chartData);
        void onVerticalSliderChanged(OhlcItem itemData);
        void onChartUpdated(OhlcItem itemData);
        void onResubscribe();
        void onLoadError();
    }
}
