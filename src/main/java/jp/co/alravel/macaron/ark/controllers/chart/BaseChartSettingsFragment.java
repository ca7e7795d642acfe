/*
 * Backs a settings screen for four charts, where each chart has a symbol and a bar interval, plus
 * a shared symbol, a shared interval and a bid/ask choice. All values live in one
 * QuadChartSettingData created by setUpViews. The click handlers open symbol or interval selection
 * dialogs. Each dialog listener writes the picked value into that object and then redraws every
 * view from it. The view fields are read without null checks, and settingData is null until
 * setUpViews runs, so setUpViews must come after the views are bound and before any handler or
 * toggle call.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class BaseChartSettingsFragment extends BaseFragment {
  /**
   * Enabled only while the shared-symbol mode is on; updateEnabledState sets them to the opposite
   * state of the per-chart symbol labels.
   */
  protected TextView commonLabel1;
  protected TextView commonLabel2;
  protected TextView commonLabel3;
  protected TextView commonLabel4;

  /**
   * Enabled only while the shared-symbol mode is off, together with the matching chart symbol
   * views.
   */
  protected TextView chart1SymbolLabel;
  protected TextView chart2SymbolLabel;
  protected TextView chart3SymbolLabel;
  protected TextView chart4SymbolLabel;


  protected SymbolNameView chart1SymbolView;
  protected SymbolNameView chart2SymbolView;
  protected SymbolNameView chart3SymbolView;
  protected SymbolNameView chart4SymbolView;
  /**
   * Enabled only in shared-symbol mode. Their text comes from each chart's own bar type in that
   * mode and from the shared bar type otherwise, as refreshSettingViews shows.
   */
  protected Button chart1IntervalButton;
  protected Button chart2IntervalButton;
  protected Button chart3IntervalButton;
  protected Button chart4IntervalButton;

  /**
   * updateEnabledState keeps exactly one of these two layouts visible, chosen by the shared-symbol
   * flag.
   */
  protected LinearLayout separateSettingsLayout;
  protected LinearLayout commonSettingsLayout;
  protected ToggleButton useCommonSymbolToggle;
  protected SymbolNameView commonSymbolView;
  protected Button commonIntervalButton;
  protected Button bidAskButton;

  /**
   * チャート設定データ
   */
  private QuadChartSettingData settingData;

  /**
   * Every call attaches the listener again to the dialog returned for tag "select_interval1".
   * Whichever instance that tag yields therefore writes into this fragment's current settingData.
   */
  private EnumSelectDialog createInterval1Dialog() {

    EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                     EnumSelectFragment.class,
                                                                     "select_interval1");

    // The cast holds because showIntervalDialog offers only AbstractTimeDataset.Interval values.
    // Any other enum passed to this listener would throw ClassCastException.
    dialog.setOnEnumSelectedListener(selected -> {
      // 通貨ペア1の足種を保存
      settingData.setChart1BarType((AbstractTimeDataset.Interval) selected);

      // 画面表示更新
      refreshSettingViews();
    });

    return dialog;
  }

  private EnumSelectDialog createInterval2Dialog() {

    EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                     EnumSelectFragment.class,
                                                                     "select_interval2");

    dialog.setOnEnumSelectedListener(selected -> {
      // 通貨ペア2の足種を保存
      settingData.setChart2BarType((AbstractTimeDataset.Interval) selected);

      // 画面表示更新
      refreshSettingViews();
    });

    return dialog;
  }

  private EnumSelectDialog createInterval3Dialog() {

    EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                     EnumSelectFragment.class,
                                                                     "select_interval3");

    dialog.setOnEnumSelectedListener(selected -> {
      // 通貨ペア3の足種を保存
      settingData.setChart3BarType((AbstractTimeDataset.Interval) selected);

      // 画面表示更新
      refreshSettingViews();
    });

    return dialog;
  }

  private EnumSelectDialog createInterval4Dialog() {

    EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                     EnumSelectFragment.class,
                                                                     "select_interval4");

    dialog.setOnEnumSelectedListener(selected -> {
      // 通貨ペア4の保存
      settingData.setChart4BarType((AbstractTimeDataset.Interval) selected);

      // 画面表示更新
      refreshSettingViews();
    });

    return dialog;
  }

  /**
   * Same pattern as the per-chart dialogs, but under its own tag, and the pick goes to the shared
   * bar type.
   */
  private EnumSelectDialog createCommonIntervalDialog() {

    EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                     EnumSelectFragment.class,
                                                                     "select_interval_common");

    dialog.setOnEnumSelectedListener(selected -> {
      // 足種を保存
      settingData.setCommonBarType((AbstractTimeDataset.Interval) selected);

      // 画面表示更新
      refreshSettingViews();
    });

    return dialog;
  }

  /**
   * An anonymous SymbolSelectListener is used here in place of a lambda. The pick is stored as
   * chart 1's symbol, and the screen is redrawn right away.
   */
  private SymbolSelectDialog createSymbol1Dialog() {
    SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                       SymbolSelectFragment.class,
                                                                       "select_symbol1");
    dialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
      @Override
      public void onSymbolPicked(Symbol symbol) {
        // 通貨ペア1を保存
        settingData.setChart1Symbol(symbol);

        // 画面表示更新
        refreshSettingViews();
      }
    });

    return dialog;

  }

  private SymbolSelectDialog createSymbol2Dialog() {
    SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                       SymbolSelectFragment.class,
                                                                       "select_symbol2");
    dialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
      @Override
      public void onSymbolPicked(Symbol symbol) {
        // 通貨ペア2を保存
        settingData.setChart2Symbol(symbol);

        // 画面表示更新
        refreshSettingViews();
      }
    });

    return dialog;

  }

  private SymbolSelectDialog createSymbol3Dialog() {
    SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                       SymbolSelectFragment.class,
                                                                       "select_symbol3");
    dialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
      @Override
      public void onSymbolPicked(Symbol symbol) {
        // 通貨ペア3を保存
        settingData.setChart3Symbol(symbol);

        // 画面表示更新
        refreshSettingViews();
      }
    });

    return dialog;

  }

  private SymbolSelectDialog createSymbol4Dialog() {
    SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                       SymbolSelectFragment.class,
                                                                       "select_symbol4");
    dialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
      @Override
      public void onSymbolPicked(Symbol symbol) {
        // 通貨ペア4を保存
        settingData.setChart4Symbol(symbol);

        // 画面表示更新
        refreshSettingViews();
      }
    });

    return dialog;

  }

  /**
   * In shared-symbol mode the stored symbol shows in commonSymbolView and in all four chart symbol
   * views on the next refresh.
   */
  private SymbolSelectDialog createCommonSymbolDialog() {
    SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(BaseChartSettingsFragment.this,
                                                                       SymbolSelectFragment.class,
                                                                       "select_symbol_common");
    dialog.setListener(new SymbolSelectDialog.SymbolSelectListener() {
      @Override
      public void onSymbolPicked(Symbol symbol) {
        // 共通通貨を保存
        settingData.setCommonSymbol(symbol);

        // 画面表示更新
        refreshSettingViews();
      }
    });

    return dialog;
  }



  /**
   * The returned dialogs are discarded. The calls only make sure that each interval tag already
   * has a dialog holding this fragment's listener before the user picks anything.
   */
  private void initIntervalDialogs() {
    createInterval1Dialog();
    createInterval2Dialog();
    createInterval3Dialog();
    createInterval4Dialog();

    createCommonIntervalDialog();
  }

  /**
   * Same as initIntervalDialogs, for the five symbol tags.
   */
  private void initSymbolDialogs() {
    createSymbol1Dialog();
    createSymbol2Dialog();
    createSymbol3Dialog();
    createSymbol4Dialog();

    createCommonSymbolDialog();
  }

  /**
   * Builds the arguments on every call: all Interval values in enum order, the current value
   * preselected, a column count read from an integer resource, and a cancel button.
   * showIfNotShowing avoids opening a second copy on a repeated tap.
   */
  private void showIntervalDialog(EnumSelectDialog dialog, AbstractTimeDataset.Interval interval) {
    EnumSelectFragment.EnumSelectFragmentBuilder b = EnumSelectFragment.builder();
    b.setEnumTypes(AppUtils2.enumValuesAsList(AbstractTimeDataset.Interval.values()));
    b.setSelectedEnumType(interval);
    int colNum = getResources().getInteger(R.integer.interval_select_dialog_columns);
    b.setNumColumns(colNum);
    b.setShowCancelButton(true);
    dialog.showIfNotShowing(b.args());
  }

  /**
   * The symbol passed in is the one preselected. The listener set in the create method handles the
   * result.
   */
  private void showSymbolDialog(SymbolSelectDialog dialog, Symbol symbol) {
    dialog.showIfNotShowing(SymbolSelectFragment.builder().selectedSymbol(symbol).args());
  }

  /**
   * 画面表示更新
   */
  private void refreshSettingViews() {
    // Every on-screen value is derived again from settingData, so any setter call must be followed
    // by this method. For example, with the shared flag on and shared symbol S, all four chart
    // symbol views show S, while the four interval buttons show the charts' own bar types.
    boolean useCommonSymbol = settingData.isUseCommonSymbol();
    useCommonSymbolToggle.setChecked(useCommonSymbol);

    // 通貨ペア
    if (useCommonSymbol) {
      chart1SymbolView.setSymbolWithTicker(settingData.getCommonSymbol());
      chart2SymbolView.setSymbolWithTicker(settingData.getCommonSymbol());
      chart3SymbolView.setSymbolWithTicker(settingData.getCommonSymbol());
      chart4SymbolView.setSymbolWithTicker(settingData.getCommonSymbol());

      // インターバル
      chart1IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getChart1BarType()));
      chart2IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getChart2BarType()));
      chart3IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getChart3BarType()));
      chart4IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getChart4BarType()));

    } else {
      // When shared mode is off, each view shows its own chart symbol, and all four interval
      // buttons show the same shared bar type.
      chart1SymbolView.setSymbolWithTicker(settingData.getChart1Symbol());
      chart2SymbolView.setSymbolWithTicker(settingData.getChart2Symbol());
      chart3SymbolView.setSymbolWithTicker(settingData.getChart3Symbol());
      chart4SymbolView.setSymbolWithTicker(settingData.getChart4Symbol());

      // インターバル
      chart1IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getCommonBarType()));
      chart2IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getCommonBarType()));
      chart3IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getCommonBarType()));
      chart4IntervalButton.setText(
          ResourceUtils.getEnumString(getActivity(), settingData.getCommonBarType()));
    }

    // 共通通貨ペア
    commonSymbolView.setSymbolWithTicker(settingData.getCommonSymbol());

    // 共通インターバル
    commonIntervalButton.setText(
        ResourceUtils.getEnumString(getActivity(), settingData.getCommonBarType()));

    // ビット・アスク
    bidAskButton.setText(
        ResourceUtils.getEnumStringWithSuffix(getActivity(), settingData.getBidAskType(), "en_jp"));

  }

  /**
   * Two groups are switched by one flag. Per-chart symbol labels and views get !useCommon. The
   * shared labels and the four interval buttons get useCommon. For example, useCommon = true
   * disables the chart symbol views and enables the interval buttons.
   */
  private void updateEnabledState() {
    boolean useCommon = settingData.isUseCommonSymbol();

    chart1SymbolLabel.setEnabled(!useCommon);
    chart2SymbolLabel.setEnabled(!useCommon);
    chart3SymbolLabel.setEnabled(!useCommon);
    chart4SymbolLabel.setEnabled(!useCommon);

    chart1SymbolView.setEnabled(!useCommon);
    chart2SymbolView.setEnabled(!useCommon);
    chart3SymbolView.setEnabled(!useCommon);
    chart4SymbolView.setEnabled(!useCommon);

    commonLabel1.setEnabled(useCommon);
    commonLabel2.setEnabled(useCommon);
    commonLabel3.setEnabled(useCommon);
    commonLabel4.setEnabled(useCommon);

    chart1IntervalButton.setEnabled(useCommon);
    chart2IntervalButton.setEnabled(useCommon);
    chart3IntervalButton.setEnabled(useCommon);
    chart4IntervalButton.setEnabled(useCommon);

    // The layout visibility follows the same flag, so the shared and separate sections are never
    // both shown.
    if (useCommon) {
      commonSettingsLayout.setVisibility(View.VISIBLE);
      separateSettingsLayout.setVisibility(View.GONE);
    } else {
      commonSettingsLayout.setVisibility(View.GONE);
      separateSettingsLayout.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Each call replaces settingData with a fresh QuadChartSettingData, so any unsaved changes are
   * dropped. The object must exist before refreshSettingViews, which reads it on its first line.
   * The dialogs are wired last, after the views show the starting values.
   */
  protected void setUpViews() {

    // 設定データ準備
    settingData = new QuadChartSettingData();

    // 画面表示更新
    refreshSettingViews();

    // 有効/無効
    updateEnabledState();

    initSymbolDialogs();
    initIntervalDialogs();
  }

  /**
   * Only BID flips to ASK. Any other value, including null, becomes BID.
   */
  protected void toggleBidAsk() {
    // ビット・アスク切り替え
    settingData.setBidAskType(settingData.getBidAskType() == BidAskType.BID ?
                              BidAskType.ASK : BidAskType.BID);

    // 画面表示更新
    refreshSettingViews();
  }

  protected void goBack() {
    ScreenRouter.findHost(this).closeCurrent();
  }

  /**
   * The create method is called again to get the tagged dialog with a fresh listener. The current
   * chart 1 bar type is passed so that it shows as the selected one.
   */
  protected void onChart1IntervalClick() {
    showIntervalDialog(createInterval1Dialog(), settingData.getChart1BarType());
  }

  /**
   * Chart 1's stored symbol, not the shared one, is preselected, even while shared mode is on.
   */
  protected void onChart1SymbolClick() {
    showSymbolDialog(createSymbol1Dialog(), settingData.getChart1Symbol());
  }

  protected void onChart2IntervalClick() {
    showIntervalDialog(createInterval2Dialog(), settingData.getChart2BarType());
  }

  protected void onChart2SymbolClick() {
    showSymbolDialog(createSymbol2Dialog(), settingData.getChart2Symbol());
  }

  protected void onChart3IntervalClick() {
    showIntervalDialog(createInterval3Dialog(), settingData.getChart3BarType());
  }

  protected void onChart3SymbolClick() {
    showSymbolDialog(createSymbol3Dialog(), settingData.getChart3Symbol());
  }

  protected void onChart4IntervalClick() {
    showIntervalDialog(createInterval4Dialog(), settingData.getChart4BarType());
  }

  protected void onChart4SymbolClick() {
    showSymbolDialog(createSymbol4Dialog(), settingData.getChart4Symbol());
  }

  /**
   * Preselects the shared bar type, which is also the value the four interval buttons show when
   * shared mode is off.
   */
  protected void onCommonIntervalClick() {
    showIntervalDialog(createCommonIntervalDialog(), settingData.getCommonBarType());
  }

  protected void onCommonSymbolClick() {
    showSymbolDialog(createCommonSymbolDialog(), settingData.getCommonSymbol());
  }

  /**
   * Saving comes first, so the settings are stored before a TaggedValue built from 0 is handed to
   * the screen router with this fragment as source.
   */
  protected void onSaveClick() {
    // チャート設定を保存
    settingData.saveData();

    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
  }

  /**
   * The flag changes both the texts and the enabled and visible state, so both refresh steps are
   * needed. Calling only one would leave labels or layouts out of step with the toggle.
   */
  protected void onUseCommonSymbolChanged(boolean enabled) {
    // 共通設定を使用するか
    settingData.setUseCommonSymbol(enabled);

    // 画面表示更新
    refreshSettingViews();

    // 有効/無効を更新
    updateEnabledState();
  }

}
