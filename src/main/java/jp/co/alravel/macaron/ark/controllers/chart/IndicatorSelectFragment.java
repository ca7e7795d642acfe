/*
 * Lets the user pick at most two of five oscillator indicators with checkboxes, and edit each
 * indicator's parameters in a dialog. setupViews must run once the views and selectedIndicators
 * are set: it ensures technicalArgs exists, wires the buttons, checks boxes from the selection and
 * prepares the dialogs. checkChangeListener keeps checkedCount, selectedIndicators and the boxes'
 * activated state in step and rejects a third check with a message. The settings dialog copies the
 * integers it returns into technicalArgs, and getSelectedIndicators reports the choice in a fixed
 * order padded with NONE.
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

import app.base.BaseFragment;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.dialog.MessageDialogFragment;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;

/**
 * @see TechnicalOscillatorFragment
 */
public class IndicatorSelectFragment extends BaseFragment {

  /**
   * Filled by setupCheckBoxes in MACD, RSI, DMI, STOCHASTICS, RCI order, so the activated state of
   * all five can be updated in one loop.
   */
  CheckBox[] checkBoxes;

  protected Bundle technicalArgs;

  /**
   * テクニカル指標リスト. 選択されたテクニカル指標を参照・更新する。
   */
  protected ArrayList<IndicatorType> selectedIndicators;

  protected MessageDialogFragment messageDialog;

  protected CheckBox macdCheckBox;

  protected CheckBox rsiCheckBox;

  protected CheckBox dmiCheckBox;

  protected CheckBox stcCheckBox;

  protected CheckBox rciCheckBox;

  protected Button macdButton;

  protected Button rsiButton;

  protected Button dmiButton;

  protected Button stcButton;

  protected Button rciButton;

  /**
   * Number of checked boxes. checkChangeListener keeps it between 0 and 2, and setupCheckBoxes
   * recounts it from the selection.
   */
  private int checkedCount;

  private View.OnClickListener indicatorClickListener;

  private CompoundButton.OnCheckedChangeListener checkChangeListener;

  public IndicatorSelectFragment() {
    checkedCount = 0;

    indicatorClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        IndicatorType indicatorType;
        // Each setting button maps to its indicator's settings screen; any other id throws
        // IllegalStateException.
        switch (v.getId()) {
          case R.id.macd_button:
            indicatorType = IndicatorType.MACD;
            break;
          case R.id.rsi_button:
            indicatorType = IndicatorType.RSI;
            break;
          case R.id.dmi_button:
            indicatorType = IndicatorType.DMI;
            break;
          case R.id.stc_button:
            indicatorType = IndicatorType.STOCHASTICS;
            break;
          case R.id.rci_button:
            indicatorType = IndicatorType.RCI;
            break;
          default:
            throw new IllegalStateException();
        }
        openTechnicalSettings(indicatorType);
      }

    };

    checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton cb, boolean checked) {
        if (checked) {
          // Enforces the two-box limit. With two already checked, a third check is undone, treated
          // as unchecked for the rest of this call and answered with message M0267, so
          // checkedCount stays at 2.
          if (checkedCount < 2) {
            checkedCount++;
          } else {
            cb.setChecked(false);
            checked = false;
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0267));
          }
        } else {
          checkedCount--;
        }

        IndicatorType indicator = checkBoxToIndicatorType(cb);
        updateSelection(indicator, checked);
        updateCheckBoxStates();
      }

    };
  }

  private BaseScreenDialog showTechnicalDialog() {
    BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "technical_detail_dialog");
    dialog.setScreenListener(new NoOpScreenListener() {

      @Override
      public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue tv) {
        super.onScreenPushed(host, dialog, tv);

        // Only values of this kind are copied. Each key of the pushed Bundle is read as an int and
        // overwrites the same key in technicalArgs, so technicalArgs must already exist.
        if (tv.isKindZero()) {
          Bundle args = (Bundle) tv.getValue();
          for (String key : args.keySet()) {
            technicalArgs.putInt(key, args.getInt(key));
          }
        }
      }

    });
    return dialog;
  }

  private IndicatorType checkBoxToIndicatorType(View cb) {
    IndicatorType ret;
    switch (cb.getId()) {
      case R.id.macd_check_box:
        ret = IndicatorType.MACD;
        break;
      case R.id.rsi_check_box:
        ret = IndicatorType.RSI;
        break;
      case R.id.dmi_check_box:
        ret = IndicatorType.DMI;
        break;
      case R.id.stc_check_box:
        ret = IndicatorType.STOCHASTICS;
        break;
      case R.id.rci_check_box:
        ret = IndicatorType.RCI;
        break;
      default:
        throw new IllegalStateException();
    }
    return ret;
  }

  private void bindClickListeners() {
    macdButton.setOnClickListener(indicatorClickListener);
    rsiButton.setOnClickListener(indicatorClickListener);
    dmiButton.setOnClickListener(indicatorClickListener);
    stcButton.setOnClickListener(indicatorClickListener);
    rciButton.setOnClickListener(indicatorClickListener);
  }

  private void setupCheckBoxes() {
    checkBoxes = new CheckBox[] {
        macdCheckBox, rsiCheckBox, dmiCheckBox, stcCheckBox, rciCheckBox
    };

    // remove drops one occurrence per call and returns true while any remain, so the loop strips
    // every NONE from the list.
    while (selectedIndicators.remove(IndicatorType.NONE)) {
      ;
    }

    // Boxes are checked here before the listener is attached below, so these calls bypass the
    // limit logic and checkedCount is counted directly. Types other than the five are skipped by
    // continue.
    checkedCount = 0;
    for (IndicatorType indicator : selectedIndicators) {
      CheckBox cb = null;
      switch (indicator) {
        case MACD:
          cb = macdCheckBox;
          break;
        case RSI:
          cb = rsiCheckBox;
          break;
        case DMI:
          cb = dmiCheckBox;
          break;
        case STOCHASTICS:
          cb = stcCheckBox;
          break;
        case RCI:
          cb = rciCheckBox;
          break;
        default:
          continue;
      }

      cb.setChecked(true);
      checkedCount++;
    }

    updateCheckBoxStates();

    for (CheckBox cb : checkBoxes) {
      cb.setOnCheckedChangeListener(checkChangeListener);
    }
  }

  private void updateSelection(IndicatorType indicator, boolean checked) {
    // NONE は別枠扱い
    if (indicator == IndicatorType.NONE) {
      return;
    }

    // Adds or removes only when the indicator's presence differs from checked, so repeated calls
    // add no duplicates.
    if (selectedIndicators.contains(indicator)) {
      if (!checked) {
        selectedIndicators.remove(indicator);
      }
    } else {
      if (checked) {
        selectedIndicators.add(indicator);
      }
    }
  }

  /**
   * テクニカル設定画面を開きます。
   *
   * @param indicator テクニカル指標
   */
  private void openTechnicalSettings(IndicatorType indicator) {
    Bundle args = new Bundle();
    args.putSerializable("indicatorType", indicator);
    args.putBundle("technicalArgs", this.technicalArgs);

    showTechnicalDialog()
          .startScreenWithTitleAndArgs(TechnicalDetailFragment.class, getString(R.string.chart_technical_setting_title), args);
  }

  private void updateCheckBoxStates() {
    // At the limit every unchecked box is activated and every checked one is not; below the limit
    // none is activated. For example, with MACD and RSI checked, the DMI, STOCHASTICS and RCI
    // boxes become activated.
    if (checkedCount >= 2) {
      for (CheckBox cb : checkBoxes) {
        cb.setActivated(!cb.isChecked());
      }
    } else {
      for (CheckBox cb : checkBoxes) {
        cb.setActivated(false);
      }
    }
  }

  /**
   * 選択したテクニカル指標リストを返します。
   *
   * @return テクニカル指標リスト
   */
  public List<IndicatorType> getSelectedIndicators() {
    // The order follows this fixed sequence, not the order of selection, and the list is padded to
    // at least two entries. Selected [RCI, MACD] yields [MACD, RCI], [DMI] yields [DMI, NONE], and
    // an empty selection yields [NONE, NONE].
    List<IndicatorType> result = new ArrayList<>();

    if (selectedIndicators.contains(IndicatorType.MACD)) {
      result.add(IndicatorType.MACD);
    }
    if (selectedIndicators.contains(IndicatorType.RSI)) {
      result.add(IndicatorType.RSI);
    }
    if (selectedIndicators.contains(IndicatorType.DMI)) {
      result.add(IndicatorType.DMI);
    }
    if (selectedIndicators.contains(IndicatorType.STOCHASTICS)) {
      result.add(IndicatorType.STOCHASTICS);
    }
    if (selectedIndicators.contains(IndicatorType.RCI)) {
      result.add(IndicatorType.RCI);
    }

    // 2件に満たない場合は NONE で埋める
    while (result.size() < 2) {
      result.add(IndicatorType.NONE);
    }

    return result;
  }

  /**
   * テクニカル設定画面の項目設定引数を参照する
   *
   * @return テクニカル設定画面の項目設定引数
   */
  public Bundle getTechnicalArgs() {
    return this.technicalArgs;
  }

  // --- UI イベント

  protected void setupViews() {
    // 未設定の場合に生成処理
    if (technicalArgs == null) {
      this.technicalArgs = new Bundle();
    }

    // ボタンをタップした際の挙動をセット
    bindClickListeners();

    // チェックボックスをセット
    setupCheckBoxes();

    // テクニカル設定ダイアログを準備
    showTechnicalDialog();

    this.messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  protected void toggleCell(View v) {
    CheckBox cb;
    switch (v.getId()) {
      case R.id.macd_cell:
        cb = macdCheckBox;
        break;
      case R.id.rsi_cell:
        cb = rsiCheckBox;
        break;
      case R.id.dmi_cell:
        cb = dmiCheckBox;
        break;
      case R.id.stc_cell:
        cb = stcCheckBox;
        break;
      case R.id.rci_cell:
        cb = rciCheckBox;
        break;
      default:
        throw new IllegalStateException();
    }
    // Flipping the box goes through checkChangeListener, so cell taps obey the same two-box limit
    // and selection updates.
    cb.setChecked(!cb.isChecked());
  }

}
