/*
 * Holds the filter list logic: a ListView of three WelmeVanType values, each row a label and a
 * checkbox, acting as a single choice kept in selectedType. Checking a box or tapping a row sets
 * selectedType, marks changed and redraws every row so that only the selected one shows checked.
 * The setting button sends the choice to the host screen only when changed is true, then closes;
 * cancel only closes. Subclasses must assign listView before calling setupList.
 */
package welmevan.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.WelmeVanType;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

import app.base.BaseFragment;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

/**
 * 経済指標フィルター画面のベースクラス。
 *
 */
public class IndicatorFilterFragmentBase extends BaseFragment {

    /**
     * The insertion order in the static block fixes the row order. Both collections are wrapped as
     * unmodifiable so the shared static data stays fixed.
     */
    private static final List<WelmeVanType> INDICATOR_TYPES;
    private static final Map<WelmeVanType, Integer> TYPE_LABELS;

    static {
        List<WelmeVanType> indicatorTypes = new ArrayList<>(3);
        indicatorTypes.add(WelmeVanType.YESTERDAY);
        indicatorTypes.add(WelmeVanType.TODAY);
        indicatorTypes.add(WelmeVanType.TOMORROW);
        INDICATOR_TYPES = Collections.unmodifiableList(indicatorTypes);

        Map<WelmeVanType, Integer> typeLabels = new EnumMap<>(WelmeVanType.class);
        typeLabels.put(WelmeVanType.YESTERDAY, R.string.economic_indicator_target_yesterday);
        typeLabels.put(WelmeVanType.TODAY, R.string.economic_indicator_target_today);
        typeLabels.put(WelmeVanType.TOMORROW, R.string.economic_indicator_target_tomorrow);
        TYPE_LABELS = Collections.unmodifiableMap(typeLabels);
    }

    protected ListView listView;

    /**
     * Set by any check change or row tap, and cleared by setupList. onSettingClicked reports the
     * selection only when it is true.
     */
    protected boolean changed;
    protected WelmeVanType selectedType;

    private FilterAdapter adapter;
    /**
     * One listener serves every row. The type comes from the tag that getView stores on the
     * checkbox, so a recycled row reports the item it was last bound to.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WelmeVanType type = (WelmeVanType) buttonView.getTag();
            onTypeChecked(type, isChecked);
        }
    };
    private class FilterAdapter extends ArrayAdapter<WelmeVanType> {

        public FilterAdapter() {
            // ArrayAdapter fills the list_item text view with each item's toString; getView then
            // replaces that text with the label resource.
            super(getActivity(), R.layout.economic_indicator_filter_cell_view, com.dmm.DMMBitcoin.R.id.list_item);
            addAll(INDICATOR_TYPES);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            WelmeVanType item = getItem(position);
            if (item != null) {
                TextView textView = (TextView) view.findViewById(com.dmm.DMMBitcoin.R.id.list_item);
                if (textView != null) {
                    Integer labelId = TYPE_LABELS.get(item);
                    textView.setText(labelId != null ? labelId : -1);
                }

                CheckBox checkBox = (CheckBox) view.findViewById(com.dmm.DMMBitcoin.R.id.checkbox);
                if (checkBox != null) {
                    textView.setActivated(false);
                    checkBox.setTag(item);
                    // The listener is detached before setChecked so that this programmatic change
                    // does not call onTypeChecked. That call would set changed and start another
                    // redraw.
                    checkBox.setOnCheckedChangeListener(null);
                    // A row is checked only when its item equals selectedType, so at most one box
                    // shows as checked.
                    checkBox.setChecked(AppUtils2.equalsNullSafe(item, selectedType));
                    checkBox.setOnCheckedChangeListener(checkListener);
                    // Recycled rows were reset to not activated above, so only the checked row's
                    // label ends up activated.
                    if (checkBox.isChecked()) {
                        textView.setActivated(true);
                    }
                }
            }
            return view;
        }
    }

    /**
     * チェック状態変更時の処理。
     *
     * @param type     経済指標タイプ
     * @param isChecked チェック状態
     *
     */
    private void onTypeChecked(WelmeVanType type, boolean isChecked) {
        changed = true;
        // Unchecking never clears selectedType; the redraw below checks the still-selected row
        // again. For example, selecting TODAY while YESTERDAY is chosen leaves only TODAY checked,
        // and unchecking TODAY leaves TODAY checked.
        if (isChecked) {
            selectedType = type;
        }
        adapter.notifyDataSetChanged();
    }

    protected void setupList() {

        changed = false;

        adapter = new FilterAdapter();
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
    }

    /**
     * キャンセルボタン押下時の処理
     */
    protected void onCancelClicked() {
        ScreenRouter.findHost(IndicatorFilterFragmentBase.this).closeCurrent();
    }

    /**
     * 設定ボタン押下時の処理
     */
    protected void onSettingClicked() {
        if (changed) {
            // The chosen type is pushed with tag 0. WelmeVanListFragment's filter dialog listener
            // acts on values that pass isKindZero and applies the type as the list target.
            ScreenRouter.findHost(IndicatorFilterFragmentBase.this)
                    .pushScreen(IndicatorFilterFragmentBase.this, new TaggedValue(0, selectedType), true);
        }
        ScreenRouter.findHost(IndicatorFilterFragmentBase.this).closeCurrent();
    }

    public void onTypeSelected(WelmeVanType type) {
        onTypeChecked(type, true);
    }

}
