/*
 * Backs the order history filter screen. bindConditionToViews copies searchCondition into the
 * check boxes, currency pair radios and date pickers, and the ensure methods keep at least one box
 * checked in each group as the user clicks. onSearchClicked validates the date range, builds a
 * fresh condition from the views and pushes it to the screen host as a TaggedValue with kind 0,
 * which the list fragment's screen listener applies. The currency pair dialog reports a choice
 * through onCurrencyPairPicked, which updates selectedCurrencyPair and its label.
 */
package app.orderhistory;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.OrderHistoryListSearchCondition;
import jp.co.alravel.macaron.ark.utils.DateUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.screen2.TaggedValue;
import app.screen.ScreenRouter;

/**
 * 注文取引履歴絞込み画面のベースフラグメントクラスです。
 *
 */
public class OrderHistorySearchBaseFragment extends BaseFragment
        implements CurrencyPairSelectDialog.CurrencyPairSelectListener {

    /** 抽出条件です。 */
    protected OrderHistoryListSearchCondition searchCondition;

    /** 説明ラベルです。 */
    protected TextView descriptionLabel;

    /** 選択されている通貨ペアです。 */
    protected CurrencyPair selectedCurrencyPair = null;

    /** 買チェックボックスです。 */
    protected CheckBox buyCheckBox;

    /** 売チェックボックスです。 */
    protected CheckBox sellCheckBox;

    /** ノーマル注文の表示/非表示チェックボックスです。 */
    protected CheckBox normalOrderCheckBox;

    /** 決済注文の表示/非表示チェックボックスです。 */
    protected CheckBox closeOrderCheckBox;

    /** リバース注文の表示/非表示チェックボックスです。 */
    protected CheckBox exOrderCheckBox;

    /** すべての通貨ペアラジオボタンです。 */
    protected RadioButton allCurrencyPairRadio;

    /** 選択された通貨ペアラジオボタンです。 */
    protected RadioButton selectedCurrencyPairRadio;

    /** 通貨ペアラジオグループです。 */
    protected RadioGroup currencyPairGroup;

    /** 通貨ペアテキストです。 */
    protected MacaronTextView currencyPairText;

    /** 約定日FROMです。 */
    protected DatetimePicker fromPicker;

    /** 約定日TOです。 */
    protected DatetimePicker toPicker;

    /**
     * エラー表示用メッセージダイアログのフラグメントを取得します。
     * 
     * @return エラーフラグメント
     */
    private MessageDialogFragment getErrorDialog() {
        return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * 通貨ペア選択ダイアログを表示します。
     */
    protected void showCurrencyPairSelect() {

        // Passes the current selection as the dialog argument; it may still be null if
        // bindConditionToViews has not run yet.
        Bundle bundle = CurrencyPairSelectFragment.builder().selectedPair(selectedCurrencyPair).args();
        this.openCurrencyPairDialog().showIfNotShowing(bundle);
    }

    /**
     * 通貨ペア選択ダイアログを開きます。
     * 
     * @return 通貨ペア選択ダイアログ
     */
    private CurrencyPairSelectDialog openCurrencyPairDialog() {
        // The dialog is found by tag or created, then given this fragment as listener on every
        // call, so a dialog that already exists also reports its picks here.
        CurrencyPairSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
                CurrencyPairSelectFragment.class,
                "select_currencyPair");

        dialog.setListener(this);
        return dialog;
    }

    /**
     * 絞込みを実行します。
     */
    protected void onSearchClicked() {

        // An invalid range stops here after the error dialog is shown, leaving the screen open
        // with nothing pushed.
        if (!validateDates()) {
            return;
        }

        OrderHistoryListSearchCondition condition = createSearchCondition();
        // The list fragment's listener takes values tagged 0 as its new condition; the pushed
        // condition is a new object, not searchCondition itself.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0, condition), true);
    }

    /**
     * 選択された条件から抽出条件を生成します。
     * 
     * @return 生成した条件
     */
    private OrderHistoryListSearchCondition createSearchCondition() {
        // Starts from a deep copy, so fields not edited here, such as the page number, carry over
        // without changing searchCondition.
        OrderHistoryListSearchCondition condition =
                (OrderHistoryListSearchCondition) this.searchCondition.deepClone();

        // Both boxes checked, or neither, means no buy/sell filter (null); buy alone gives BUY and
        // sell alone gives SELL.
        if (this.buyCheckBox.isChecked() && this.sellCheckBox.isChecked()) {
            condition.setBuySellType(null);
        } else if (this.buyCheckBox.isChecked()) {
            condition.setBuySellType(BuySellType.BUY);
        } else if (this.sellCheckBox.isChecked()) {
            condition.setBuySellType(BuySellType.SELL);
        } else {
            condition.setBuySellType(null);
        }

        condition.setIsExOrder(TradeDisplayUtils.resolveCheckState(this.exOrderCheckBox.isChecked(),
                this.closeOrderCheckBox.isChecked(),
                this.normalOrderCheckBox.isChecked()));

        // The close flag follows the same pattern: close alone gives TRUE, normal alone gives
        // FALSE, and both or neither give null, whatever the ex order box shows.
        if (this.closeOrderCheckBox.isChecked() && this.normalOrderCheckBox.isChecked()) {
            condition.setIsCloseOrder(null);
        } else if (this.closeOrderCheckBox.isChecked()) {
            condition.setIsCloseOrder(Boolean.TRUE);
        } else if (this.normalOrderCheckBox.isChecked()) {
            condition.setIsCloseOrder(Boolean.FALSE);
        } else {
            condition.setIsCloseOrder(null);
        }

        // With the all-pairs radio checked the pair is null; otherwise selectedCurrencyPair is
        // used, which bindConditionToViews has filled with at least the default pair.
        if (this.currencyPairGroup.getCheckedRadioButtonId() == R.id.all_currency_pair) {
            condition.setCurrencyPair(null);
        } else {
            condition.setCurrencyPair(selectedCurrencyPair);
        }

        // Picker dates are copied as they are, since validateDates has already checked their
        // order.
        condition.setFrom(this.fromPicker.getDate());
        condition.setTo(this.toPicker.getDate());

        return condition;
    }

    /**
     * 期間が正しく設定されているかを判定します。 期間が不正である場合、エラーメッセージを表示します。
     * 
     * @return 期間が正しければtrue
     */
    private boolean validateDates() {
        // Fails only when DateUtils.isAfter reports From later than To, and then shows message
        // M0187 in a reused message dialog.
        if (DateUtils.isAfter(this.fromPicker.getDate(), this.toPicker.getDate())) {
            this.getErrorDialog()
                    .showMessageText(StringUtils.getResourceString(R.string.M0187));
            return false;
        }
        return true;
    }

    /**
     * 画面が前画面に戻ります。
     */
    protected void navigateBack() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    /** 表示している条件を状態とビューに反映します。 */
    protected void bindConditionToViews() {
        this.descriptionLabel.setText(StringUtils.getResourceString(R.string.M0357));

        // A pair already chosen in this fragment is kept; otherwise the condition's pair is used,
        // or the default pair when the condition has none, so the label always shows a name even
        // when all pairs are selected.
        if (null == this.selectedCurrencyPair) {
            if (null != this.searchCondition.getCurrencyPair()) {
                this.currencyPairText.setText(this.searchCondition.getCurrencyPair()
                        .getCurrencyPairName());
                this.selectedCurrencyPair = this.searchCondition.getCurrencyPair();
            } else {
                this.selectedCurrencyPair = CurrencyPair.getDefaultCurrencyPair();
                this.currencyPairText.setText(selectedCurrencyPair.getCurrencyPairName());
            }
        } else {
            this.currencyPairText.setText(selectedCurrencyPair.getCurrencyPairName());
        }

        // 売買条件をセット
        if (null != this.searchCondition.getBuySellType()) {
            // This only checks boxes and never clears one, so it relies on the boxes starting
            // unchecked; a null type checks both.
            if (this.searchCondition.getBuySellType() == BuySellType.BUY) {
                this.buyCheckBox.setChecked(true);
            } else {
                this.sellCheckBox.setChecked(true);
            }
        } else {
            this.buyCheckBox.setChecked(true);
            this.sellCheckBox.setChecked(true);
        }

        // 通貨ペア条件をセット
        if (null == this.searchCondition.getCurrencyPair()) {
            this.allCurrencyPairRadio.setChecked(true);
        } else {
            this.selectedCurrencyPairRadio.setChecked(true);
        }

        // A null or true ex flag checks the ex box.
        if (null == this.searchCondition.getIsExOrder() || this.searchCondition.getIsExOrder()) {
            this.exOrderCheckBox.setChecked(true);
        }

        // A set close flag checks exactly one of normal or close. A null one checks both only when
        // the ex flag is null or false; for example, ex TRUE with close null leaves only the ex
        // box checked.
        if (null != this.searchCondition.getIsCloseOrder()) {
            if (!this.searchCondition.getIsCloseOrder()) {
                this.normalOrderCheckBox.setChecked(true);
            } else {
                this.closeOrderCheckBox.setChecked(true);
            }
        } else {
            if (null == this.searchCondition.getIsExOrder()
                    || !this.searchCondition.getIsExOrder()) {
                this.normalOrderCheckBox.setChecked(true);
                this.closeOrderCheckBox.setChecked(true);
            }
        }

        // A null date leaves its picker at whatever it already shows.
        if (null != this.searchCondition.getFrom()) {
            this.fromPicker.setDate(this.searchCondition.getFrom());
        }
        if (null != this.searchCondition.getTo()) {
            this.toPicker.setDate(this.searchCondition.getTo());
        }

        // Reattaches this fragment as listener of the pair dialog, so picks made in an existing
        // dialog reach onCurrencyPairPicked.
        openCurrencyPairDialog();
    }

    @Override
    public void onCurrencyPairPicked(CurrencyPair currencyPair) {
        selectedCurrencyPair = currencyPair;
        this.currencyPairText.setText(currencyPair.getCurrencyPairName());
    }

    /**
     * 通貨ペアラジオのチェックが変更された際に実行されます。
     * 
     * @param buttonView buttonView
     * @param isChecked isChecked
     */
    protected void onCurrencyPairCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to the radio that became checked; the pair label is enabled unless that
        // radio is the all-pairs one.
        if (isChecked) {
            this.currencyPairText.setEnabled(buttonView.getId() != R.id.all_currency_pair);
        }
    }

    /**
     * 売買条件の「買」のクリックを処理します。
     */
    protected void ensureBuySelected() {
        // 売にチェックが入っていなかった場合、買をチェック状態にする
        if (!this.sellCheckBox.isChecked()) {
            // Runs after a click on buy: if that click cleared buy while sell was also clear, buy
            // is checked again, so one side always stays selected.
            this.buyCheckBox.setChecked(true);
        }
    }

    /**
     * 売買条件の「売」のクリックを処理します。
     */
    protected void ensureSellSelected() {
        // 買にチェックが入っていなかった場合、売をチェック状態にする
        if (!this.buyCheckBox.isChecked()) {
            // Mirrors ensureBuySelected for sell: unchecking sell while buy is clear checks sell
            // again.
            this.sellCheckBox.setChecked(true);
        }
    }

    /**
     * ノーマル注文のクリックを処理します。
     */
    protected void ensureNormalOrderChecked() {
        // 他にチェックが入っていなかった場合、ノーマル注文をチェック状態にする
        if (!this.closeOrderCheckBox.isChecked()
                && !this.exOrderCheckBox.isChecked()) {
            // Among the three order type boxes, the clicked one is checked again only when the
            // other two are clear; for example, unchecking normal while close and ex are clear
            // checks normal again.
            this.normalOrderCheckBox.setChecked(true);
        }
    }

    /**
     * 決済注文のクリックを処理します。
     */
    protected void ensureCloseOrderChecked() {
        // 他にチェックが入っていなかった場合、決済注文をチェック状態にする
        if (!this.normalOrderCheckBox.isChecked()
                && !this.exOrderCheckBox.isChecked()) {
            // Same rule as for normal, applied to the close box.
            this.closeOrderCheckBox.setChecked(true);
        }
    }

    /**
     * リバース注文のクリックを処理します。
     */
    protected void ensureExOrderChecked() {
        // 他にチェックが入っていなかった場合、リバース注文をチェック状態にする
        if (!this.closeOrderCheckBox.isChecked() && !this.normalOrderCheckBox.isChecked()) {
            // Same rule again for the ex box: it comes back only when both close and normal are
            // clear.
            this.exOrderCheckBox.setChecked(true);
        }
    }
}
