/*
 * Turns checkbox, radio-button and date-picker state into an ExecutionListSearchCondition.
 * applyInitialCondition copies initialCondition into the controls. search validates the dates,
 * deep-clones initialCondition and overwrites it from the controls with the page reset. It then
 * pushes the result to the screen host as a TaggedValue with tag 0. The ensure methods re-check a
 * box so that buy/sell keeps at least one box checked, and so do the ex-order and close-order
 * boxes. The currency pair comes from a CurrencyPairSelectDialog through onCurrencyPairPicked.
 */
package app.executionlist;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectDialog.CurrencyPairSelectListener;
import jp.co.alravel.macaron.ark.controllers.common.CurrencyPairSelectFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.utils.DateUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * Search condition form for the execution list.
 */
public class ExecutionListSearchFragment extends BaseFragment implements CurrencyPairSelectListener {

    /**
     * applyInitialCondition and search both dereference this field, so it must be set before
     * either of them runs.
     */
    protected ExecutionListSearchCondition initialCondition;
    /**
     * Keeps the chosen pair even while the "all" radio is checked; applyConditions uses it only
     * when the specific-pair radio is checked.
     */
    private CurrencyPair currencyPair = new CurrencyPair();

    protected CheckBox buyBox;
    protected CheckBox sellBox;
    protected CheckBox exOrderBox;
    protected CheckBox closeOrderOnBox;
    protected CheckBox closeOrderOffBox;
    protected RadioButton allCurrencyPairBox;
    protected RadioButton selectedCurrencyPairBox;

    protected DatetimePicker fromPicker;
    protected DatetimePicker toPicker;

    protected TextView titleLabel;

    protected MacaronTextView currencyPairText;

    private MessageDialogFragment findErrorDialog() {
        return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    private CurrencyPairSelectDialog showCurrencyPairDialog() {
        CurrencyPairSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, CurrencyPairSelectFragment.class,
                "select_currencyPair");
        // This fragment is installed as the listener each time the dialog is fetched, so picks are
        // delivered to the current instance.
        dialog.setListener(this);
        return dialog;
    }

    private void applyConditions(ExecutionListSearchCondition conditions) {

        // Both sides checked, or neither, sets null, meaning no side filter. Exactly one checked
        // sets that side.
        if (buyBox.isChecked() && sellBox.isChecked()) {
            conditions.setBuySellType(null);
        } else if (buyBox.isChecked()) {
            conditions.setBuySellType(BuySellType.BUY);
        } else if (sellBox.isChecked()) {
            conditions.setBuySellType(BuySellType.SELL);
        } else {
            conditions.setBuySellType(null);
        }

        conditions.setIsExOrder(TradeDisplayUtils.resolveCheckState(exOrderBox.isChecked(),
                closeOrderOnBox.isChecked(), closeOrderOffBox.isChecked()));
        // Follows the same pattern as buy/sell: both boxes or neither give null, and a single box
        // gives TRUE or FALSE.
        if (closeOrderOnBox.isChecked() && closeOrderOffBox.isChecked()) {
            conditions.setIsCloseOrder(null);
        } else if (closeOrderOnBox.isChecked()) {
            conditions.setIsCloseOrder(Boolean.TRUE);
        } else if (closeOrderOffBox.isChecked()) {
            conditions.setIsCloseOrder(Boolean.FALSE);
        } else {
            conditions.setIsCloseOrder(null);
        }

        conditions.setCurrencyPair(allCurrencyPairBox.isChecked() ? null : currencyPair);

        conditions.setFrom(fromPicker.getDate());
        conditions.setTo(toPicker.getDate());

        // A changed condition always starts again from page 0.
        conditions.setPageNumber(0);
    }

    private boolean validateDates() {
        // When DateUtils.isAfter reports from after to, an error message is shown and the search
        // is cancelled.
        if (DateUtils.isAfter(fromPicker.getDate(), toPicker.getDate())) {
            findErrorDialog().showMessageText(StringUtils.getResourceString(R.string.M0187));
            return false;
        }
        return true;
    }

    protected void onAllCurrencyPairCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked radio is acted on. The pair text is enabled unless the checked
        // radio is the "all" radio.
        if (!isChecked)
            return;
        currencyPairText.setEnabled(buttonView.getId() != R.id.all_currency_pair);
    }

    protected void applyInitialCondition() {
        titleLabel.setText(StringUtils.getResourceString(R.string.M0357));
        // With no pair in the condition, the default pair is still shown and stored, but the "all"
        // radio is checked below.
        if (initialCondition.getCurrencyPair() != null) {
            currencyPairText.setText(initialCondition.getCurrencyPair().getCurrencyPairName());
            currencyPair = initialCondition.getCurrencyPair();
        } else {
            currencyPair = CurrencyPair.getDefaultCurrencyPair();
            currencyPairText.setText(currencyPair.getCurrencyPairName());
        }

        // A null side checks both boxes, mirroring how applyConditions maps both boxes back to
        // null.
        if (initialCondition.getBuySellType() != null) {
            if (initialCondition.getBuySellType() == BuySellType.BUY) {
                buyBox.setChecked(true);
            } else {
                sellBox.setChecked(true);
            }
        } else {
            buyBox.setChecked(true);
            sellBox.setChecked(true);
        }

        RadioButton currencyPairBox =
                (initialCondition.getCurrencyPair() == null) ? allCurrencyPairBox : selectedCurrencyPairBox;
        currencyPairBox.setChecked(true);

        // For example, isExOrder TRUE with isCloseOrder null checks only the ex-order box. With
        // both null, all three boxes are checked.
        if (initialCondition.getIsExOrder() == null || initialCondition.getIsExOrder()) {
            exOrderBox.setChecked(true);
        }
        if (initialCondition.getIsCloseOrder() != null) {
            if (!initialCondition.getIsCloseOrder()) {
                closeOrderOffBox.setChecked(true);
            } else {
                closeOrderOnBox.setChecked(true);
            }
        } else if (initialCondition.getIsExOrder() == null || !initialCondition.getIsExOrder()) {
            closeOrderOffBox.setChecked(true);
            closeOrderOnBox.setChecked(true);
        }

        // A null date leaves the picker's current date unchanged.
        if (initialCondition.getFrom() != null) {
            fromPicker.setDate(initialCondition.getFrom());
        }
        if (initialCondition.getTo() != null) {
            toPicker.setDate(initialCondition.getTo());
        }

        showCurrencyPairDialog();
    }

    protected void goBack() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void ensureSellSelected() {
        // Keeps buy/sell from ending with both unchecked: if buy is off, sell is turned back on.
        if (!buyBox.isChecked()) {
            sellBox.setChecked(true);
        }
    }

    protected void openCurrencyPairDialog() {
        Bundle args = CurrencyPairSelectFragment.builder().selectedPair(currencyPair).args();
        CurrencyPairSelectDialog currencyPairDialog = showCurrencyPairDialog();
        currencyPairDialog.showIfNotShowing(args);
    }

    protected void ensureCloseOrderOnSelected() {
        // If neither close-order-off nor ex-order is checked, close-order-on is turned back on, so
        // at least one of the three stays checked.
        if (!closeOrderOffBox.isChecked() && !exOrderBox.isChecked()) {
            closeOrderOnBox.setChecked(true);
        }
    }

    protected void ensureExOrderSelected() {
        if (!closeOrderOnBox.isChecked() && !closeOrderOffBox.isChecked()) {
            exOrderBox.setChecked(true);
        }
    }

    protected void search() {
        if (!validateDates())
            return;

        // Cloning keeps fields the form does not edit and leaves initialCondition unchanged.
        ExecutionListSearchCondition conditions = (ExecutionListSearchCondition) initialCondition.deepClone();
        applyConditions(conditions);
        // Tag 0 marks this value as the search condition for the screen host.
        TaggedValue section = new TaggedValue(0, conditions);
        ScreenRouter.findHost(this).pushScreen(this, section, true);
    }

    protected void ensureBuySelected() {
        if (!sellBox.isChecked()) {
            buyBox.setChecked(true);
        }
    }

    protected void ensureCloseOrderOffSelected() {
        if (!closeOrderOnBox.isChecked() && !exOrderBox.isChecked()) {
            closeOrderOffBox.setChecked(true);
        }
    }

    @Override
    public void onCurrencyPairPicked(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
        currencyPairText.setText(currencyPair.getCurrencyPairName());
    }
}
