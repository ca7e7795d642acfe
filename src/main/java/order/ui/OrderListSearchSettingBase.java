/*
 * Backs the order list filter screen. updateViewsFromCondition copies searchCondition onto the
 * check boxes, radios and pair text. The ensure methods, called on box taps, check a box again
 * when a tap would leave its group empty. submitSearch turns the views back into a new condition
 * and hands it to the screen router. The subclass binds the view fields and sets searchCondition
 * before updateViewsFromCondition runs. The pair in currencyPair is taken from the condition and
 * afterwards changed through the dialog callback.
 */
package order.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.screen2.TaggedValue;
import app.screen.ScreenRouter;

/**
 * 注文一覧絞り込み設定の表示用の機能を提供するフラグメントの基底クラスです。
 *
 */
public class OrderListSearchSettingBase extends BaseFragment implements CurrencyPairSelectDialog.CurrencyPairSelectListener {

    private CurrencyPair currencyPair = new CurrencyPair();
    /** フィールド：exチェックボックス */
    protected CheckBox        exCheckBox;
    /** フィールド：newチェックボックス */
    protected CheckBox        newCheckBox;
    /** フィールド：closeチェックボックス */
    protected CheckBox        closeCheckBox;
    /** フィールド：売りチェックボックス */
    protected CheckBox        sellCheckBox;
    /** フィールド：買いチェックボックス */
    protected CheckBox        buyCheckBox;
    /** フィールド：全通貨ペア選択ラジオボタン */
    protected RadioButton     allCurrencyPairRadio;
    /** フィールド：通貨ペア選択ラジオボタン */
    protected RadioButton     selectedCurrencyPairRadio;
    /** フィールド：通貨ペア選択テキスト */
    protected MacaronTextView currencyPairText;
    /** フィールド：検索条件 */
    protected OrderListSearchCondition searchCondition;

    /**
     * Only ever sets checks and never clears one, so any box not named for a given condition keeps
     * the state the view already had. Example: isExOrder true with isCloseOrder null checks ex
     * only; isExOrder null with isCloseOrder null checks ex, new and close.
     */
    protected void updateViewsFromCondition() {
        // 検索条件を元に通貨ペアの表示情報を設定
        if (searchCondition.getCurrencyPair() != null) {
            currencyPair = searchCondition.getCurrencyPair();
        } else {
            // With no pair in the condition the default pair is still kept, so the text and the
            // dialog have a value while the all-pairs radio is on.
            currencyPair = CurrencyPair.getDefaultCurrencyPair();
        }
        currencyPairText.setText(currencyPair.getCurrencyPairName());

        // 検索条件を元に売買区分の表示情報を設定
        if (searchCondition.getBuySellType() == null) {
            buyCheckBox.setChecked(true);
            sellCheckBox.setChecked(true);
        } else if (searchCondition.getBuySellType() == BuySellType.BUY) {
            buyCheckBox.setChecked(true);
        } else {
            // Any non-null type other than BUY lands here.
            sellCheckBox.setChecked(true);
        }

        // 検索条件を元にEx注文or通常注文の表示情報を設定
        if ((searchCondition.getIsExOrder() == null) || searchCondition.getIsExOrder()) {
            exCheckBox.setChecked(true);
        }
        // 検索条件を元にEx注文or通常注文で新規or決済の表示情報の設定
        if (searchCondition.getIsCloseOrder() != null) {
            // 新規or決済がnullでない場合のみ表示。trueの場合は決済のみ。
            if (!searchCondition.getIsCloseOrder()) {
                newCheckBox.setChecked(true);
            } else {
                closeCheckBox.setChecked(true);
            }
        } else if ((searchCondition.getIsExOrder() == null) || !searchCondition.getIsExOrder()) {
            // 新規or決済がnullかつ通常注文の場合はnew(通常注文)とcloseが選択される
            newCheckBox.setChecked(true);
            closeCheckBox.setChecked(true);
        }

        // 検索条件を元に通貨ペアの表示情報を設定
        if (searchCondition.getCurrencyPair() == null) {
            allCurrencyPairRadio.setChecked(true);
        } else {
            selectedCurrencyPairRadio.setChecked(true);
        }

        // 通貨ペア選択ダイアログにリスナーを設定する
        createCurrencyPairDialog();
    }

    /**
     * 新規とexのチェックが外れていれば決済をONにする
     */
    protected void ensureCloseWhenExNewOff() {
        // Wired to the close box's click, so unchecking close while ex and new are off checks it
        // again. A tap therefore never leaves all three order-kind boxes off.
        if (!newCheckBox.isChecked() && !exCheckBox.isChecked()) {
            closeCheckBox.setChecked(true);
        }
    }

    /**
     * 決済と新規のチェックが外れていればexをONにする
     */
    protected void ensureExWhenCloseNewOff() {
        if (!closeCheckBox.isChecked() && !newCheckBox.isChecked()) {
            exCheckBox.setChecked(true);
        }
    }

    /**
     * 決済とexのチェックが外れていれば新規をONにする
     */
    protected void ensureNewWhenCloseExOff() {
        if (!closeCheckBox.isChecked() && !exCheckBox.isChecked()) {
            newCheckBox.setChecked(true);
        }
    }

    /**
     * 売りのチェックが外れていれば買いをONにする
     */
    protected void ensureBuyWhenSellOff() {
        // Called on a buy tap: unchecking buy while sell is off turns buy back on, so at least one
        // side stays checked.
        if (!sellCheckBox.isChecked()) {
            buyCheckBox.setChecked(true);
        }
    }

    /**
     * 買いのチェックが外れていれば売りをONにする
     */
    protected void ensureSellWhenBuyOff() {
        if (!buyCheckBox.isChecked()) {
            sellCheckBox.setChecked(true);
        }
    }

    /**
     * Fills a deep clone, so the condition read at creation is left untouched, and passes it with
     * tag 0 to the router host's pushScreen.
     */
    protected void submitSearch() {
        // 検索条件を複製し、入力内容を設定する
        OrderListSearchCondition condition = (OrderListSearchCondition) searchCondition.deepClone();
        fillSearchCondition(condition);

        // 検索条件を結果として前画面に返す
        ScreenRouter.findHost(this)
            .pushScreen(
                this,
                new TaggedValue(0, condition),
                true
            );
    }

    /**
     * 入力された検索条件をセットします。
     * @param condition 入力された検索条件を格納するインスタンス
     */
    private void fillSearchCondition(OrderListSearchCondition condition) {
        // Ex注文 or 通常注文の要素
        Boolean isExOrderCheck = TradeDisplayUtils.resolveCheckState(
            exCheckBox.isChecked(),
            closeCheckBox.isChecked(),
            newCheckBox.isChecked()
        );
        // isExOrder comes from TradeDisplayUtils.resolveCheckState applied to the ex, close and
        // new states, in that order.
        condition.setIsExOrder(isExOrderCheck);

        // ex注文or通常注文の全表示時は新規or決済の項目が変化するため内部判定
        if (newCheckBox.isChecked() && closeCheckBox.isChecked()) {
            // New and close both on, or both off, give null; new alone gives false and close alone
            // gives true.
            condition.setIsCloseOrder(null);
        } else {
            if (newCheckBox.isChecked()) {
                condition.setIsCloseOrder(false);
            } else if (!closeCheckBox.isChecked()) {
                condition.setIsCloseOrder(null);
            } else {
                condition.setIsCloseOrder(true);
            }
        }

        // 売り・買いの要素
        if (sellCheckBox.isChecked() && buyCheckBox.isChecked()) {
            // Same mapping for sides: both or neither give null, sell alone gives SELL, buy alone
            // gives BUY.
            condition.setBuySellType(null);
        } else {
            if (sellCheckBox.isChecked()) {
                condition.setBuySellType(BuySellType.SELL);
            } else if (!buyCheckBox.isChecked()) {
                condition.setBuySellType(null);
            } else {
                condition.setBuySellType(BuySellType.BUY);
            }
        }

        // 通貨ペアの要素
        condition.setCurrencyPair(allCurrencyPairRadio.isChecked() ? null : currencyPair);

        // その他
        condition.setPageNumber(0);
    }

    /**
     * 通貨ペア選択画面を表示する
     */
    protected void showCurrencyPairDialog() {
        // ダイアログに引き渡す現在の通貨ペアを指定
        Bundle arguments = CurrencyPairSelectFragment.builder().selectedPair(currencyPair).args();

        // 通貨ペア選択画面のダイアログを表示
        CurrencyPairSelectDialog dialog = createCurrencyPairDialog();
        // The current pair is passed in the arguments as the dialog's selected pair.
        dialog.showIfNotShowing(arguments);
    }

    /**
     * Both radios report here. Only the one becoming checked acts, enabling the pair text unless
     * it is the all-pairs radio.
     */
    protected void onCurrencyPairRadioChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            currencyPairText.setEnabled(buttonView.getId() != R.id.all_currency_pair);
        }
    }

    @Override
    public void onCurrencyPairPicked(CurrencyPair currencyPair) {
        // Stores the pick and shows its name; the radio selection is left as it is.
        this.currencyPair = currencyPair;
        currencyPairText.setText(currencyPair.getCurrencyPairName());
    }

    /**
     * Looks up the dialog under the fixed tag or creates it, and points its listener at this
     * fragment each time, so a dialog that already exists also reports picks here.
     * updateViewsFromCondition calls it only for this wiring and ignores the result.
     */
    private CurrencyPairSelectDialog createCurrencyPairDialog() {
        CurrencyPairSelectDialog dialog =
            DialogFactory.getOrCreateByFragmentTag(
                this,
                CurrencyPairSelectFragment.class,
                "select_currencyPair"
            );
        dialog.setListener(this);
        return dialog;
    }

    /**
     * 前画面に遷移します。
     */
    protected void goBack() {
        // Closes the current screen without sending any condition back.
        ScreenRouter.findHost(this).closeCurrent();
    }
}
