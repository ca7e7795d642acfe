/*
 * Dialog base that lists enum values in a grid and reports the pick. A subclass supplies
 * enumTypes, selectedEnumType and the views, then calls setupGridView. A tap goes to selectEnum,
 * which notifies the listener when the value changed and then dismisses the dialog.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog.OrientationLockedDialogFragment;
import app.theme.ResourceUtils;
import com.dmm.DMMBitcoin.R;

/**
 * 列挙型を選択させるダイアログ
 */
public class EnumSelectDialog extends OrientationLockedDialogFragment {

    /** カラム数 */
    protected int numColumns = 1;
    
    /** 選択できる項目の列挙型のリスト */
    protected ArrayList<Enum<?>> enumTypes;

    /** 選択された項目 */
    protected Enum<?> selectedEnumType;
    
    /** 項目を選択する時に呼ばれるリスナ */
    protected OnEnumSelectedListener listener;

    /** 項目を選択するグリッドビュー */
    protected GridView gridView;
    
    /** キャンセルボタン */
    protected Button cancelButton;

    /** キャンセルボタンを表示するかどうか */
    protected boolean showCancelButton = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 selects the activity's default dialog theme; the window then gets full-screen
        // flags.
        Dialog dialog = new Dialog(getActivity(), 0);
        OrientationLockedDialogFragment.setFullscreenFlags(dialog.getWindow());
        return dialog;
    }

    /**
     * Requires gridView and cancelButton to be bound. enumTypes must be non-null before the grid
     * asks the adapter for its count.
     */
    protected void setupGridView() {
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(new EnumAdapter());
        gridView.setSelector(android.R.color.transparent);
        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
    }

    protected void onCancelClicked() {
        dismiss();
    }

    /**
     * グリッドビューのアダプター
     */
    private class EnumAdapter extends BaseAdapter {

        public EnumAdapter() {
        }

        @Override
        public Enum<?> getItem(int position) {
            return enumTypes.get(position);
        }

        @Override
        public int getCount() {
            return enumTypes.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused; otherwise one is inflated from the cell layout, whose
            // root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.enum_select_dialog_cell_view, null);
            }
            ((TextView)convertView).setText(ResourceUtils.getEnumString(getActivity(), getItem(position)));
            // Only the cell equal to the current selection is activated, so it can be styled as
            // chosen. The others are reset, which matters when cells are recycled.
            convertView.setActivated(getItem(position).equals(selectedEnumType));
            return convertView;
        }
    }

    public void selectEnum(Enum<?> item) {
        // The listener fires only for a different item, and it must be set before such a pick.
        // dismiss() runs in both cases.
        if (!item.equals(selectedEnumType)) {
            listener.onEnumSelected(item);
        }
        dismiss();
    }

    public void setOnEnumSelectedListener(OnEnumSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 項目をクリックした場合に呼ばれるリスナ
     */
    public interface OnEnumSelectedListener {
        public void onEnumSelected(Enum<?> type);
    }
}
