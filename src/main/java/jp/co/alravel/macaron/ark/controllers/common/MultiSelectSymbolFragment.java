/*
 * Presents a full-screen dialog with a grid of symbols from one category, chosen with a radio
 * group, where the user toggles symbols on top of a fixed set of preselected codes. Changing
 * category reloads the grid from Symbol.findByCategoryType. The adapter marks each cell activated
 * when its symbol is selected or preselected. On submit, the listener receives the current
 * category and the preselected codes followed by the new picks in default sort order.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.appevent.AppEventBroadcaster;
import app.dialog.OrientationLockedDialogFragment;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

/**
 * 銘柄複数選択ダイアログ
 */
public class MultiSelectSymbolFragment extends OrientationLockedDialogFragment {

    /**
     * Codes already registered elsewhere. They cannot be toggled, and they always lead the
     * submitted list.
     */
    protected ArrayList<String> preselectedCodes = new ArrayList<>();

    protected SymbolCategoryType categoryType = SymbolCategoryType.OTCEX;

    ValueRadioGroup radioGroup;

    private List<Symbol> allSymbols;
    /**
     * Symbols toggled on in this session. They are kept across category changes, since loadSymbols
     * replaces only allSymbols.
     */
    List<Symbol> selectedSymbols;

    GridView symbolGrid;
    protected OnSymbolSelectedListener listener;

    public interface OnSymbolSelectedListener {
        /**
         * 銘柄選択時コールバック
         * @param type 銘柄カテゴリ
         * @param codes 選択された銘柄コード
         */
        void onSymbolsSelected(SymbolCategoryType type, ArrayList<String> codes);
    }

    private void loadSymbols(SymbolCategoryType type) {
        allSymbols = Symbol.findByCategoryType(type);
        SymbolAdapter adapter = new SymbolAdapter();
        symbolGrid.setAdapter(adapter);
        categoryType = type;
    }

    /**
     * Removes only the first selected symbol with a matching code. The immediate return stops
     * iteration over a list that was just modified.
     */
    private void removeSymbolByCode(String code) {
        for (Symbol s : selectedSymbols) {
            if (s.getCode().equals(code)) {
                selectedSymbols.remove(s);
                return;
            }
        }
    }

    /**
     * Submitting without a listener throws, and the message names the parent fragment's class, or
     * the activity's class when there is no parent fragment.
     */
    private void submitSelection() {

        if (listener == null) {

            String errorMessage = "MultiSelectSymbolFragment : OnSymbolSelectedListener is null.";
            throw new RuntimeException(errorMessage + " parent=" + (getParentFragment() != null
                    ? getParentFragment().getClass().getSimpleName()
                    : getActivity().getClass().getSimpleName()));
        }

        // Example: preselected [A] and new picks C and B give the listener [A, B, C], if the
        // default order puts B before C.
        ArrayList<String> codes = new ArrayList<>();
        codes.addAll(preselectedCodes);

        // デフォルトの並び順でソート
        Collections.sort(selectedSymbols, Symbol.COMPARATOR_DEFAULT_SORTORDER);
        for (Symbol s : selectedSymbols) {
            codes.add(s.getCode());
        }
        listener.onSymbolsSelected(categoryType, codes);
        dismiss();
    }

    private void onCategoryChanged(RadioGroup group, int checkedId) {
        // The checkedId argument is ignored. The category is read back from the radio group's
        // checked value, which must match a SymbolCategoryType constant name or valueOf throws.
        loadSymbols(SymbolCategoryType.valueOf(radioGroup.getCheckedValue()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        radioGroup.setCheckedValue(categoryType.toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), 0);
        OrientationLockedDialogFragment.setFullscreenFlags(dialog.getWindow());
        selectedSymbols = new ArrayList<>();
        return dialog;
    }

    void setupViews() {
        symbolGrid.setSelector(android.R.color.transparent);
        // The radio group is set before it is read back, so the grid loads the category held in
        // categoryType. The change listener is attached last so this initial selection does not
        // trigger a second load.
        radioGroup.setCheckedValue(categoryType.toString());
        loadSymbols(SymbolCategoryType.valueOf(radioGroup.getCheckedValue()));
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onCategoryChanged(group, checkedId)
        );
    }

    public void onCancelClick() {
        dismiss();
    }

    public void onSettingClick() {
        submitSelection();
        dismiss();

        // 銘柄選択ダイアログを閉じたことをAppEventTypeで通知する
        AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
    }

    public void onSymbolClick(Symbol symbol) {
        if (preselectedCodes != null && preselectedCodes.contains(symbol.getCode())) {
            return;
        }
        // Only cells currently on screen are scanned. A cell's activated state, set by the
        // adapter, tells whether the tapped symbol is selected, so the tap toggles it.
        // invalidateViews then redraws the cells with the new state.
        int childCount = symbolGrid.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = symbolGrid.getChildAt(i);
            if (childAt.getTag().equals(symbol)) {
                if (childAt.isActivated()) {
                    removeSymbolByCode(symbol.getCode());
                } else {
                    selectedSymbols.add(symbol);
                }
                symbolGrid.invalidateViews();
            }
        }
    }

    public void setOnSymbolSelectedListener(OnSymbolSelectedListener listener) {
        this.listener = listener;
    }

    private class SymbolAdapter extends BaseAdapter {

        @Override
        public Symbol getItem(int i) {
            return allSymbols.get(i);
        }

        @Override
        public int getCount() {
            return allSymbols.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.symbol_select_dialog_cell_view, null);
            }
            Symbol symbol = getItem(i);
            TextView textView = (TextView) view.findViewById(R.id.symbol_text_view);
            textView.setText(symbol.getSymbolNameWithTicker());

            // 選択されているものは、Activatedを設定
            if ((selectedSymbols.contains(symbol)) || (preselectedCodes.contains(symbol.getCode()))) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }

            // すでに登録されている場合 EnableをFalseで戻す
            if (preselectedCodes.contains(symbol.getCode())) {
                textView.setEnabled(false);
            } else {
                textView.setEnabled(true);
            }

            // The tag ties the cell to its symbol so onSymbolClick can find the cell for a tapped
            // symbol.
            view.setTag(symbol);
            return view;
        }
    }
}
