/*
 * Shows the currencies returned by Currency.findAll in a full-screen grid and reports a newly
 * picked one to a CurrencySelectListener. A subclass assigns gridView and calls setupGrid, which
 * defaults selectedCurrency when it is null, loads the list and attaches an adapter that activates
 * the matching cell. onCurrencySelected notifies the listener only on a change, then dismisses and
 * broadcasts groupSettlementLock. Cancel only dismisses.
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
import jp.co.alravel.macaron.ark.models.Currency;

/**
 * 通貨選択画面のダイアログ。
 * 
 */
public class CurrencySelectDialog extends OrientationLockedDialogFragment {

    /** Listenerで、通貨選択したときに呼ばれる */
    public interface CurrencySelectListener {
        public void onCurrencyPicked(Currency currency);
    }

    /**
     * Set through setListener and called without a null check when a different currency is tapped.
     */
    protected CurrencySelectListener listener;
    /**
     * Package-private so a subclass can fill it from its arguments; replaced by
     * Currency.getDefaultCurrency in setupGrid when still null.
     */
    Currency selectedCurrency;
    /**
     * Assigned in setupGrid before the adapter is attached, since every adapter method reads it.
     */
    private List<Currency> currencies;

    /**
     * Must be assigned before setupGrid, which dereferences it.
     */
    GridView gridView;

    private class CurrencyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Currency getItem(int position) {
            return currencies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled cell and inflates only when convertView is null.
            View currencyTextView = convertView;
            if (convertView == null) {
                currencyTextView = getActivity().getLayoutInflater().inflate(R.layout.currency_select_dialog_cell_view, null);
            }

            TextView textView = (TextView) currencyTextView.findViewById(R.id.currency_text_view);
            textView.setText(getItem(position).getCurrencyNameWithTicker());

            boolean isSelected = getItem(position).equals(selectedCurrency);
            // Set to false as well as true, so a reused cell that once showed the selection is
            // cleared.
            currencyTextView.setActivated(isSelected);

            return currencyTextView;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 takes the activity's default dialog theme; full-screen flags are then applied
        // to the window.
        Dialog dialog = new Dialog(getActivity(), 0);
        setFullscreenFlags(dialog.getWindow());
        return dialog;
    }

    void setupGrid() {

        if (selectedCurrency == null) {
            selectedCurrency = Currency.getDefaultCurrency();
        }

        // Hides the press highlight so the activated cell is the only marker.
        gridView.setSelector(android.R.color.transparent);

        currencies = Currency.findAll();
        // A fresh adapter on each call reloads the grid from findAll.
        CurrencyAdapter currencyAdapter = new CurrencyAdapter();
        gridView.setAdapter(currencyAdapter);
    }

    /**
     * Closes without notifying the listener or sending an event.
     */
    public void onCancelClicked() {
        this.dismiss();
    }

    public void onCurrencySelected(Currency currency) {
        // The listener is called only for a different currency; picking the current one just
        // closes. In both cases groupSettlementLock is sent after dismiss.
        if (!currency.equals(selectedCurrency)) {
            listener.onCurrencyPicked(currency);
        }
        this.dismiss();
        AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
    }

    public void setListener(CurrencySelectListener listener) {
        this.listener = listener;
    }
}
