/*
 * Wires MultiSelectSymbolFragment to its layout and arguments. onCreate reads the preselected
 * codes and category from the arguments, then lets a saved category override them. onViewCreated
 * binds the radio group, grid, buttons and item clicks, ending in setupViews. The nested Builder
 * writes the category and codes under the same keys that are read back here.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;

public final class MultiSelectSymbolFragmentImpl extends MultiSelectSymbolFragment implements ViewFinder, ViewBindable {

    private View rootView;

    private final ViewBinderRegistry injectionScope = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    private void injectAndRestore(Bundle state) {
        // Runs while injectionScope is the current registry, as arranged in onCreate.
        ViewBinderRegistry.registerBinder(this);
        restoreArguments();
        restoreCategoryType(state);
    }

    private void restoreArguments() {
        Bundle arguments = getArguments();
        // Only keys that are present overwrite the defaults, which are an empty code list and the
        // OTCEX category.
        if (arguments != null) {
            if (arguments.containsKey("selectedSymbolArgs")) {
                this.preselectedCodes = arguments.getStringArrayList("selectedSymbolArgs");
            }
            if (arguments.containsKey("selectCategoryType")) {
                this.categoryType = (SymbolCategoryType) arguments.getSerializable("selectCategoryType");
            }
        }
    }

    private void restoreCategoryType(Bundle state) {
        if (state == null) {
            return;
        }
        // Runs after restoreArguments, so a category saved in onSaveInstanceState wins over the
        // one in the arguments. For example, if the user switched category before a recreation,
        // the switched category is restored.
        this.categoryType = (SymbolCategoryType) state.getSerializable("selectCategoryType");
    }

    public static MultiSelectSymbolFragmentImpl.Builder builder() {
        return new MultiSelectSymbolFragmentImpl.Builder();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the category is saved here; the user's new symbol picks are not written.
        outState.putSerializable("selectCategoryType", categoryType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionScope.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        // Each view is looked up in rootView, so this must run after onCreateView. Missing buttons
        // are skipped by the null checks, and setupViews runs last because it needs radioGroup and
        // symbolGrid.
        radioGroup = viewFinder.findView(R.id.switch_view_radio_group);
        symbolGrid = viewFinder.findView(R.id.symbol_grid_view);
        View btnId = viewFinder.findView(R.id.cancel_button);
        if (btnId != null) {
            btnId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
        }
        View btnId1 = viewFinder.findView(R.id.setting_button);
        if (btnId1 != null) {
            btnId1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSettingClick();
                }
            });
        }
        AdapterView adapterView = symbolGrid;
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Symbol symbol = (Symbol) parent.getAdapter().getItem(position);
                    onSymbolClick(symbol);
                }
            });
        }
        setupViews();
    }

    /**
     * このFragmentの {@link View} から指定したIDの {@link View} を検索して返します。
     *
     * @param <T> 返すViewのタイプ
     * @param viewId 検索するViewのリソースID
     * @return 検出されたViewのインスタンス。ルートViewが無い場合やIDが見つからない場合は {@code null} を返します。
     */
    @Override
    public <T extends View> T findView(int viewId) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registry is swapped in for injection and state restore, then put back after
        // super.onCreate, so code run in between sees this fragment's scope.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injectionScope);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the multi_select_symbol_fragment layout, not attached to the container,
        // when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.multi_select_symbol_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references makes findView return null instead of reaching into a destroyed
        // layout.
        rootView = null;
        radioGroup = null;
        symbolGrid = null;
    }

    public static class Builder extends FragmentBuilder<MultiSelectSymbolFragmentImpl.Builder, MultiSelectSymbolFragment> {


        @Override
        public MultiSelectSymbolFragment build() {
            // The arguments collected by the setters become the new fragment's arguments, which
            // restoreArguments reads back in onCreate.
            MultiSelectSymbolFragmentImpl fragment = new MultiSelectSymbolFragmentImpl();
            fragment.setArguments(this.args);
            return fragment;
        }


        public MultiSelectSymbolFragmentImpl.Builder setCategoryType(SymbolCategoryType categoryType) {
            args.putSerializable("selectCategoryType", categoryType);
            return this;
        }


        public MultiSelectSymbolFragmentImpl.Builder setSelectedSymbolCodes(ArrayList<String> selectedSymbolCodes) {
            args.putStringArrayList("selectedSymbolArgs", selectedSymbolCodes);
            return this;
        }
    }
}
