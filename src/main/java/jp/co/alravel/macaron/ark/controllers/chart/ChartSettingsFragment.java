/*
 * Edits the chart display settings: bar presentation type, data window, fixed Y axis and bid/ask
 * side. It holds them in fields of the fragment and persists them only when confirmed. initDialogs
 * must run after the widgets are bound, because loadSettings writes straight into them. It reads
 * ChartSetting and Property once, and each later call only repaints the widgets. The bar type
 * dialog and the technical settings dialog report back through listeners that update the fields or
 * trigger the confirm path, which writes ChartSetting and Property and closes the screen;
 * cancelling closes without writing anything.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.widget.Button;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import app.dialog.MessageDialogFragment;
import app.base.BaseFragment;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.models.ChartSetting;
import app.theme.ResourceUtils;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * チャート各種設定画面
 *
 */
public class ChartSettingsFragment extends BaseFragment {

    protected Button barTypeButton;

    protected ToggleButton showDataWindowToggle;

    protected ToggleButton fixYAxisToggle;

    protected Button bidAskButton;

    /** {@link #loadSettings()} で設定を読み込んだかどうか */
    boolean settingsLoaded;

    /** 選択中のローソク足の種類 */
    BarPresentationType barPresentationType;

    /** データウインドウの表示有無 */
    boolean showDataWindow;

    /** Y軸固定の有無 */
    boolean fixYAxis;

    /** Bid/Ask の切替用 */
    BidAskType bidAskType;

    /** メッセージ表示用ダイアログ */
    private MessageDialogFragment progressDialog;

    public ChartSettingsFragment() {
        super();
    }

    protected void initDialogs() {
        // 設定読み込み
        loadSettings();

        // 足種ダイアログ
        createBarTypeDialog();

        // テクニカル設定ダイアログ
        createTechnicalDialog();

        // メッセージダイアログ
        progressDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * スクリーンコンテナダイアログを生成する
     *
     * @return スクリーンコンテナダイアログ
     * @see #onTechnicalSettingClick()
     * @see TechnicalSettingFragment
     */
    private BaseScreenDialog createTechnicalDialog() {
        BaseScreenDialog technicalDialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "technical_setting_dialog");
        technicalDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost fromHost, DialogHost toProvider, TaggedValue outValue) {
                super.onScreenPushed(fromHost, toProvider, outValue);

                // TechnicalSettingsFragment2.onConfirmClicked pushes TaggedValue(0) and its
                // onCancelClicked pushes TaggedValue(-1). Only a kind-zero result runs this
                // fragment's own confirm, which saves the pending edits held here and closes this
                // screen.
                if (outValue.isKindZero()) {
                    onConfirmClicked();
                }
            }
        });
        return technicalDialog;
    }

    /**
     * 設定の保存
     *
     * @see #onConfirmClicked()
     */
    private void saveChartSettings() {
        // Writes all three display fields into the shared ChartSetting and saves it, whether or
        // not they changed. The bid/ask side is stored apart, in Property.
        ChartSetting saveSetting = ChartSetting.get();

        // ローソク足タイプの設定
        saveSetting.setBarPresentationType(barPresentationType);

        // Y軸固定
        saveSetting.setFixYAxis(fixYAxis);
        saveSetting.setShowDataWindow(showDataWindow);
        saveSetting.save();

        Property.setChartBidAskType(this.bidAskType);
    }

    /**
     * 足種選択ダイアログ生成
     *
     * <pre>
     * 共通ダイアログ <Code>EnumSelectDialog</Code> を使用する
     * </pre>
     *
     * @return EnumSelectDialog
     */
    protected EnumSelectDialog createBarTypeDialog() {
        EnumSelectDialog dialog = DialogFactory.getOrCreateByFragment(this, EnumSelectFragment.class);
        dialog.setOnEnumSelectedListener(new EnumSelectDialog.OnEnumSelectedListener() {
            @Override
            public void onEnumSelected(Enum<?> sel) {
                // The selection is cast to BarPresentationType. The choices are set in
                // showCommonDialog from ChartNavigationHelper.barPresentationTypes, so the cast
                // holds for the selections it offers.
                barTypeButton.setText(ResourceUtils.getEnumString(getActivity(), sel));
                barPresentationType = (BarPresentationType) sel;
            }
        });
        return dialog;
    }

    /**
     * 設定を未読み込みなら保持変数(<code>barPresentationType</code>など)に読み込み、画面に反映する
     *
     * @see #settingsLoaded
     */
    protected void loadSettings() {
        // The guard keeps values the user has changed but not saved. Only the first call reads
        // storage; later calls just push the held fields back to the widgets.
        if (!settingsLoaded) {
            ChartSetting setting = ChartSetting.get();

            barPresentationType = setting.getBarPresentationType();
            showDataWindow = setting.isShowDataWindow();

            // Y軸固定の有無ボタン
            fixYAxis = setting.isFixYAxis();

            bidAskType = Property.getChartBidAskType();

            settingsLoaded = true;
        }

        barTypeButton.setText(ResourceUtils.getEnumString(getActivity(), barPresentationType));
        showDataWindowToggle.setChecked(showDataWindow);
        fixYAxisToggle.setChecked(fixYAxis);

        bidAskButton.setText(ResourceUtils.getEnumStringWithSuffix(getActivity(), bidAskType, "en_jp"));
    }

    protected void toggleBidAsk() {
        // Any value other than BID becomes BID, so BID turns to ASK and ASK turns to BID. Only the
        // field and the label change until confirm.
        this.bidAskType = (this.bidAskType == BidAskType.BID) ? BidAskType.ASK : BidAskType.BID;

        bidAskButton.setText(ResourceUtils.getEnumStringWithSuffix(getActivity(), this.bidAskType, "en_jp"));
    }

    /**
     * キャンセルボタンタップハンドラ
     *
     * <p>ダイアログを閉じる</p>
     */
    protected void onCancelClicked() {
        // Edits held in the fields are dropped, since nothing is written before closing.
        ScreenRouter.findHost(this).closeCurrent();
    }

    /**
     * 設定を保存して閉じるボタンタップハンドラ
     *
     * <p>設定を保存し、ダイアログを閉じる</p>
     */
    protected void onConfirmClicked() {
        saveChartSettings();
        ScreenRouter.findHost(this).closeCurrent();
    }

    /**
     * Only updates the held flag; it reaches ChartSetting through saveChartSettings on confirm.
     */
    protected void setShowDataWindow(boolean checked) {
        this.showDataWindow = checked;
    }

    protected void setFixYAxis(boolean checked) {
        this.fixYAxis = checked;
    }

    protected void showCommonDialog() {
        EnumSelectFragment.EnumSelectFragmentBuilder builder = EnumSelectFragment.builder();
        builder.setEnumTypes(AppUtils2.enumValuesAsList(ChartNavigationHelper.barPresentationTypes));
        builder.setSelectedEnumType(barPresentationType);
        builder.setShowCancelButton(true);

        // createBarTypeDialog is called again to fetch the dialog and attach the selection
        // listener before showing it with the current choice preselected.
        createBarTypeDialog().showIfNotShowing(builder.args());
    }

    /**
     * テクニカル設定ボタンタップハンドラ
     *
     * <p>スクリーンコンテナダイアログを開いて{@link TechnicalSettingFragment}を表示する</p>
     *
     * @see #createTechnicalDialog()
     */
    protected void onTechnicalSettingClick() {
        // Technical indicators are refused while the stored bar type is TICK. The message dialog
        // created in initDialogs shows the reason, so initDialogs must have run first.
        if (Property.getChartBarType() == AbstractTimeDataset.Interval.TICK) {
            // ティックチャートの場合、テクニカル分析に切替不能
            progressDialog.showMessageText(StringUtils.getResourceString(R.string.M0009));
            return;
        }
        createTechnicalDialog().startScreenWithTitle(
                TechnicalSettingFragment.class, getString(R.string.chart_technical_setting_title));
    }

}
