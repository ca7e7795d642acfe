/*
 * Shows a category radio group above a grid of symbols from that category and reports a newly
 * picked symbol to a SymbolSelectListener. A subclass assigns symbolGrid and categoryGroup and
 * calls setupView. setupView picks the default symbol when needed, checks a category, loads the
 * grid and then listens for category changes, which reload the grid. The checked category is kept
 * in categoryType so it can be re-checked after view state is restored. onSymbolSelected notifies
 * the listener only on a change, then dismisses and broadcasts groupSettlementLock.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.dialog.OrientationLockedDialogFragment;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

/**
 * 銘柄選択のダイアログ
 * 
 */
public class SymbolSelectDialog extends OrientationLockedDialogFragment {

    /** Listener */
    public interface SymbolSelectListener {
        public void onSymbolPicked(Symbol symbol);
    }

    /**
     * Called without a null check when a different symbol is tapped, so it must be set first.
     */
    protected SymbolSelectListener listener;
    /**
     * Filled by a subclass from its arguments; setupView replaces null with
     * Property.getDefaultOrderSymbol.
     */
    Symbol selectedSymbol;
    private List<Symbol> symbols;

    /**
     * Must be assigned before setupView, which sets its selector and adapter.
     */
    GridView symbolGrid;

    /**
     * Its checked value must be the name of a SymbolCategoryType constant, because reloadSymbols
     * passes it to valueOf.
     */
    ValueRadioGroup categoryGroup;

    /**
     * When set, it fixes the category and hides the radio group, so the user cannot switch.
     */
    SymbolCategoryType initialCategory;

    /**
     * Name of the checked category; null until the first reload unless a subclass restores it.
     */
    protected String categoryType;

    private class SymbolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return symbols.size();
        }

        @Override
        public Symbol getItem(int position) {
            return symbols.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled cell and inflates only when convertView is null.
            View symbolTextView = convertView;
            if (convertView == null) {
                symbolTextView = getActivity().getLayoutInflater().inflate(R.layout.symbol_select_dialog_cell_view, null);
            }

            TextView textView = (TextView) symbolTextView.findViewById(R.id.symbol_text_view);
            textView.setText(getItem(position).getSymbolNameWithTicker());

            boolean isSelected = getItem(position).equals(selectedSymbol);
            // Set on every call, so a reused cell is reset when it no longer holds the selected
            // symbol.
            symbolTextView.setActivated(isSelected);

            return symbolTextView;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // After super.onViewStateRestored, re-checks the category held in categoryType, which SymbolSelectFragment
        // may restore from saved state.
        super.onViewStateRestored(savedInstanceState);

        categoryGroup.setCheckedValue(categoryType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 uses the activity's default dialog theme; full-screen flags follow.
        Dialog dialog = new Dialog(getActivity(), 0);
        setFullscreenFlags(dialog.getWindow());
        return dialog;
    }

    void setupView() {

        if (selectedSymbol == null) {
            selectedSymbol = Property.getDefaultOrderSymbol();
        }

        symbolGrid.setSelector(android.R.color.transparent);

        // Without a fixed category, the checked value is the restored categoryType if present,
        // else the selected symbol's own category. With a fixed category, that category is checked
        // and the group is hidden.
        if (initialCategory == null) {
            categoryGroup.setCheckedValue(categoryType != null ? categoryType : selectedSymbol.getCategoryType().toString());
            categoryGroup.setVisibility(View.VISIBLE);
        } else {
            categoryGroup.setCheckedValue(initialCategory.toString());
            categoryGroup.setVisibility(View.GONE);
        }
        // Loads the grid once directly, because the change listener is attached only after the
        // initial check.
        reloadSymbols();

        // Attached after the initial check so that this check does not fire a second reload; later
        // changes, including the re-check in onViewStateRestored, reload the grid.
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                reloadSymbols();
            }
        });
    }

    private void reloadSymbols() {
        // Stored so the category can be saved and re-checked in onViewStateRestored.
        categoryType = categoryGroup.getCheckedValue();
        // valueOf throws IllegalArgumentException if the checked value is not a constant name, and
        // a null value throws NullPointerException.
        SymbolCategoryType type = SymbolCategoryType.valueOf(categoryType);
        symbols = Symbol.findByCategoryType(type);

        // A new adapter per reload replaces the grid contents with the new category's symbols.
        SymbolAdapter symbolAdapter = new SymbolAdapter();
        symbolGrid.setAdapter(symbolAdapter);
    }

    /**
     * Closes without notifying the listener or sending an event.
     */
    public void onCancelClicked() {
        this.dismiss();
    }

    public void onSymbolSelected(Symbol symbol) {
        // The listener is called only for a different symbol. In both cases the dialog closes via
        // dismiss and groupSettlementLock is sent.
        if (!symbol.equals(selectedSymbol)) {
            listener.onSymbolPicked(symbol);
        }
        this.dismiss();
        AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
    }

    public void setListener(SymbolSelectListener listener) {
        this.listener = listener;
    }
}
