/*
 * Shows the trend indicator palette for SMA, EMA, Ichimoku and Bollinger Bands. Each indicator has
 * a check box that adds it to or removes it from selectedIndicators, and a button that opens a
 * detail dialog for its parameters. selectedIndicators must be filled before initViews runs,
 * because bindCheckBoxes copies it onto the check boxes; technicalArgs is created there when
 * absent. Parameter values returned from the detail dialog are merged into technicalArgs. The
 * owner reads the results through getSelectedIndicators and getTechnicalArgs, as
 * TechnicalSettingsFragment2 does when saving.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import app.base.BaseFragment;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;

/**
 * チャートテクニカル選択Viewクラス
 *
 */
public class IndicatorSelectionFragment extends BaseFragment {

    protected Button smaButton;

    protected Button emaButton;

    protected Button ichimokuButton;

    protected Button bollingerButton;

    protected CheckBox smaCheckBox;

    protected CheckBox emaCheckBox;

    protected CheckBox ichimokuCheckBox;

    protected CheckBox bollingerCheckBox;

    /**
     * Filled by bindCheckBoxes in the fixed order SMA, EMA, Ichimoku, Bollinger Bands; null until
     * then.
     */
    CheckBox[] checkBoxes;

    /** メッセージ表示用ダイアログ */
    protected MessageDialogFragment progressDialog;

    /**
     * 選択中のテクニカル指標
     * <code>selectedIndicators</code>が空の場合、{@link #getSelectedIndicators()} は {@link IndicatorType#NONE} を返す。
     *
     * @see #getSelectedIndicators()
     */
    protected ArrayList<IndicatorType> selectedIndicators;

    /**
     * テクニカル設定値のマップ
     *
     * @see #getTechnicalArgs()
     */
    protected Bundle technicalArgs;

    /**
     * 指標ボタン押下時イベントハンドラ
     *
     * @see #showDetailDialog(IndicatorType)
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button id maps to one indicator. Any other view throws IllegalStateException,
            // so only the four buttons wired in bindButtons may use this listener.
            IndicatorType type = IndicatorType.NONE;
            switch (v.getId()) {
                case R.id.ma_button:
                    type = IndicatorType.SMA;
                    break;
                case R.id.ema_button:
                    type = IndicatorType.EMA;
                    break;
                case R.id.ichimoku_button:
                    type = IndicatorType.ICHIMOKU;
                    break;
                case R.id.bollinger_button:
                    type = IndicatorType.BOLLINGER_BANDS;
                    break;
                default:
                    throw new IllegalStateException();
            }
            showDetailDialog(type);
        }
    };

    /** チェックボックス変化イベントハンドラ */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fired by user taps, by toggleCell and by any later setChecked. It is not fired by
            // the initial checks in bindCheckBoxes, which run before this listener is attached.
            IndicatorType type = indicatorOf(buttonView);
            updateSelection(type, isChecked);
        }
    };

    /**
     * スクリーンコンテナダイアログを生成する
     *
     * @return ダイアログ
     *
     * @see #showDetailDialog(IndicatorType)
     * @see TechnicalDetailFragment
     */
    private BaseScreenDialog createDetailDialog() {
        BaseScreenDialog detailDialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "technical_detail_dialog");
        detailDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost fromHost, DialogHost toProvider, TaggedValue outValue) {
                super.onScreenPushed(fromHost, toProvider, outValue);

                // Only a kind-zero result is merged. Each key of the returned bundle overwrites
                // the same key in technicalArgs and other keys are kept. Values are read with
                // getInt, so a non-int entry is stored as 0.
                if (outValue.isKindZero()) {
                    Bundle bundle = (Bundle) outValue.getValue();
                    for (String key : bundle.keySet()) {
                        technicalArgs.putInt(key, bundle.getInt(key));
                    }
                }
            }
        });
        return detailDialog;
    }

    /** 指標の{@link IndicatorType} を取得する */
    private IndicatorType indicatorOf(final View buttonOrCell) {
        // Accepts only the four check box ids and throws IllegalStateException otherwise, so it
        // never returns NONE.
        IndicatorType type;
        switch (buttonOrCell.getId()) {
            case R.id.ma_check_box:
                type = IndicatorType.SMA;
                break;
            case R.id.ema_check_box:
                type = IndicatorType.EMA;
                break;
            case R.id.ichimoku_check_box:
                type = IndicatorType.ICHIMOKU;
                break;
            case R.id.bollinger_check_box:
                type = IndicatorType.BOLLINGER_BANDS;
                break;
            default:
                throw new IllegalStateException();
        }
        return type;
    }

    /**
     * 各指標ボタンとクリックリスナを紐付ける
     *
     * @see #initViews()
     */
    private void bindButtons() {
        smaButton.setOnClickListener(buttonClickListener);
        emaButton.setOnClickListener(buttonClickListener);
        ichimokuButton.setOnClickListener(buttonClickListener);
        bollingerButton.setOnClickListener(buttonClickListener);
    }

    /**
     * 各指標チェックボックスとチェック変化リスナを紐付ける
     * また、既存のチェック状態を読み込む
     *
     * @see #initViews()
     */
    private void bindCheckBoxes() {
        // Check boxes are ticked before the listeners are attached, so loading the saved state
        // does not pass through updateSelection.
        checkBoxes = new CheckBox[]{smaCheckBox, emaCheckBox, ichimokuCheckBox, bollingerCheckBox};

        for (IndicatorType type : this.selectedIndicators) {
            CompoundButton checkBox = null;
            switch (type) {
                case SMA:
                    checkBox = smaCheckBox;
                    break;
                case EMA:
                    checkBox = emaCheckBox;
                    break;
                case ICHIMOKU:
                    checkBox = ichimokuCheckBox;
                    break;
                case BOLLINGER_BANDS:
                    checkBox = bollingerCheckBox;
                    break;
                default:
                    // 対象外の指標は無視する
                    continue;
            }

            checkBox.setChecked(true);
        }
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    private void updateSelection(IndicatorType type, boolean isSelected) {
        // NONE is never stored. The contains checks keep each indicator at most once: checking one
        // already present adds nothing, and unchecking one that is absent removes nothing.
        if (type == IndicatorType.NONE) {
            return;
        }
        if (selectedIndicators.contains(type)) {
            if (!isSelected) {
                selectedIndicators.remove(type);
            }
        } else {
            if (isSelected) {
                selectedIndicators.add(type);
            }
        }
    }

    /**
     * スクリーンコンテナダイアログを生成して{@link TechnicalDetailFragment} を表示する
     * {@code type}と{@link #technicalArgs}を引数とする。
     *
     * @param type 指標種別
     *
     * @see #buttonClickListener
     */
    private void showDetailDialog(IndicatorType type) {
        // Packs the indicator and the current parameter map as arguments for
        // TechnicalDetailFragment. Edited values come back through the listener that
        // createDetailDialog attaches again here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("indicatorType", type);
        bundle.putBundle("technicalArgs", this.technicalArgs);

        createDetailDialog().startScreenWithTitleAndArgs(
                TechnicalDetailFragment.class, getString(R.string.chart_technical_setting_title), bundle);
    }

    public List<IndicatorType> getSelectedIndicators() {
        // The result order is fixed, not the order of selection: a selection of [BOLLINGER_BANDS,
        // SMA] returns [SMA, BOLLINGER_BANDS]. Types other than these four are left out.
        List<IndicatorType> indicators = new ArrayList<IndicatorType>();
        if (this.selectedIndicators.contains(IndicatorType.SMA)) {
            indicators.add(IndicatorType.SMA);
        }
        if (this.selectedIndicators.contains(IndicatorType.EMA)) {
            indicators.add(IndicatorType.EMA);
        }
        if (this.selectedIndicators.contains(IndicatorType.ICHIMOKU)) {
            indicators.add(IndicatorType.ICHIMOKU);
        }
        if (this.selectedIndicators.contains(IndicatorType.BOLLINGER_BANDS)) {
            indicators.add(IndicatorType.BOLLINGER_BANDS);
        }
        // An empty selection yields [NONE] rather than an empty list, so callers always get at
        // least one entry.
        while (indicators.size() < 1) {
            indicators.add(IndicatorType.NONE);
        }
        return indicators;
    }

    /**
     * 取得テクニカル設定値マップ
     *
     * @return Bundle
     */
    public Bundle getTechnicalArgs() {
        // Returns the field itself rather than a copy, so the caller sees later merges from the
        // detail dialog.
        return technicalArgs;
    }

    /**
     * View の初期化
     *
     * @see #bindButtons()
     * @see #bindCheckBoxes()
     * @see #createDetailDialog()
     */
    protected void initViews() {
        // An existing map is kept, so values merged before a second call survive it.
        if (this.technicalArgs == null) {
            // マップの生成
            this.technicalArgs = new Bundle();
        }

        // 指標選択パレットのイベントリスナ設定
        bindButtons();
        bindCheckBoxes();

        // テクニカル設定ダイアログ
        createDetailDialog();

        // メッセージダイアログ
        progressDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * セルタップハンドラ
     *
     * <p>タップからチェックボックスを連動させる</p>
     *
     * @param cell View
     */
    protected void toggleCell(final View cell) {
        CompoundButton checkBox;
        switch (cell.getId()) {
            case R.id.ma_cell:
                checkBox = smaCheckBox;
                break;
            case R.id.ema_cell:
                checkBox = emaCheckBox;
                break;
            case R.id.ichimoku_cell:
                checkBox = ichimokuCheckBox;
                break;
            case R.id.bollinger_cell:
                checkBox = bollingerCheckBox;
                break;
            default:
                throw new IllegalStateException();
        }
        // Flipping the box fires checkChangeListener, so tapping a row updates selectedIndicators
        // the same way as tapping the box. Ids other than the four cells throw
        // IllegalStateException.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
