/*
 * Concrete SymbolSelectDialog that reads an optional fixed category and a preselected symbol from
 * fragment arguments, keeps the checked category across recreation, and wires the views. onCreate
 * makes this fragment's ViewBinderRegistry current while it registers itself, reads the arguments
 * and restores categoryType from saved state. onSaveInstanceState writes categoryType back.
 * onViewCreated runs bindAll, which reaches bindViews; bindViews looks up the radio group, grid
 * and cancel button and then calls setupView. Instances come from builder(), whose setters store
 * the initialSymbolCategoryType and selectedSymbol arguments.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * 銘柄選択画面のダイアログ。
 *
 * @see SymbolSelectDialog
 *
 */
public final class SymbolSelectFragment extends SymbolSelectDialog implements ViewFinder, ViewBindable {

    /**
     * Returns a builder whose build() gives this fragment typed as SymbolSelectDialog, with its
     * arguments set.
     */
    public static SymbolSelectFragmentBuilder builder() {
        return new SymbolSelectFragmentBuilder();
    }

    /**
     * Root of the fragment's view, searched by findView.
     */
    private View rootView;
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * Arguments are read first, then the saved category, all before super.onCreate runs.
     */
    private void injectAndRestore(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        restoreArguments();
        restoreCategoryType(savedInstanceState);
    }

    /**
     * Each argument is read only when its key is present, so an absent key leaves the field null
     * and setupView's fallback applies.
     */
    private void restoreArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("initialSymbolCategoryType")) {
                // A non-null value here makes setupView check this category and hide the radio
                // group.
                this.initialCategory = (SymbolCategoryType) args.getSerializable("initialSymbolCategoryType");
            }
            if (args.containsKey("selectedSymbol")) {
                this.selectedSymbol = (Symbol) args.getSerializable("selectedSymbol");
            }
        }
    }

    private void restoreCategoryType(final Bundle savedInstanceState) {
        // On a first creation there is no saved state, so categoryType stays null and setupView
        // derives the category from the selected symbol.
        if (savedInstanceState == null) return;
        // getString returns null when the key is absent, which leads to the same fallback as a
        // first creation.
        this.categoryType = savedInstanceState.getString("categoryType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the category last reloaded, so recreation re-checks the category the user switched
        // to rather than the symbol's own.
        outState.putString("categoryType", this.categoryType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so findView resolves against the view from onCreateView.
        this.viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder f) {
        // The group and grid are assigned before setupView runs below, because setupView uses
        // both.
        this.categoryGroup = f.findView(R.id.switch_view_radio_group);
        this.symbolGrid = f.findView(R.id.symbol_grid_view);
        View view = f.findView(R.id.cancel_button);
        // A missing id yields null, and each click handler is attached only when its view exists.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }

        if (this.symbolGrid != null) {
            this.symbolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The symbol comes from the grid's current adapter, which reloadSymbols
                    // replaces on every category change.
                    onSymbolSelected((Symbol) parent.getAdapter().getItem(position));
                }
            });
        }

        // Runs last, after both views are assigned.
        setupView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Null before onCreateView sets rootView and after onDestroyView clears it.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's binder is current only while the arguments are read and super.onCreate runs.
        // The previous binder is restored afterwards.
        ViewBinderRegistry prevBinder = ViewBinderRegistry.swapCurrent(this.viewBinder);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(prevBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view from the superclass and inflates the fragment layout only when super
        // returns null, with attachToRoot false for the fragment manager.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            this.rootView = rootView;
            return rootView;
        }
        this.rootView =
                inflater.inflate(R.layout.select_symbol_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Cleared after super.onDestroyView, so no views are retained.
        this.categoryGroup = null;
        this.symbolGrid = null;
    }

    /**
     * Collects arguments in the inherited args bundle and passes them to a new fragment in build.
     */
    public static class SymbolSelectFragmentBuilder
            extends FragmentBuilder<SymbolSelectFragmentBuilder, SymbolSelectDialog> {
        @Override
        public SymbolSelectDialog build() {
            SymbolSelectFragment f = new SymbolSelectFragment();
            // Hands the builder's arguments to the new fragment through setArguments.
            f.setArguments(this.args);
            return f;
        }

        /**
         * Stores the key restoreArguments reads; any non-null value locks the dialog to that
         * category.
         */
        public SymbolSelectFragmentBuilder initialCategory(SymbolCategoryType value) {
            this.args.putSerializable("initialSymbolCategoryType", value);
            return this;
        }

        public SymbolSelectFragmentBuilder selectedSymbol(Symbol value) {
            // A null value still makes containsKey true, so selectedSymbol becomes null and
            // setupView uses the default order symbol.
            this.args.putSerializable("selectedSymbol", value);
            return this;
        }
    }
}
