/*
 * Row of interval radio buttons for a chart panel, plus one bar type button that stands for any
 * interval without a button of its own. setTradePanelSettingMode decides which intervals have
 * their own buttons and records them in excludedIntervals. It must run before setBarType, which
 * uses that list to choose the checked button. Taps are turned into Interval values and passed to
 * the Listener; with no listener set, they are dropped.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ChartPanelSettingMode;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;
import app.theme.ResourceUtils;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * チャート期間選択ビュー
 *
 */

public class IntervalSelectorView extends LinearLayout {

    /**
     * 期間選択ビューのイベントリスナ
     */
    public interface Listener {

        /**
         * キャンセル要求の通知
         */
        void onCancelRequested();

        /**
         * 設定要求の通知
         */
        void onSettingsRequested();

        /**
         * 期間選択時の通知
         *
         * @param interval 選択された期間
         */
        void onIntervalSelected(Interval interval);
    }

    /**
     * リスナ
     */
    protected Listener listener;

    protected ValueRadioGroup barTypeGroup;

    protected ValueRadioButton barTypeRadioButton;

    protected ValueRadioButton fifteenMinuteRadioButton;

    protected ValueRadioButton tickRadioButton;

    protected ImageView barTypeIcon;

    protected Button settingButton;

    /** チャート画面の期間種類セット */
    private List<Interval> excludedIntervals = new ArrayList<Interval>();

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public IntervalSelectorView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性セット
     */
    public IntervalSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context      コンテキスト
     * @param attrs        属性セット
     * @param defStyleAttr defStyle
     */
    public IntervalSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * チェック状態変化イベントリスナーの紐づけ
     *
     */
    public void bindCheckListener() {
        this.barTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The icon is active exactly when the bar type button's value is the group's
                // checked value, whichever way the check changed.
                boolean checked = barTypeRadioButton.getValue().equals(barTypeGroup.getCheckedValue());
                barTypeIcon.setActivated(checked);
            }
        });
    }

    /**
     * インターバルボタン押下時に呼び出す
     */
    protected void onIntervalButtonClicked(ValueRadioButton button) {
        if (listener != null) {
            // Button values must be Interval constant names; any other string makes valueOf throw
            // IllegalArgumentException.
            listener.onIntervalSelected(Interval.valueOf(button.getValue()));
        }
    }

    /**
     * リスナに設定要求を通知する
     */
    public void onCancelClick() {
        if (listener != null) {
            listener.onSettingsRequested();
        }
    }

    /**
     * リスナにキャンセル要求を通知する
     */
    public void onSettingClick() {
        if (listener != null) {
            listener.onCancelRequested();
        }
    }

    /**
     * 足種アイコンの設定.
     *
     * <pre>
     * <code>barType</code> が期間種類セットに含まれない場合は足種ボタンに足種名を表示して選択状態にし、
     * 含まれる場合は足種ボタンを「他」表示にして<code>barType</code> の値を選択状態とする。
     * </pre>
     *
     * @param barType 足種
     */
    public void setBarType(Interval barType) {

        // For example, in the simple mode TICK is not listed, so setBarType(TICK) labels and
        // checks the bar type button. In either mode HOUR is listed, so the button shows the other
        // text and the radio whose value equals HOUR.toString() is checked.
        if (isIntervalEnabled(barType)) {
            this.barTypeRadioButton.setText(getContext()
                    .getString(R.string.chart_panel_selected_bar_type_suffix,
                            ResourceUtils.getEnumString(getContext(), barType)));
            this.barTypeGroup.setCheckedValue(this.barTypeRadioButton.getValue());
        } else {
            this.barTypeRadioButton.setText(getContext().getString(R.string.chart_panel_bar_type_other_button_text));
            this.barTypeGroup.setCheckedValue(barType.toString());
        }
    }

    /**
     * インターバルが期間種類セットに含まれるか
     *
     * @param interval
     * @return {@code true} excludedIntervalsに含まれていなければtrueを返す
     */
    private boolean isIntervalEnabled(Interval interval) {
        return !this.excludedIntervals.contains(interval);
    }

    /**
     * イベントリスナの設定
     *
     * @param listener 設定するリスナ
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 取引パネル設定モードの設定を{@link ChartPanelSettingMode}から設定モードに応じて表示・非表示の切り替えをする。
     *
     * @param chartPanelSettingMode
     */
    public void setTradePanelSettingMode(ChartPanelSettingMode chartPanelSettingMode) {

        // The list is rebuilt on each call, so switching modes drops the previous mode's entries.
        excludedIntervals.clear();
        // These four are listed in both modes.
        excludedIntervals.add(Interval.MINUTE);
        excludedIntervals.add(Interval.FIVE_MINUTES);
        excludedIntervals.add(Interval.HOUR);
        excludedIntervals.add(Interval.DAY);

        // NORMAL shows the tick and 15-minute buttons and lists them too, so they are checked
        // directly. The simple mode hides them, leaving those intervals to the bar type button.
        if (chartPanelSettingMode == ChartPanelSettingMode.NORMAL) {
            // 通常設定モード
            this.settingButton.setVisibility(GONE);

            this.tickRadioButton.setVisibility(VISIBLE);
            excludedIntervals.add(Interval.TICK);
            this.fifteenMinuteRadioButton.setVisibility(VISIBLE);
            excludedIntervals.add(Interval.FIFTEEN_MINUTES);

        } else {
            // 簡易設定モード
            this.settingButton.setVisibility(VISIBLE);

            this.tickRadioButton.setVisibility(GONE);
            this.fifteenMinuteRadioButton.setVisibility(GONE);
        }
    }
}
