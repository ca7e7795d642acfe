/*
 * Holds the tick history search form: the selected symbol, the information type and a from/to date
 * range. A subclass must set the view fields and searchCondition before setupViews fills the form
 * and creates the dialogs. Picking a symbol or type changes only the form's fields.
 * onSearchClicked checks the range, copies the form into a new condition and pushes it to the
 * screen host.
 */
package app.history;

import android.os.Bundle;
import android.widget.Button;

import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DateUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.dialog.MessageDialogFragment;
import app.theme.ResourceUtils;
import app.screen2.TaggedValue;
import app.screen.ScreenRouter;
import app.base.BaseFragment;

/**
 * Class for screen to accept search condition for historical Tick.
 */
public class TickHistorySearchBaseFragment extends BaseFragment implements SymbolSelectDialog.SymbolSelectListener {

  // 通貨ペア
  protected SymbolNameView symbolTypeView;
  // 情報種別
  protected Button infoTypeButton;
  // 期間FROM
  protected DatetimePicker fromPicker;
  // 期間TO
  protected DatetimePicker toPicker;

  // 選択通貨ペア
  protected Symbol symbol = null;
  // 情報種別
  protected TickHistoryBarType tickHistoryBarType;

  // 検索条件
  protected HistoryTickSearchCondition searchCondition;
  // メッセージダイアログ
  protected MessageDialogFragment messageDialog;

  private SymbolSelectDialog createSymbolDialog() {
    SymbolSelectDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(this, SymbolSelectFragment.class, "select_symbol");
    // The listener is set on every call, so a dialog already found under this tag reports picks to
    // this fragment.
    dialog.setListener(this);
    return dialog;
  }

  private HistoryTickSearchCondition createSearchCondition() {
    // Only the clone receives the form values, so this method leaves searchCondition's own fields
    // unchanged.
    HistoryTickSearchCondition tickHistorySearchParameter =
        (HistoryTickSearchCondition) searchCondition.deepClone();
    tickHistorySearchParameter.setSymbol(symbol);
    tickHistorySearchParameter.setTickHistoryBarType(tickHistoryBarType);
    tickHistorySearchParameter.setFrom(fromPicker.getDate());
    tickHistorySearchParameter.setTo(toPicker.getDate());

    return tickHistorySearchParameter;
  }

  private boolean validateDateRange() {
    // A range whose start is later than its end, such as 10:00 to 09:00 on the same day, shows the
    // message and blocks the search.
    if (DateUtils.isAfter(fromPicker.getDate(), toPicker.getDate())) {
      String errMsg =
          StringUtils.getResourceString(
              com.dmm.DMMBitcoin.R.string.M0187);
      messageDialog.showMessageText(errMsg);
      return false;
    }

    return true;
  }

  protected EnumSelectDialog createInfoTypeDialog() {
    EnumSelectDialog infoTypeDialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, EnumSelectFragment.class, "selectInfoType");
    infoTypeDialog.setOnEnumSelectedListener(
        new EnumSelectDialog.OnEnumSelectedListener() {
          @Override
          public void onEnumSelected(final Enum<?> selectedType) {
            tickHistoryBarType = (TickHistoryBarType) selectedType;
            infoTypeButton.setText(ResourceUtils.getEnumString(getActivity(), tickHistoryBarType));
          }
        });
    return infoTypeDialog;
  }

  /**
   * Symbol priority: the field (for example one restored from saved state), then the condition's
   * symbol, then the default symbol, which is also written into the condition.
   */
  public void setupViews() {
    // 画面制御
    // 通貨選択
    if (symbol != null) {
      symbolTypeView.setSymbolWithTicker(symbol);
    } else if (searchCondition.getSymbol() != null) {
      symbolTypeView.setSymbolWithTicker(searchCondition.getSymbol());
      symbol = searchCondition.getSymbol();
    } else {
      symbol = Symbol.getDefaultSymbol();
      searchCondition.setSymbol(symbol);
      symbolTypeView.setSymbolWithTicker(symbol);
    }
    // 種別
    if (tickHistoryBarType == null) {
      // A type restored from saved state is kept; otherwise the condition's type is used.
      tickHistoryBarType = searchCondition.getTickHistoryBarType();
    }
    infoTypeButton.setText(ResourceUtils.getEnumString(getActivity(), tickHistoryBarType));

    // データ制御
    // 期間が未設定なら初期化する
    if (searchCondition.getTo() == null) {
      // A missing end date means no range has been set, so initFromTo fills both dates; the
      // pickers are then reset to the condition's dates.
      searchCondition.initFromTo();
    }
    toPicker.setDate(searchCondition.getTo());
    fromPicker.setDate(searchCondition.getFrom());

    // ダイアログの作成
    createSymbolDialog();
    // Created here so that dialogs already attached under their tags get this fragment's listeners
    // again.
    createInfoTypeDialog();

    // メッセージダイアログ
    messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  // ===================================================================================
  //
  // Method (event handler)
  protected void closeScreen() {
    ScreenRouter.findHost(this).closeCurrent();
  }

  protected void showInfoTypeDialog() {
    EnumSelectFragment.EnumSelectFragmentBuilder builder = EnumSelectFragment.builder();
    // Offers every TickHistoryBarType value, with the current one preselected.
    builder.setEnumTypes(AppUtils2.enumValuesAsList(TickHistoryBarType.values()));
    builder.setSelectedEnumType(tickHistoryBarType);

    createInfoTypeDialog().showIfNotShowing(builder.args());
  }

  protected void onSearchClicked() {
    // 期間チェック
    if (!validateDateRange()) {
      return;
    }
    // パラメータ設定
    HistoryTickSearchCondition tickHistorySearchParameter = createSearchCondition();
    // The condition is pushed with kind 0; the settings dialog listener in the tabs screen checks
    // isKindZero before taking it.
    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0, tickHistorySearchParameter), true);
  }

  protected void showSymbolSelection() {
    Bundle b = SymbolSelectFragment.builder().selectedSymbol(symbol).args();
    createSymbolDialog().showIfNotShowing(b);
  }

  @Override
  public void onSymbolPicked(final Symbol symbol) {
    // Only the field and view change; searchCondition keeps its symbol until onSearchClicked
    // builds a new condition.
    this.symbol = symbol;
    symbolTypeView.setSymbolWithTicker(symbol);
  }
}
