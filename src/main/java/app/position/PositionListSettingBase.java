/*
 * Drives a settings screen that edits a position-list search condition. applySearchCondition
 * copies the incoming condition into the buy/sell checkboxes, the all/selected symbol radios and
 * the symbol view, and the click handlers keep that UI consistent while the user edits. A picked
 * symbol comes back through the symbol-select dialog's listener callback and is kept in the symbol
 * field. onApplyClicked copies the condition, fills the copy from the current UI through
 * fillSearchCondition and pushes it through the screen router. The view fields and searchCondition
 * are assigned from outside this class and must be set before applySearchCondition runs.
 */
package app.position;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.base.BaseFragment;

public class PositionListSettingBase extends BaseFragment implements SymbolSelectDialog.SymbolSelectListener {

    protected SymbolNameView symbolView;

    protected CheckBox sellCheckBox;

    protected CheckBox buyCheckBox;

    protected RadioButton allSymbolRadio;

    protected RadioButton selectedSymbolRadio;

    /**
     * Condition being edited. applySearchCondition reads it and onApplyClicked works on a clone,
     * so this class never modifies it in place.
     */
    PositionListSearchCondition searchCondition;

    /**
     * Symbol shown in symbolView. It is kept even while the all-symbols radio is checked, so
     * switching back to the selected radio still has a value. Picks and applySearchCondition
     * replace it.
     */
    private Symbol symbol = new Symbol();

    private SymbolSelectDialog openSymbolSelectDialog() {
        // Reuses a dialog already registered under the "select_symbol" tag if there is one, and
        // points its listener at this fragment so picks reach onSymbolPicked.
        SymbolSelectDialog dlg = DialogFactory.getOrCreateByFragmentTag(this, SymbolSelectFragment.class,
                                                                        "select_symbol");
        dlg.setListener(this);
        return dlg;
    }

    /**
     * The click handlers keep at least one box checked, so one of these branches is expected to
     * apply.
     */
    private void fillSearchCondition(PositionListSearchCondition searchCondition) {
        // both checked means no buy/sell filter
        if (sellCheckBox.isChecked() && buyCheckBox.isChecked()) {
            searchCondition.setBuySellType(null);
        } else if (sellCheckBox.isChecked()) {
            searchCondition.setBuySellType(BuySellType.SELL);
        } else if (buyCheckBox.isChecked()) {
            searchCondition.setBuySellType(BuySellType.BUY);
        }

        // With the all-symbols radio checked the symbol filter is cleared; otherwise the held
        // symbol is used. Paging is reset to page 0 for the new filter.
        searchCondition.setSymbol(allSymbolRadio.isChecked() ? null : symbol);
        searchCondition.setPageNumber(0);
    }

    protected void applySearchCondition() {
        if (searchCondition.getSymbol() != null) {
            symbolView.setSymbol(searchCondition.getSymbol());
            this.symbol = searchCondition.getSymbol();
        } else {
            // With no symbol filter, the default OTCFX symbol is shown so the selected-symbol
            // option already has a value.
            this.symbol = Property.getDefaultOtcfxSymbol();
            symbolView.setSymbol(symbol);
        }
        // A null buy/sell type means both sides, so both boxes are checked. Boxes are only checked
        // here, never cleared.
        if (searchCondition.getBuySellType() == null) {
            buyCheckBox.setChecked(true);
            sellCheckBox.setChecked(true);
        } else {
            if (searchCondition.getBuySellType() == BuySellType.BUY) {
                buyCheckBox.setChecked(true);
            }
            if (searchCondition.getBuySellType() == BuySellType.SELL) {
                sellCheckBox.setChecked(true);
            }
        }
        (searchCondition.getSymbol() == null ? allSymbolRadio : selectedSymbolRadio).setChecked(true);

        // re-attaches this fragment as listener of an already existing dialog
        openSymbolSelectDialog();
    }

    protected void onBuyClicked() {
        // The click has already toggled buy. If that left both boxes unchecked, buy is checked
        // again so at least one side stays selected.
        if (!sellCheckBox.isChecked()) {
            buyCheckBox.setChecked(true);
        }
    }

    protected void onCancelClicked() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void onSellClicked() {
        // Same rule as onBuyClicked, mirrored: sell is checked again when unchecking it would
        // leave neither side selected.
        if (!buyCheckBox.isChecked()) {
            sellCheckBox.setChecked(true);
        }
    }

    protected void onApplyClicked() {
        // A deep clone keeps the condition held by this screen unchanged when the new one is
        // filled and pushed.
        PositionListSearchCondition newSearchCondition = (PositionListSearchCondition) searchCondition.deepClone();
        fillSearchCondition(newSearchCondition);
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0, newSearchCondition),
                                   true);
    }

    protected void onSymbolClicked() {
        final SymbolSelectFragment.SymbolSelectFragmentBuilder builder = SymbolSelectFragment.builder();
        builder.selectedSymbol(symbol);
        builder.initialCategory(SymbolCategoryType.OTCFX);

        final SymbolSelectDialog dialog = openSymbolSelectDialog();
        dialog.showIfNotShowing(builder.args());
    }

    protected void onSymbolTypeChanged(CompoundButton buttonView, boolean isDisplay) {
        if (isDisplay) {
            // Both the radio being checked and the one being unchecked call this, and only the
            // newly checked one acts. The symbol view is enabled unless all_symbol is the checked
            // radio.
            final boolean isEnable = buttonView.getId() != R.id.all_symbol;
            symbolView.setEnabled(isEnable);
        }
    }

    @Override
    public void onSymbolPicked(Symbol symbol) {
        this.symbol = symbol;
        this.symbolView.setSymbol(symbol);
    }
}
