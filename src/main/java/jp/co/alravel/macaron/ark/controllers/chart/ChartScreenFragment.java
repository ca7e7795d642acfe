/*
 * Shows a price chart for the symbol and interval stored in Property, polls bar data through a
 * ChartSubscriber, and adds line drawing, a magnifier, settings dialogs and an order panel that
 * can be shown under the chart. refreshChart is the central step: it unsubscribes, builds a new
 * subscriber parameter from the stored symbol, interval and bid/ask type, clears the chart and
 * subscribes again. onReceived then installs the first dataset with its settings, restores the
 * saved horizontal slider and draw lines, and swaps in fresh data on later polls. Settings dialogs
 * pause the subscriber while open and refresh the chart when dismissed, while error broadcasts
 * pause and resume it. initChartScreen must run once the view fields are set and before data
 * arrives, because it creates the error dialog that onReceived uses.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import app.dialog.ConfirmDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingBaseFragment;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingFragment;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.pharos.AppChartView;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriber;
import jp.co.alravel.macaron.ark.subscriber.ChartSubscriberParam;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.VerticalSlider;

import org.json.JSONException;
import org.json.JSONObject;

import app.appevent.AppEventBroadcaster;
import app.navigation.DialogHost;
import app.chart.drawline.ComponentHitTester;
import app.chart.drawline.DrawLineController;
import app.chart.series.OhlcItem;
import app.dialog.MessageDialogFragment;
import app.drawline.DrawLineSelectDialogFragment;
import app.drawline.DrawLineSelectorFragment;
import app.fragments.NavigationTabFragment;
import app.home.tabs.BackPressHandler;
import app.home.tabs.BaseActivity;
import app.navigation.ErrorListener;
import app.order.ticket.BaseTradeViewModel;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.theme.ResourceUtils;
import drawline.DrawComponent;

import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.ChartTouchAdapter;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.MagnifyingGlassView;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.DrawLineModel;
import simplex.macaron.chart.drawline.model.DrawLineModelJson;

/**
 * チャートのベースとなるスクリーン
 *
 */
public class ChartScreenFragment extends NavigationTabFragment implements PollingSubscriber.Listener<ChartData[]>,
        ScreenListener, BackPressHandler, INavigationBarListener {

    /**
     * チャート更新サブスクライバ
     */
    protected ChartSubscriber chartSubscriber = new ChartSubscriber(Property.getRateInterval().getSeconds());

    /**
     * チャート、注文画面のレイアウト
     */
    protected LinearLayout chartLayout;

    /**
     * メインのチャート表示
     */
    protected AppChartView chartView;
    
    /**
     * 銘柄ヘッダ
     */
    protected SymbolNameView symbolHeaderView;

    /**
     * 通貨ペアの表示のみを行う
     */
    protected TextView currencyPairText;

    /**
     * バーの時間間隔変更ボタン
     */
    protected Button intervalButton;

    /**
     * 設定ボタン
     */
    protected Button settingsButton;

    /**
     * 注文パネル表示切り替えボタン
     */
    protected Button fullScreenButton;

    /**
     * 日時
     */
    protected DateTextView dateText;

    /**
     * 始値
     */
    protected NumberTextView openPriceText;

    /**
     * 高値
     */
    protected NumberTextView highPriceText;

    /**
     * 安値
     */
    protected NumberTextView lowPriceText;

    /**
     * 終値
     */
    protected NumberTextView closePriceText;

    /**
     * 表示している気配値種類
     */
    protected TextView bidAskText;

    /**
     * 比較用の直近のバー
     */
    protected OhlcItem latestBar;

    /**
     * 市況データ更新日表示
     */
    protected ConnectionStatusView updatedTimeView;

    /**
     * 注文パネル表示時の左余白
     */
    protected Space leftSpacer;

    /**
     * 注文パネル表示時の右余白
     */
    protected Space rightSpacer;

    /**
     * Activated only while the stored interval is TICK; refreshChart sets this each time it runs.
     */
    protected View tickButton;

    /**
     * The view that animateToolbar scales to hide or reveal toolbarPanel; its height is the base
     * of the scale factor.
     */
    protected View toolbarToggleView;

    protected View toolbarPanel;

    /**
     * Activated after the toolbar has been hidden and deactivated after it has been shown again.
     */
    protected View toolbarToggleButton;

    /**
     * Edit toggle used in landscape; updateEditButtons enables this one, or editButton in
     * portrait, never both.
     */
    protected View editStartButton;

    protected View editButton;

    /**
     * In portrait, applyChartMode shows either normalControls or editControls depending on the
     * chart mode; in landscape only editControls is switched.
     */
    protected View normalControls;

    protected View editControls;

    protected Button drawLineButton;

    /**
     * Enabled only while a drawn line is selected, as reported by the drawing listener's
     * onDragEnd.
     */
    protected Button removeDrawLineButton;

    protected Button indicatorButton;

    /**
     * Its activated state mirrors the magnet mode stored in Property.
     */
    protected Button magnetButton;

    protected MagnifyingGlassView magnifyingGlassView;

    /**
     * Parent of the magnifier; its gravity moves it between the top and bottom of the chart, and
     * its visibility hides the magnifier.
     */
    protected View magnifyingGlassContainer;

    /**
     * Its layout parameters are swapped between a fixed height and a weighted fill when the order
     * panel opens or closes on a phone in portrait.
     */
    protected View chartContainer;

    /**
     * Date of the bar under the vertical slider, or null when the slider shows nothing; onReceived
     * refreshes the price labels only while it matches the newest bar.
     */
    private Date lastVerticalSliderDate;

    /**
     * Set only while the order panel is shown; showOrderPanel creates or finds it and
     * hideOrderPanel removes it and sets it to null.
     */
    public ChartFragment3 orderFragment;

    /**
     * Created in initChartScreen; dismissing it broadcasts dismissErrorMessage, which resumes the
     * chart through errorMessageReceiver.
     */
    private MessageDialogFragment errorDialog;

    /**
     * Login-required dialog whose OK result opens the login screen.
     */
    private LoginRequiredDialogFragment confirmDialog;

    /**
     * 注文パネルが開かれているかどうか
     */
    protected boolean orderPanelVisible;

    /** 横画面かどうか */
    protected boolean isLandscape;

    /**
     * Values of the root plot copied in onPause and written back once in onResume, then cleared.
     */
    HashMap<Integer, Double> savedPlotValues;

    /**
     * When true at initChartScreen, the order panel is opened again on setup.
     */
    protected boolean savedOrderPanelVisible;

    /**
     * Key of the current subscription; unsubscribeChart passes it back to the subscriber, so it is
     * replaced only after unsubscribing with the old value.
     */
    ChartSubscriberParam subscriberParam;

    /** 表示前の画面の向き */
    int savedOrientation;

    /** 保存する直前の対象通貨ペア */
    Symbol savedSymbol;

    /** 保存する直前の時間間隔 */
    AbstractTimeDataset.Interval savedInterval;

    /** 保存する直前の横スライダーの値 */
    Double savedHSliderValue;

    /** チャートのタッチモード */
    protected ChartMode chartMode = ChartMode.NORMAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The activity's requested orientation is recorded only on a fresh creation; onVisible may
        // unlock rotation and onInvisible puts this value back.
        if (savedInstanceState == null) {
            savedOrientation = getActivity().getRequestedOrientation();
        }
        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Rotation is unlocked only when the activity does not fix the orientation itself.
        if (!((BaseActivity) getActivity()).isOrientationFixed()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Resubscribes with the current stored symbol, interval and bid/ask type, which other
        // screens may have changed while this one was hidden.
        refreshChart();
        // An open order panel is told the current symbol so it follows a symbol changed elsewhere.
        if (orderFragment != null) {
            orderFragment.onSymbolPicked(Property.getDefaultOrderSymbol());
        }

        // Reapplies the stored chart and magnet modes so the buttons and chart agree after
        // becoming visible.
        setChartMode(chartMode);
        setMagnetMode(Property.isEnableMagnetMode());
        // Cross-screen symbol requests are taken only while visible; onInvisible unregisters the
        // receiver.
        ScreenCooperationManager.registerReceiver(screenArgumentReceiver);

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        ScreenCooperationManager.unregisterReceiver(screenArgumentReceiver);
        if (!((BaseActivity) getActivity()).isOrientationFixed()) {
            getActivity().setRequestedOrientation(savedOrientation);
        }
        // Polling stops while the tab is hidden; onVisible starts it again through refreshChart.
        unsubscribeChart();
        // The horizontal slider is remembered with the symbol and interval of the moment, so
        // onReceived restores it only if neither has changed; a NaN value, meaning no slider
        // position, is kept as null so nothing is restored.
        if (Property.isShowHSlider()) {
            double value = chartView.getHSliderValue();
            savedHSliderValue = Double.isNaN(value) ? null : Double.valueOf(value);
            savedSymbol = Property.getDefaultOrderSymbol();
            savedInterval = Property.getChartBarType();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null turns off the slider draw modes and resets the draw button to match any
        // line still being created.
        updateDrawLineButton(null);

        // 束縛線を保存
        savedPlotValues = new HashMap<>();
        // A new map is filled, so the saved values are a separate map from the one the plot
        // returned.
        savedPlotValues.putAll(chartView.getRootPlot().getValues());

        AppEventBroadcaster.unregisterReceiver(errorMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 束縛線を復元
        if (savedPlotValues != null) {
            // The values are restored once and then dropped, so a later onResume without an
            // onPause does not apply stale values.
            chartView.getRootPlot().setValues(savedPlotValues);
            savedPlotValues = null;
        }

        AppEventBroadcaster.registerReceiver(errorMessageReceiver);
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // Only a lost connection or a session timeout is acted on: the status view shows
        // disconnected and the exception is handed to the activity, which must implement
        // ErrorListener; other errors while connected are ignored.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            updatedTimeView.setDisconnected();
            ((ErrorListener) getActivity()).onError(e);
        }
    }

    @Override
    public void onReceived(ChartData[] values) {
        // Only the first element of the delivered array is used.
        ChartData chartData = values[0];
        // The first delivery after a subscribe builds the chart settings, using the symbol's
        // decimal digits for price labels and the delivered interval as the bar type.
        if (chartSubscriber.isFirstTime()) {
            ChartSetting setting = createChartSetting();
            setting.setDisplayDigit(subscriberParam.getSymbol().getRateDecimalDigits());
            setting.setBarType(chartData.getInterval());
            chartView.setBars(chartData.toDataset());
            chartView.setChartSetting(setting);
            // When the chart reports a Heikin-Ashi change, the same data is supplied again through
            // replaceData after the new settings are in place.
            if (chartView.isHeikinAshiChanged()) {
                chartView.replaceData(chartData.toDataset());
            }

            // 横スライダーの値を復元
            if (Property.isShowHSlider() && savedHSliderValue != null) {
                // Restored only when both symbol and interval match the saved ones; for example, a
                // slider saved on one interval is dropped once the user has picked another, and
                // the saved fields are cleared either way so the restore runs once.
                if (savedSymbol.equals(Property.getDefaultOrderSymbol()) && savedInterval == Property.getChartBarType()) {
                    chartView.setHSliderValue(savedHSliderValue);
                }
                savedHSliderValue = null;
                savedSymbol = null;
                savedInterval = null;
            }

            // 直線の復元 (lines are placed on bars, so only when there are some)
            if (chartData.getBarArray().length > 0) {
                loadDrawLines(chartData.getSymbol().getCode(), chartData.getInterval().toString());
            }
            // Resets the draw button and slider draw modes after the lines have been reloaded.
            updateDrawLineButton(null);

            // An empty bar list shows an error and broadcasts showErrorMessage, which pauses
            // polling through errorMessageReceiver until the dialog is dismissed.
            if (chartData.getBarArray().length == 0) {
                errorDialog.showMessageText(StringUtils.getResourceString(R.string.M0001));
                AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
            }
        } else {
            // Later polls only replace the data; settings and draw lines stay as they were.
            chartView.replaceData(chartData.toDataset());
        }
        // An empty list has no last bar to show (its message is shown above).
        if (chartData.getBarArray().length == 0) {
            return;
        }

        OhlcItem barDataElem = chartData.getLastBar();

        // バーを更新したら最後のバーの情報を表示する
        if (Property.isShowVSlider()) {
            if (lastVerticalSliderDate != null) {
                if (lastVerticalSliderDate.equals(barDataElem.date)) {
                    showPriceInfo(barDataElem);
                }
            }
        } else {
            showPriceInfo(barDataElem);
        }

        // Set after showPriceInfo, so that call compares the new bar with the previous poll's
        // newest bar to choose the text colours.
        latestBar = barDataElem;
        updatedTimeView.setUpdatedDatetime(chartData.getUpdatedDatetime());
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Lists every interval value, preselects the stored one and takes the grid column count from a
     * resource.
     */
    protected void showIntervalDialog() {
        EnumSelectFragment.EnumSelectFragmentBuilder builder = EnumSelectFragment.builder();
        builder.setEnumTypes(AppUtils2.enumValuesAsList(AbstractTimeDataset.Interval.values()));
        builder.setSelectedEnumType(Property.getChartBarType());
        builder.setNumColumns(getResources().getInteger(R.integer.interval_select_dialog_columns));
        builder.setShowCancelButton(true);
        createIntervalDialog().showIfNotShowing(builder.args());
    }

    protected void showTechnicalDialog() {
        // For the tick interval an error message is shown and broadcast instead of opening the
        // technical settings, which also pauses polling through errorMessageReceiver.
        if (Property.getChartBarType() == AbstractTimeDataset.Interval.TICK) {
            errorDialog.showMessageText(StringUtils.getResourceString(R.string.M0009));
            AppEventBroadcaster.sendAppEvent(AppEventType.showErrorMessage, null);
        } else {
            // Paused before the dialog opens; the dismiss listener from createTechnicalDialog
            // resumes polling.
            setChartPaused(true);
            createTechnicalDialog().startScreenWithTitle(TechnicalSettingFragment.class //
                    , getString(R.string.chart_technical_setting_title));
        }
    }

    protected void showChartSettingDialog() {
        // Line breaks in the title resource are removed before it is used as the dialog title.
        createChartSettingDialog().startScreenWithTitle(ChartSettingFragment.class //
                , getString(R.string.chart_setting_title).replaceAll("\n", ""));
        setChartPaused(true);
    }

    protected void showOrderSettingDialog() {
        // Without a login, the login-required dialog is shown and its OK leads to the login
        // screen.
        if (!Session.getInstance().isLogin()) {
            showLoginError();
        } else {
            createOrderSettingDialog().startScreenWithTitle(OrderSettingFragment.class //
                    , getString(R.string.order_setting_title));
            setChartPaused(true);
        }
    }

    protected void toggleMagnetMode() {
        // The new mode is applied to the button and the drawing layer, then stored in Property so
        // onVisible applies it again later.
        boolean magnetMode = !Property.isEnableMagnetMode();
        setMagnetMode(magnetMode);
        Property.setEnableMagnetMode(magnetMode);
    }

    /**
     * フルスクリーン表示に切り替え
     */
    protected void toggleOrderPanel() {
        // 注文パネル表示状態を切り替え
        setOrderPanelVisible(!orderPanelVisible);
    }

    protected void toggleBidAskType() {
        // In landscape the bid/ask type stays fixed; otherwise it is flipped, and refreshChart
        // resubscribes with the new type.
        if (isLandscape) {
            return;
        }
        Property.setChartBidAskType(Property.getChartBidAskType().reverse());
        refreshChart();
    }

    protected void toggleToolbar() {
        animateToolbar();
    }

    protected void openNewOrderScreen2() {
        AppUtils2.runExclusiveTaskDefault(this::openNewOrderScreen);
    }

    protected void showDrawLineDialog() {
        // When a line is being created, the selection dialog opens with that line's type
        // preselected; otherwise it opens with no arguments.
        DrawComponent drawLine = getCreatingDrawLine();
        Bundle args = (drawLine != null)
                ? DrawLineSelectDialogFragment.builder().setDrawLineType(drawLine.getLineType()).args()
                : null;
        createDrawLineDialog().showIfNotShowing(args);
    }

    protected void removeSelectedDrawLine() {
        // Acts only while the remove button is enabled, that is while a line is selected; the type
        // of any line being created is read first so creation restarts with the same type after
        // the facade calls.
        if (removeDrawLineButton.isEnabled()) {
            DrawComponent drawLine = getCreatingDrawLine();
            chartView.drawLineFacade.updateDrawLinePoint(chartView.drawLineFacade.getDrawLinePoint());
            chartView.drawLineFacade.createDrawLineOfType(drawLine != null ? drawLine.getLineType() : null);
        }
    }

    protected void showRemoveAllDialog() {
        // Clearing all lines goes through a confirmation; createRemoveAllDialog's listener does
        // the clearing.
        createRemoveAllDialog().showMessageText(
                StringUtils.getResourceString(R.string.M0356));
    }

    protected void onEditModeClick(View view) {
        // Drawing is not available on the tick interval, so edit clicks are ignored there.
        if (Property.getChartBarType() == AbstractTimeDataset.Interval.TICK) {
            return;
        }

        // The start and stop buttons set the mode outright, while any other view toggles between
        // NORMAL and EDIT.
        switch (view.getId()) {
            case R.id.edit_chart_start_button:
                setChartMode(ChartMode.EDIT);
                break;
            case R.id.edit_chart_stop_button:
                setChartMode(ChartMode.NORMAL);
                break;
            default:
                setChartMode(chartMode == ChartMode.NORMAL
                        ? ChartMode.EDIT
                        : ChartMode.NORMAL);
        }
    }

    // ////////////////////////////////////////////////////////
    // other
    // ////////////////////////////////////////////////////////

    public static Bundle makeScreenCooperationArgument(Symbol symbol) {
        // The "symbol" key is the one screenArgumentReceiver reads when this chart is the target
        // screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("symbol", symbol);
        return bundle;
    }

    private void openNewOrderScreen() {
        // The new-order screen opens for the chart's current symbol with TradeOpenSingle as the
        // trade screen passed in its arguments.
        Symbol symbol = Property.getDefaultOrderSymbol();
        Bundle newBundle = BaseTradeViewModel.createArguments(symbol, null, Screen.TradeOpenSingle);
        ScreenNavigator2.showScreen(getActivity(), Screen.TradeNewOrder, newBundle);
    }

    private void showLoginError() {
        confirmDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
    }

    private BaseScreenDialog createChartSettingDialog() {
        // The dialog is looked up or created by tag, and its dismiss listener is set again on each
        // call, so every call leaves a current listener in place.
        BaseScreenDialog chartSettingDialog = DialogFactory.getOrCreateByFragmentTag(this //
                , ScreenContainerDialog.class //
                , "chart_setting_dialog");

        chartSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal can arrive after the view or chart is gone, in which case nothing is
                // applied.
                if (!isReady()) {
                    return;
                }
                // Settings are rebuilt with the subscriber's digits and bar type so changes made
                // in the dialog reach the chart before polling resumes.
                ChartSetting setting = createChartSetting();
                setting.setDisplayDigit(subscriberParam.getSymbol().getRateDecimalDigits());
                setting.setBarType(subscriberParam.getBarType());
                chartView.setChartSetting(setting);
                refreshChart();
                setChartPaused(false);
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        return chartSettingDialog;
    }

    private BaseScreenDialog createTechnicalDialog() {
        BaseScreenDialog technicalDialog = DialogFactory.getOrCreateByFragmentTag(this
                , ScreenContainerDialog.class
                , "technical_setting_dialog");

        // Closing the technical settings refreshes and resumes the chart, undoing the pause from
        // showTechnicalDialog.
        technicalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshChart();
                setChartPaused(false);
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        return technicalDialog;
    }

    private ConfirmDialogFragment createRemoveAllDialog() {
        ConfirmDialogFragment dialog = DialogFactory.
                getOrCreateByFragmentTag(this, ConfirmDialogFragment.class, "remove_all_draw_line_component_dialog");
        // The confirm dialog calls its listener for OK only.
        dialog.setListener(new MessageDialogFragment.ResultListener() {

            @Override
            public void onResult(Bundle bundle) {
                {
                    // The type of a line being created is read before clearing so creation mode
                    // restarts with the same type.
                    DrawComponent drawLine = getCreatingDrawLine();
                    chartView.drawLineFacade.clearDrawLine();
                    chartView.drawLineFacade.createDrawLineOfType(drawLine != null ? drawLine.getLineType() : null);
                }
            }
        });
        return dialog;
    }

    private BaseScreenDialog createOrderSettingDialog() {
        BaseScreenDialog orderSettingDialog = DialogFactory.getOrCreateByFragmentTag(this //
                , ScreenContainerDialog.class //
                , "order_setting_dialog");

        // Closing the order settings refreshes and resumes the chart, undoing the pause from
        // showOrderSettingDialog.
        orderSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshChart();
                setChartPaused(false);
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        // Results of the order settings screen reach onScreenPushed through this listener.
        orderSettingDialog.setScreenListener(this);

        return orderSettingDialog;
    }

    private ChartSetting createChartSetting() {
        // In landscape the main label's left padding is the dimension in pixels divided by the
        // display density; for example 24 px at density 2.0 gives 12.
        ChartSetting setting = ChartSetting.get();

        if (isLandscape) {
            Resources resources = getResources();
            float mainLabelLeftPadding = resources.getDimensionPixelSize(R.dimen.chart_land_chart_main_label_left_margin)
                    / resources.getDisplayMetrics().density;
            setting.setMainLabelLeftPadding(mainLabelLeftPadding);
        }

        return setting;
    }

    private EnumSelectDialog createIntervalDialog() {
        EnumSelectDialog intervalDialog = DialogFactory.getOrCreateByFragmentTag(this
                , EnumSelectFragment.class
                , "select_interval");

        intervalDialog.setOnEnumSelectedListener(new EnumSelectDialog.OnEnumSelectedListener() {

            @Override
            public void onEnumSelected(Enum<?> selectedEnum) {
                AbstractTimeDataset.Interval interval = (AbstractTimeDataset.Interval) selectedEnum;
                // Picking the interval already stored changes nothing and does not restart
                // polling.
                if (Property.getChartBarType() == interval) return;

                Property.setChartBarType(interval);

                // The vertical slider is hidden before refreshing so no slider remains from the
                // old interval's bars.
                chartView.setVSliderVisible(false, false);

                refreshChart();
            }
        });

        intervalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        return intervalDialog;
    }

    private SymbolSelectDialog createSymbolDialog() {
        SymbolSelectDialog symbolDialog = DialogFactory.getOrCreateByFragmentTag(this
                , SymbolSelectFragment.class
                , "select_symbol");

        symbolDialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
            @Override
            public void onSymbolPicked(Symbol symbol) {
                // Picking the symbol already stored, compared by reference, is ignored.
                if (Property.getDefaultOrderSymbol() == symbol) return;

                selectSymbol(symbol);
            }
        });

        return symbolDialog;
    }

    private void selectSymbol(Symbol symbol) {
        // Stores the symbol first, since showSymbol, the navigation title, the order panel and
        // refreshChart all work from the stored or passed symbol.
        Property.setDefaultOrderSymbol(symbol);
        showSymbol(symbol);
        updateNavigationTitle(symbol, isOrderFragmentLoaded());
        if (orderFragment != null) {
            orderFragment.onSymbolPicked(symbol);
        }
        refreshChart();
    }

    public void refreshChart() {
        // Unsubscribes with the old parameter before it is replaced; if the view is gone, the
        // chart is left unsubscribed.
        unsubscribeChart();

        if (!isReady()) return;

        this.subscriberParam = new ChartSubscriberParam(Property.getDefaultOrderSymbol(), // 通貨ペア
                Property.getChartBarType(), // 時間間隔
                600,
                Property.getChartBidAskType()
        );

        showSymbol(Property.getDefaultOrderSymbol());
        AbstractTimeDataset.Interval interval = Property.getChartBarType();
        intervalButton.setText(ResourceUtils.getEnumString(getActivity(), interval));
        // Marks the tick button for the tick interval.
        tickButton.setActivated(interval == AbstractTimeDataset.Interval.TICK);

        // updateEditButtons may force NORMAL mode for the tick interval, and updateDateFormat
        // reads the new subscriberParam, so both come after it is assigned.
        updateEditButtons();
        updateDateFormat();
        subscribeChart();

        // The chart is cleared with an empty dataset of the new interval; the new bars come in
        // through onReceived's first-delivery branch.
        CandlestickDataset emptyData = new CandlestickDataset();
        emptyData.setInterval(Property.getChartBarType());
        chartView.setBars(emptyData); // クリア

        // 日時を消す
        clearPriceInfo();
        updateBidAskType();
    }

    public void updateNavigationTitle(Symbol symbol, boolean reloadable) {
        // In landscape the navigation bar title is left unchanged.
        if (isLandscape) {
            return;
        }

        // The title depends on whether the order panel is open and whether the order screen can
        // reload; the reload button is enabled only while the panel is open.
        String title = ChartNavigationHelper.getNavigationTitle(
                getContext(),
                orderPanelVisible,
                reloadable);

        NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel navigationBarModel = navigationBarView.getNavigationBarModel();
        // updateReloadTitle passes a null symbol, which sets only the main title without the
        // symbol's category.
        if (symbol != null) {
            navigationBarModel.setTitleText(getActivity(), symbol.getCategoryType(), title);
        } else {
            navigationBarModel.setMainTitle(title);
        }

        navigationBarModel.setReloadButtonEnable(orderPanelVisible);
        navigationBarView.setNavigationBarModel(navigationBarModel);
    }

    protected void initChartScreen() {
        // The chart must be set up first, since setChartMode, the buttons and dialog listeners
        // below all work with chartView.
        setupChart();

        // Only a saved true value is copied, so a false saved value never closes a panel that is
        // already marked open.
        if (savedOrderPanelVisible) {
            this.orderPanelVisible = savedOrderPanelVisible;
        }

        showSymbol(Symbol.getDefaultOrderSymbol());
        setChartMode(chartMode);
        setRemoveButtonEnabled(false);

        // Every dialog factory is called here so each dialog has its listeners before any of them
        // is shown.
        createSymbolDialog();
        createIntervalDialog();
        createConfirmDialog();
        createChartSettingDialog();
        createTechnicalDialog();
        createOrderSettingDialog();
        createDrawLineDialog();
        createRemoveAllDialog();

        errorDialog = DialogFactory.getOrCreateByFragment(this //
                , MessageDialogFragment.class);

        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppEventBroadcaster.sendAppEvent(AppEventType.dismissErrorMessage, null);
            }
        });

        updateBidAskType();
        // 画面状態から注文パネルの表示状態を復元
        updateOrderPanelButton();
        updateEditButtons();
    }

    protected void createConfirmDialog() {
        // Its OK result opens the login screen.
        confirmDialog = DialogFactory.getOrCreateByFragment(this //
                , LoginRequiredDialogFragment.class);

        confirmDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                ScreenNavigator2.showLogin(getActivity());
            }
        });
    }

    /**
     * 注文パネルの表示に合わせてチャート領域の高さを変更する。
     *
     * @param add 注文パネルを表示する場合はtrue, 非表示にする場合はfalse
     */
    private void setChartLayoutHeight(boolean add) {
        // Large-screen devices and landscape keep the chart layout unchanged.
        if (AppUtils2.isLargeScreenDevice() || isLandscape) {
            return;
        }

        LinearLayout.LayoutParams params;

        // With the panel shown, the chart gets a fixed height from a dimension; without it, a zero
        // height with weight 1 makes the chart fill the remaining space.
        if (add) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , requireContext().getResources().getDimensionPixelSize(R.dimen.chart_layout_height));
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1f;
        }

        chartContainer.setLayoutParams(params);
    }

    protected void showSymbolDialog() {
        // The symbol list opens with the stored symbol preselected.
        Bundle arguments = SymbolSelectFragment.builder()
                .selectedSymbol(Property.getDefaultOrderSymbol())
                .args();
        createSymbolDialog().showIfNotShowing(arguments);
    }

    private DrawLineSelectorFragment createDrawLineDialog() {
        DrawLineSelectorFragment drawLineDialog = DialogFactory.getOrCreateByFragmentTag(this
                , DrawLineSelectDialogFragment.class
                , "draw_line_select_dialog");

        drawLineDialog.setOnDrawLineSelectListener(new DrawLineSelectorFragment.OnDrawLineSelectListener() {
            @Override
            public void onDrawLineSelected(DrawLineSelectorFragment fragment, DrawLineType drawLineProp) {
                // Choosing the type that is already selected clears it, so the same item works as
                // an on/off switch.
                setDrawLineType(fragment.getDrawLineType() == drawLineProp
                        ? null
                        : drawLineProp);
            }
        });

        return drawLineDialog;
    }

    private void updateDrawLineButton(DrawLineType drawLineTypeName) {
        // The button shows the icon of a line being created and is activated, or the plain draw
        // icon otherwise.
        DrawComponent drawLine = getCreatingDrawLine();
        if (drawLine != null) {
            drawLineButton.setBackgroundResource(ChartNavigationHelper.getDrawLineIcon(getActivity(), drawLine.getLineType()));
            drawLineButton.setActivated(true);
        } else {
            drawLineButton.setBackgroundResource(ChartNavigationHelper.getDrawLineButtonIcon(getActivity()));
            drawLineButton.setActivated(false);
        }

        // Only a vertical or horizontal line type puts the matching slider into draw mode; null
        // turns both off.
        chartView.getVSlider().setDrawMode(DrawLineType.VERTICAL_LINE == drawLineTypeName);
        chartView.getHSlider().setDrawMode(DrawLineType.HORIZONTAL_LINE == drawLineTypeName);
    }

    private DrawComponent getCreatingDrawLine() {
        DrawComponent drawLine = chartView.drawLineFacade.getDrawLinePoint();
        // Only a component with CREATING status counts, so a finished or selected line yields
        // null.
        if (drawLine == null || drawLine.getStatus() != DrawComponentStatus.CREATING) {
            drawLine = null;
        }
        return drawLine;
    }

    private void setRemoveButtonEnabled(boolean enabled) {
        removeDrawLineButton.setEnabled(enabled);
    }

    private void subscribeChart() {
        chartSubscriber.subscribe(subscriberParam, this);
        // The polling interval is set after subscribing so it matches whether the order panel is
        // open.
        updatePollingInterval();
    }

    private void unsubscribeChart() {
        chartSubscriber.unsubscribe(subscriberParam, this);
    }

    private void hideOrderPanel() {

        setChartLayoutHeight(false);

        // The removal is executed at once before the reference is cleared, so the child fragment
        // is gone when the field becomes null.
        if (orderFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(orderFragment);
            fragmentTransaction.commit();
            getChildFragmentManager().executePendingTransactions();
            orderFragment = null;
        }

        // The spacers are optional; they are switched only when both are set.
        if (leftSpacer != null && rightSpacer != null) {
            leftSpacer.setVisibility(View.GONE);
            rightSpacer.setVisibility(View.GONE);
        }
    }

    private void updateOrderPanelButton() {
        // Opens or closes the panel according to the flag, then reflects the flag in the
        // full-screen button when it exists.
        if (orderPanelVisible) {
            showOrderPanel();
        } else {
            hideOrderPanel();
        }

        if (fullScreenButton != null) {
            fullScreenButton.setActivated(orderPanelVisible);
        }
    }

    private void updateEditButtons() {
        // Editing needs a non-tick interval and a closed order panel.
        boolean enable = Property.getChartBarType() != AbstractTimeDataset.Interval.TICK
                && !orderPanelVisible;

        (isLandscape ? editStartButton : editButton).setEnabled(enable);

        // 編集できない場合はノーマルモードに戻す
        if (!enable) {
            // When editing is not allowed, the chart is returned to NORMAL so edit controls are
            // not left visible.
            setChartMode(ChartMode.NORMAL);
        }
    }

    private void updateBidAskType() {
        TradeDisplayUtils.setBidAskText(bidAskText, Property.getChartBidAskType());
    }

    public boolean isOrderFragmentLoaded() {
        // True only when the panel fragment exists and reports its order screen as available.
        return orderFragment != null
                && orderFragment.isOrderAvailable();
    }

    private void updatePollingInterval() {
        // Polls every second while the order panel is open, and otherwise at the stored rate
        // interval in seconds.
        chartSubscriber.setPollingInterval(orderPanelVisible
                ? 1
                : Property.getRateInterval().getSeconds());
    }

    public void setChartPaused(boolean paused) {
        if (orderFragment != null) {
            // The order panel's rate and cash polling pause and resume with the chart's.
            orderFragment.orderFragment.setIndicatorsVisible(paused);
        }

        // The subscriber's pause state is set after the panel is updated.
        chartSubscriber.setPaused(paused);
    }

    /**
     * 注文表示領域を表示する
     */
    private void showOrderPanel() {
        // The chart is shrunk before the order fragment is found or created in the placeholder.
        setChartLayoutHeight(true);
        orderFragment = (ChartFragment3) AppUtils2.findOrCreateFragmentWithCommit(getChildFragmentManager(), //
                ChartFragment3.class, //
                ChartOrderFragment2.builder(), //
                R.id.chart_order_placeholder, true);

        if (leftSpacer != null && rightSpacer != null) {
            leftSpacer.setVisibility(View.VISIBLE);
            rightSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * チャートのモードを変更する
     */
    public void setChartMode(ChartMode chartMode) {
        // The chart is switched first, then the controls are updated, and the field is stored last
        // so onVisible and initChartScreen apply the same mode again.
        chartView.setChartMode(chartMode);
        applyChartMode(chartMode);
        this.chartMode = chartMode;
    }

    private void setChangeTextColor(NumberTextView view, double change) {
        // The change is the previous value minus the new one, so a positive change means the price
        // fell; for example a previous close of 100.5 and a new one of 100.7 gives -0.2 and the
        // rise colour, while equal values use the stable colour.
        ResourceUtils.setTextColorFromAttr(view, change == 0
                ? R.attr.stableTextColor //
                : change > 0
                ? R.attr.fallTextColor
                : R.attr.riseTextColor);
    }

    protected void updateDateFormat() {
        // Dropping the latest bar keeps the next bar from being coloured against a bar of the
        // previous symbol or interval.
        latestBar = null;
        // Day and week bars share one date format, month has its own, and every other interval
        // uses the default format.
        switch (subscriberParam.getBarType()) {
            case DAY:
            case WEEK: {
                dateText.setFormat(getString(R.string.single_chart_bar_date_time_format_day_week));
                break;
            }

            case MONTH: {
                dateText.setFormat(getString(R.string.single_chart_bar_date_time_format_month));
                break;
            }

            default:
                dateText.setFormat(getString(R.string.single_chart_bar_date_time_format));
                break;
        }

        // The four price labels use the symbol's rate decimal digits as their scale.
        int scale = subscriberParam.getSymbol().getRateDecimalDigits();
        openPriceText.setScale(scale);
        highPriceText.setScale(scale);
        lowPriceText.setScale(scale);
        closePriceText.setScale(scale);
    }

    protected void setSubscriberPaused(boolean paused) {
        chartSubscriber.setPaused(paused);
    }

    private void setupChart() {
        // The technical setting DAO is set on ChartSetting before the chart is initialised; the
        // settings file depends on whether the layout is landscape or single portrait.
        ChartSetting setting = createChartSetting();
        ChartSetting.setTechnicalSettingDao(ArkApplication_.getInstance().getTechnicalSettingDao());
        String filename = ChartNavigationHelper.getSettingsFilePath(getActivity(), isLandscape ? "land" : "port_single");
        chartView.initChart(filename, setting);

        chartView.setOnVerticalSliderSlideListener(new VerticalSlider.SlideListener() {
            @Override
            public void onSlide(OhlcItem sample) {
                // A null sample means the slider is on no bar, so the labels are cleared and the
                // date forgotten.
                if (sample == null) {
                    clearPriceInfo();
                    lastVerticalSliderDate = null;
                } else {
                    showPriceInfo(sample);
                    lastVerticalSliderDate = sample.date;
                }
            }
        });

        // 描画関連
        chartView.drawLineFacade.setInteractionListener(new ChartTouchAdapter() {
            // Screen rectangle around the magnifier, rebuilt when a touch ends and nulled while a
            // touch moves; atTop records where the magnifier sits, which starts at the top.
            private Rect hitRect;

            private boolean atTop = true;

            private void updateHitRect() {
                hitRect = new Rect();
                magnifyingGlassContainer.getGlobalVisibleRect(hitRect);
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.magnifying_glass_hit_test_margin);
                // A negative inset enlarges the rectangle; for example a margin of 10 px makes it
                // 20 px wider and 20 px taller.
                hitRect.inset(-margin, -margin);
            }

            private void updateMagnifierPosition(MotionEvent event) {
                if (!chartView.drawLineFacade.isMagnifierEnabled()) {
                    return;
                }

                boolean moveToTop;
                // A touch ending inside the enlarged magnifier area moves the magnifier to the
                // bottom if it is at the top, and one ending outside moves it back to the top if
                // it is at the bottom; otherwise nothing moves.
                if (hitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (!atTop) {
                        return;
                    }

                    moveToTop = false;
                } else {
                    if (atTop) {
                        return;
                    }
                    moveToTop = true;
                }
                moveMagnifier(moveToTop);
            }

            private void updateSelectionState(boolean selected) {
                setRemoveButtonEnabled(selected);
                chartView.setDrawLineSelected(selected);
            }

            private void moveMagnifier(boolean toTop) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magnifyingGlassContainer.getLayoutParams();
                // Left alignment is kept while only the vertical side changes.
                layoutParams.gravity = (toTop ? Gravity.TOP : Gravity.BOTTOM) | Gravity.LEFT;
                atTop = toTop;
                magnifyingGlassContainer.setLayoutParams(layoutParams);
            }

            @Override
            public void onDragEnd(ChartView view, DrawComponent component) {
                super.onDragEnd(view, component);
                DrawLineType drawLineProp = null;
                // A null component means nothing is selected; a selected finished line only
                // enables removal, while a line still being created also puts its type on the draw
                // button.
                if (component == null) {
                    updateSelectionState(false);
                } else {
                    updateSelectionState(true);
                    if (component.getStatus() != DrawComponentStatus.CREATING) {
                        return;
                    }
                    drawLineProp = component.getLineType();
                }

                updateDrawLineButton(drawLineProp);
            }

            @Override
            public void onTouchMove(ChartView view, DrawComponent component, MotionEvent event) {
                super.onTouchMove(view, component, event);
                // During a move the magnifier goes to the top, and the rectangle is dropped until
                // the touch ends and it is rebuilt.
                moveMagnifier(true);
                hitRect = null;
            }

            @Override
            protected void setMagnifyingVisible(boolean visible) {
                // 親containerの visibilityを切り替えて消す
                magnifyingGlassContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onTouchUp(ChartView view, DrawComponent component, MotionEvent event) {
                super.onTouchUp(view, component, event);
                updateHitRect();
                updateMagnifierPosition(event);
            }

            @Override
            public void onTouchCancel(ChartView view, DrawComponent component, MotionEvent event) {
                super.onTouchCancel(view, component, event);
                updateHitRect();
                updateMagnifierPosition(event);
            }

            @Override
            public void onDeselected(ChartView view, DrawComponent component) {
                super.onDeselected(view, component);
                updateDrawLineButton(null);
            }

            @Override
            public void refreshView(ChartView view) {
                // Each refresh of the drawing layer saves the lines under the stored symbol code
                // and interval, the same key loadDrawLines reads.
                saveDrawLines(Property.getDefaultOrderSymbol().getCode(), Property.getChartBarType().toString());
            }

        });

        chartView.drawLineFacade.setDrawLineListener(new ComponentHitTester() {
            @Override
            public DrawComponent hitTest(DrawLineController controller, MotionEvent event) {
                // The first component found at the touch point wins; an empty list means no hit.
                List<DrawComponent> drawComponents = controller.getLayerManager().findAllComponentsAt(
                        controller.getContext()
                        , true
                        , event.getX()
                        , event.getY());
                return drawComponents.isEmpty() ? null : drawComponents.get(0);
            }
        });

        // The magnification comes from a fraction resource with base and parent base of 1.
        magnifyingGlassView.setMagnifyingRatio(getResources().getFraction(R.fraction.magnifying_ratio, 1, 1));
        chartView.drawLineFacade.setMagnifyingGlass(magnifyingGlassView);
        chartView.drawLineFacade.setMagnifierEnabled(true);
        chartView.drawLineFacade.setDrawLineEnabled(true);
    }

    /**
     * 選択中の通貨ペアを表示するのみ
     *
     * @param symbol 通貨ペア
     */
    private void showSymbol(Symbol symbol) {
        // The header shows the whole symbol, while the text shows only its currency pair name.
        symbolHeaderView.setSymbol(symbol);
        currencyPairText.setText(symbol.getCurrencyPair().getName());
    }

    private void showPriceInfo(OhlcItem barData) {
        dateText.setDate(barData.date);
        openPriceText.setValue(barData.open);
        highPriceText.setValue(barData.high);
        lowPriceText.setValue(barData.low);
        closePriceText.setValue(barData.close);

        // Colours show movement only when the previous newest bar has the same date, so the same
        // bar updated between polls; a new bar or a slider sample from another date is shown in
        // the stable colour.
        if (latestBar != null && latestBar.date.equals(barData.date)) {
            setChangeTextColor(openPriceText, latestBar.open - barData.open);
            setChangeTextColor(highPriceText, latestBar.high - barData.high);
            setChangeTextColor(lowPriceText, latestBar.low - barData.low);
            setChangeTextColor(closePriceText, latestBar.close - barData.close);
        } else {
            setChangeTextColor(openPriceText, 0);
            setChangeTextColor(highPriceText, 0);
            setChangeTextColor(lowPriceText, 0);
            setChangeTextColor(closePriceText, 0);
        }
    }

    private void clearPriceInfo() {
        dateText.setDate(null);
        // The null is cast to BigDecimal to choose that setValue overload.
        openPriceText.setValue((BigDecimal) null);
        highPriceText.setValue((BigDecimal) null);
        lowPriceText.setValue((BigDecimal) null);
        closePriceText.setValue((BigDecimal) null);
    }

    private void animateToolbar() {
        float panelHeight = toolbarPanel.getHeight();
        float toggleHeight = toolbarToggleView.getHeight();
        // The scale factor is the combined height over the toggle height; for example a 120 px
        // panel and a 40 px toggle give 4.
        float scale = (panelHeight + toggleHeight) / toggleHeight;
        Animation animation;
        Animation.AnimationListener listener;
        if (toolbarPanel.isShown()) {
            // Hiding scales the toggle view vertically from 1 to the factor about its bottom edge,
            // then the panel is set to GONE on a posted runnable once the animation ends.
            animation = new ScaleAnimation(1f, 1f, 1f, scale, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            listener = new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment may have been detached by the time the animation ends or the
                    // runnable runs, so both return early without an activity.
                    if (getActivity() == null) return;

                    toolbarToggleButton.setActivated(true);

                    View view = getView();
                    if (view != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;

                                toolbarPanel.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            };
        } else {
            // Showing makes the panel visible first, then scales the toggle view back from the
            // factor to 1.
            toolbarPanel.setVisibility(View.VISIBLE);
            animation = new ScaleAnimation(1f, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            listener = new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbarToggleButton.setActivated(false);
                }
            };
        }

        animation.setAnimationListener(listener);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.chart_toolbar_toggle_animation_duration));
        toolbarToggleView.startAnimation(animation);
    }


    /**
     * 画面モードの変更
     */
    private void applyChartMode(ChartMode chartMode) {
        // In landscape, edit mode reserves an end margin of one icon button plus small padding for
        // the edit controls; NORMAL removes the margin and resets the draw button.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) chartView.getLayoutParams();
        if (isLandscape) {
            if (chartMode == ChartMode.EDIT) {
                editStartButton.setActivated(true);
                editControls.setVisibility(View.VISIBLE);
                marginLayoutParams.setMarginEnd(
                        (int) getResources().getDimension(R.dimen.icon_button_size)
                                + (int) getResources().getDimension(R.dimen.screen_padding_small));
            } else {
                editStartButton.setActivated(false);
                editControls.setVisibility(View.GONE);
                updateDrawLineButton(null);
                marginLayoutParams.setMarginEnd(0);
            }
        } else {
            if (chartMode == ChartMode.EDIT) {
                normalControls.setVisibility(View.GONE);
                editControls.setVisibility(View.VISIBLE);
            } else {
                normalControls.setVisibility(View.VISIBLE);
                editControls.setVisibility(View.GONE);
                updateDrawLineButton(null);
            }
        }

        chartView.setLayoutParams(marginLayoutParams);
    }

    @Override
    public boolean canHandleBack() {
        // Back closes an open order panel and is consumed; otherwise it is left to the caller.
        if (orderPanelVisible) {
            setOrderPanelVisible(!orderPanelVisible);
            return true;
        }

        return false;

    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView navigationBar, INavigationBarListener.ActionType actionType) {
        switch (actionType) {
            // Tapping home clears the line type being drawn; the action is never reported as
            // consumed.
            case HomeClick:
                setDrawLineType(null);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 注文パネルの表示状態を設定する
     *
     * @param visibility true で表示する
     */
    public void setOrderPanelVisible(boolean visibility) {
        // The flag is set first because every update below reads it.
        this.orderPanelVisible = visibility;
        updateReloadTitle(isOrderFragmentLoaded());
        updateOrderPanelButton();
        updateEditButtons();
        updatePollingInterval();
    }

    /** True while the view and its chart exist. */
    private boolean isReady() {
        return chartView != null && getView() != null;
    }

    public void updateReloadTitle(boolean reloadable) {
        updateNavigationTitle(null, reloadable);
    }

    /**
     * 描画する直線の種類を設定する
     */
    private void setDrawLineType(DrawLineType type) {
        // Starts creating a line of the given type, or stops creating when null, and updates the
        // button and slider draw modes to match.
        chartView.drawLineFacade.createDrawLineOfType(type);
        updateDrawLineButton(type);
    }

    private void setMagnetMode(boolean magnetMode) {
        // Only the button and the drawing layer change; toggleMagnetMode stores the value.
        magnetButton.setActivated(magnetMode);
        chartView.drawLineFacade.setMagneticEnabled(magnetMode);
    }

    public boolean isOrderPanelVisible() {
        return orderPanelVisible;
    }

    public void setUpdatedDate(Date date) {
        // Both date methods do nothing when the status view is not set.
        if (updatedTimeView != null) {
            updatedTimeView.setUpdatedDatetime(date);
        }
    }

    public void clearUpdatedDate() {
        if (updatedTimeView != null) {
            updatedTimeView.setDisconnected();
        }
    }

    @Override
    public void onScreenPushed(ScreenHost host, DialogHost screen, TaggedValue result) {
        // A zero-kind result from the order settings screen refreshes an open order panel; a
        // result from any other screen opens the panel when it is zero-kind, closes it otherwise,
        // and resumes polling.
        if (screen instanceof OrderSettingBaseFragment) {
            if (orderFragment != null && result.isKindZero()) {
                orderFragment.orderFragment.refresh();
            }
        } else {
            setOrderPanelVisible(result.isKindZero());
            setChartPaused(false);
        }
    }

    /**
     * 保存された描画線を読み込む
     */
    private void loadDrawLines(String symbolName, String barType) {
        // A null string means nothing has been stored for this symbol and interval; like an empty
        // string it loads an empty model, so lines of another symbol or interval do not stay.
        // Malformed JSON is rethrown unchecked.
        try {
            // The saved model is read by symbol code and interval name, the key saveDrawLines
            // writes.
            String json = Property.getDrawLineModel(symbolName, barType);

            DrawLineModel model = json == null || json.equals("")
                    ? new DrawLineModel()
                    : DrawLineModelJson.fromJson(new JSONObject(json));

            if (model != null) {
                chartView.drawLineFacade.addDrawLine(model);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void saveDrawLines(String symbolName, String barType) {
        // Nothing is stored when the model gives no JSON object.
        JSONObject jsonObject = DrawLineModelJson.toJson(chartView.drawLineFacade.getDrawLineModel());
        if (jsonObject != null) {
            Property.setDrawLineModel(symbolName, barType, jsonObject.toString());
        }
    }

    private BroadcastReceiver errorMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses polling while an error message is shown and resumes it when the message is
            // dismissed; other events are ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case showErrorMessage:
                    setChartPaused(true);
                    break;
                case dismissErrorMessage:
                    setChartPaused(false);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver screenArgumentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only arguments addressed to this chart screen are taken; with none, the broadcast is
            // ignored.
            ScreenArgument arg = ScreenCooperationManager.takeArgument(Screen.Chart1);
            if (arg == null) {
                return;
            }

            Bundle args = arg.arguments;
            if (args != null) {
                Symbol symbol = (Symbol) args.getSerializable("symbol");
                if (symbol != null) {
                    // A differing symbol, compared by reference, is selected; the queue advances
                    // whenever the arguments bundle exists, even without a symbol.
                    if (Property.getDefaultOrderSymbol() != symbol) {
                        selectSymbol(symbol);
                    }
                }
                ScreenCooperationManager.advanceQueue();
            }
        }
    };

    /**
     * No-op listener so the toolbar animation can override only onAnimationEnd.
     */
    private static class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
