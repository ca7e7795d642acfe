/*
 * Shows the currency pairs returned by CurrencyPair.findAll in a full-screen grid and reports a
 * newly picked pair to a CurrencyPairSelectListener. A subclass must assign gridView and then call
 * setupGrid. setupGrid puts in the default pair when none was given, loads the list and attaches
 * an adapter that marks the cell equal to selectedPair as activated. A tap goes to onPairSelected,
 * which notifies the listener only on a change, then dismisses and broadcasts groupSettlementLock.
 * Cancel only dismisses.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.dialog.OrientationLockedDialogFragment;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;

/**
 * 通貨ペア選択のダイアログ
 * 
 */
public class CurrencyPairSelectDialog extends OrientationLockedDialogFragment {

    /** Listenerで、通貨ペアを選択したときに呼ばれる */
    public interface CurrencyPairSelectListener {
        /**
         * Receives the tapped pair only when it differs, by equals, from the pair the dialog
         * opened with.
         */
        public void onCurrencyPairPicked(CurrencyPair currencyPair);
    }

    /**
     * Set through setListener and called without a null check, so it must be set before a
     * different pair can be tapped.
     */
    protected CurrencyPairSelectListener listener;
    /**
     * Package-private so a subclass can fill it from its arguments; setupGrid replaces null with
     * the default pair, and both the adapter and onPairSelected compare against it.
     */
    CurrencyPair selectedPair;
    /**
     * Assigned in setupGrid just before the adapter is attached; the adapter reads it on every
     * call, so it must be set before the grid asks for cells.
     */
    private List<CurrencyPair> currencyPairs;

    /**
     * Must be assigned by a subclass before setupGrid runs, because setupGrid dereferences it.
     */
    GridView gridView;

    /**
     * Adapter over currencyPairs that uses the list position as the item id.
     */
    private class CurrencyPairAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currencyPairs.size();
        }

        @Override
        public CurrencyPair getItem(int position) {
            return currencyPairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the cell the grid recycles and inflates a new one only when convertView is
            // null.
            View currencyPairTextView = convertView;
            if (convertView == null) {
                currencyPairTextView =
                        getActivity().getLayoutInflater().inflate(R.layout.currency_pair_select_dialog_cell_view, null);
            }

            TextView textView = (TextView) currencyPairTextView.findViewById(R.id.currency_pair_text_view);
            textView.setText(getItem(position).getCurrencyPairNameWithTicker());

            boolean isSelected = getItem(position).equals(selectedPair);
            // Activation is set on every call, false included, so a recycled cell that showed the
            // old selection is reset.
            currencyPairTextView.setActivated(isSelected);

            return currencyPairTextView;
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 makes Dialog take its default theme from the activity; the window is then
        // switched to full screen.
        Dialog dialog = new Dialog(getActivity(), 0);
        setFullscreenFlags(dialog.getWindow());
        return dialog;
    }

    void setupGrid() {

        // Resolved before the adapter is built, so a cell can be shown as selected even when the
        // caller passed no pair.
        if (selectedPair == null) {
            selectedPair = CurrencyPair.getDefaultCurrencyPair();
        }

        // A transparent selector removes the grid's press highlight, so the activated state is the
        // only visible marker.
        gridView.setSelector(android.R.color.transparent);

        currencyPairs = CurrencyPair.findAll();
        // A new adapter is attached on each call, so calling setupGrid again reloads the list from
        // findAll.
        CurrencyPairAdapter pairAdapter = new CurrencyPairAdapter();
        gridView.setAdapter(pairAdapter);
    }

    /**
     * Closes without calling the listener or sending an app event.
     */
    public void onCancelClicked() {
        this.dismiss();
    }

    public void onPairSelected(CurrencyPair pair) {
        // Reselecting the current pair only closes the dialog. The listener hears only about a
        // change, and groupSettlementLock is sent after dismiss either way.
        if (!pair.equals(selectedPair)) {
            listener.onCurrencyPairPicked(pair);
        }
        this.dismiss();
        AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
    }

    public void setListener(CurrencyPairSelectListener listener) {
        this.listener = listener;
    }
}
