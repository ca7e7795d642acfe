/*
 * Backs a search form for the cashflow list, with a currency choice, a cashflow type spinner and a
 * from/to date range. A subclass must assign the protected widget fields and searchCondition
 * before populateForm fills the form from held selections, the condition or defaults. Picking a
 * currency goes through a dialog tagged "select_currency", whose callback onCurrencyPicked updates
 * currency and the button label. The spinner adapter records the shown type in cashflowType as it
 * renders. On submit, the date range is checked, a deep copy of the condition is filled with the
 * form values, and the copy is pushed to the next screen wrapped as TaggedValue 0.
 */
package app.cashflow.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.CurrencySelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.CurrencySelectFragment;
import jp.co.alravel.macaron.ark.enums.CashflowRequestType;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.utils.DateUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * キャッシュフロー検索フラグメント
 *
 *
 */
public class CashflowSearchBaseFragment extends BaseFragment implements CurrencySelectDialog.CurrencySelectListener {

  /** 通貨{@link RadioButton} */
  protected RadioButton allCurrencyButton;

  /** 選択中の通貨名{@link TextView} */
  protected MacaronTextView currencyChangeButton;

  /** Datepicker for 開始日 **/
  protected DatetimePicker fromDatePicker;

  /** Datepicker for 終了日 **/
  protected DatetimePicker toDatePicker;

  /** 検索条件説明文 */
  protected TextView searchTermDescription;

  /** キャッシュフロー種別選択ドロップダウンリスト */
  protected Spinner cashflowTypeSpinner;

  /** 選択中の{@link Currency} */
  protected Currency currency = null;

  /** 選択中のキャッシュフロー種別 */
  protected CashflowRequestType cashflowType = null;

  /** 選択通貨{@link RadioButton} */
  protected RadioButton selectedCurrencyButton;

  /** {@link RadioGroup} wrapping currency options **/
  protected RadioGroup currencyRadioGroup;

  /**
   * Condition the form starts from; populateForm and buildSearchCondition both dereference it, so
   * it must be set before either runs.
   */
  protected CashflowListSearchCondition searchCondition;

  /**
   * メッセージダイアログコンポーネントを取得する。
   *
   * @return メッセージダイアログ
   */
  private MessageDialogFragment getMessageDialog() {
    return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  /**
   * 通貨選択ダイアログコンポーネントを取得する。
   *
   * @return 通貨選択ダイアログ
   */
  private CurrencySelectDialog getCurrencyDialog() {
    // The listener is reassigned on every fetch, so whichever dialog instance comes back reports
    // picks to this fragment.
    final CurrencySelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, CurrencySelectFragment.class, "select_currency");
    dialog.setListener(this);
    return dialog;
  }

  /**
   * 画面で入力された検索条件を含んだ{@link CashflowListSearchCondition}を生成します。
   *
   * @return {@link CashflowListSearchCondition}
   */
  private CashflowListSearchCondition buildSearchCondition() {
    // Working on a deep clone leaves searchCondition untouched; only type, currency and dates are
    // overwritten, and its other fields carry over.
    final CashflowListSearchCondition s = (CashflowListSearchCondition) searchCondition.deepClone();
    s.setCashflowType((CashflowRequestType) this.cashflowTypeSpinner.getSelectedItem());
    if (currencyRadioGroup.getCheckedRadioButtonId() == R.id.all_currency) {
      s.setCurrency(null);
    } else {
      s.setCurrency(this.currency);
    }

    // This assignment decides the result: with allCurrencyButton checked the currency is null,
    // meaning all currencies, even if a currency was picked earlier; otherwise the held currency
    // is used.
    s.setCurrency(this.allCurrencyButton.isChecked() ? null : this.currency);
    s.setFrom(fromDatePicker.getDate());
    s.setTo(toDatePicker.getDate());
    return s;
  }

  /**
   * From and to dates should be validated
   */
  private boolean validateDateRange() {
    // If DateUtils.isAfter reports the from date after the to date, message M0187 is shown and the
    // caller stops before building or pushing anything.
    final boolean dateCorrect = !DateUtils.isAfter(fromDatePicker.getDate(), toDatePicker.getDate());
    if (!dateCorrect) {
      // display validation
      getMessageDialog().showMessageText(StringUtils.getResourceString(R.string.M0187));
      return false;
    }

    return true;
  }

  /**
   * 通貨が選択された場合の処理を実装します
   *
   * @param currency 選択された通貨
   * @see CurrencySelectDialog.CurrencySelectListener#onCurrencyPicked(Currency)
   */
  @Override
  public void onCurrencyPicked(final Currency currency) {
    // The label is read straight from the picked currency, so a null pick would throw here.
    this.currency = currency;
    this.currencyChangeButton.setText(currency.getCurrencyName());
  }

  /**
   * 画面レイアウトに表示する情報をセットします。
   */
  protected void populateForm() {
    this.searchTermDescription.setText(StringUtils.getResourceString(R.string.M0357));

    // Precedence is the currency already held (restored or picked), then the one in
    // searchCondition, then Currency.getDefaultCurrency(); the winner is stored so later submits
    // use it. The radio check below follows searchCondition alone.
    if (this.currency == null) {
      if (searchCondition.getCurrency() != null) {
        // 画面指定の通貨の名称を表示
        this.currencyChangeButton.setText(searchCondition.getCurrency().getCurrencyName());
        this.currency = searchCondition.getCurrency();
      } else {
        // デフォルトの通貨を表示
        this.currency = Currency.getDefaultCurrency();
        this.currencyChangeButton.setText(this.currency.getCurrencyName());
      }
    } else {
      this.currencyChangeButton.setText(this.currency.getCurrencyName());
    }

    (searchCondition.getCurrency() == null ? allCurrencyButton : selectedCurrencyButton).setChecked(true);

    // Every enum value is added in declaration order, so a spinner position equals the enum
    // ordinal, which both setSelection calls below rely on.
    final ArrayAdapter<CashflowRequestType> cashflowTypeAdapter = new CashflowTypeAdapter();
    cashflowTypeAdapter.addAll(CashflowRequestType.values());
    cashflowTypeSpinner.setAdapter(cashflowTypeAdapter);

    if (searchCondition.getFrom() != null) {
      fromDatePicker.setDate(searchCondition.getFrom());
    }
    if (searchCondition.getTo() != null) {
      toDatePicker.setDate(searchCondition.getTo());
    }

    // A held type (restored, or recorded while rendering) wins over the type in searchCondition;
    // if neither is set, the spinner keeps its default position.
    if (cashflowType != null) {
      cashflowTypeSpinner.setSelection(cashflowType.ordinal());
    } else if (searchCondition.getCashflowType() != null) {
      cashflowTypeSpinner.setSelection(searchCondition.getCashflowType().ordinal());
      cashflowType = searchCondition.getCashflowType();
    }

    // Set up of dialog component
    this.getCurrencyDialog();
  }

  /**
   * 画面を閉じます。
   */
  protected void closeScreen() {
    // Closes the current screen through the host router without passing anything back.
    ScreenRouter.findHost(this).closeCurrent();
  }

  /**
   * 通貨選択ダイアログを立ち上げます。
   */
  protected void openCurrencySelector() {
    // Passes the held currency in the dialog arguments so the selector starts from the current
    // choice.
    Bundle args = CurrencySelectFragment.builder().selectedCurrency(this.currency).args();
    this.getCurrencyDialog().showIfNotShowing(args);
  }

  /**
   * 現在選択している条件で検索します。
   */
  protected void submitSearch() {
    if (!validateDateRange()) {
      return;
    }
    final CashflowListSearchCondition s = this.buildSearchCondition();

    // The built condition reaches the next screen wrapped in a TaggedValue with tag 0.
    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0, s), true);
  }

  protected void updateCurrencyButton(final CompoundButton buttonView, final boolean isChecked) {
    // Unchecked events are ignored, because in a radio group both buttons fire when the choice
    // moves and only the newly checked one decides. The currency button is disabled for "all" and
    // enabled for the selected-currency option.
    if (isChecked) {
      this.currencyChangeButton.setEnabled(buttonView.getId() != R.id.all_currency);
    }

  }

  /**
   * Adapter showing {@link CashflowRequestType} labels.
   *
   */
  private class CashflowTypeAdapter extends ArrayAdapter<CashflowRequestType> {

    CashflowTypeAdapter() {
      // The closed spinner uses the item layout and the open list uses the dropdown layout.
      super(CashflowSearchBaseFragment.this.getContext(), R.layout.common_string_spinner_item);
      this.setDropDownViewResource(R.layout.common_string_spinner_dropdown_view);
    }

    private String getTypeLabel(int position) {
      // Labels come from ResourceUtils.getEnumString rather than the enum's toString, which
      // ArrayAdapter would show by default.
      return ResourceUtils.getEnumString(getContext(), getItem(position));
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
      final View v = super.getDropDownView(position, convertView, parent);

      // Only TextView rows are relabelled; any other row view keeps the adapter's default text.
      if (v instanceof TextView) {
        final TextView text = (TextView) v;
        text.setText(getTypeLabel(position));
      }

      return v;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      final View v = super.getView(position, convertView, parent);
      // Each time the closed spinner view renders, cashflowType is set to the spinner's selected
      // item, which is how a change made by the user reaches the saved state and submitSearch's
      // surroundings.
      CashflowSearchBaseFragment.this.cashflowType = (CashflowRequestType) cashflowTypeSpinner.getSelectedItem();

      if (v instanceof TextView) {
        final TextView text = (TextView) v;
        text.setText(getTypeLabel(position));
      }

      return v;
    }
  }
}
