/*
 * Concrete CurrencySelectDialog that reads the preselected currency from fragment arguments,
 * inflates its layout and wires the grid and cancel button. onCreate makes this fragment's
 * ViewBinderRegistry current while it registers itself and reads the selectedCurrency argument.
 * onCreateView records rootView. onViewCreated runs bindAll, which reaches bindViews; bindViews
 * looks up views through findView, attaches click handlers and calls setupGrid. onDestroyView
 * drops the view references. Instances come from builder(), whose selectedCurrency setter writes
 * the argument that onCreate reads.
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
import jp.co.alravel.macaron.ark.models.Currency;

public final class CurrencySelectFragment extends CurrencySelectDialog implements ViewFinder, ViewBindable {

    /**
     * Returns a builder whose build() gives this fragment typed as CurrencySelectDialog, with its
     * arguments already set.
     */
    public static CurrencySelectFragmentBuilder builder() {
        return new CurrencySelectFragmentBuilder();
    }

    /**
     * Root of the fragment's view, searched by findView.
     */
    private View rootView;
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * savedInstanceState is not read; the selection comes only from the arguments.
     */
    private void injectAndRestore(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        restoreSelection();
    }

    private void restoreSelection() {
        // With no arguments, or with no selectedCurrency key, the field stays null and setupGrid
        // uses the default currency.
        final Bundle args = getArguments();
        if (args != null && args.containsKey("selectedCurrency")) {
            this.selectedCurrency = (Currency) args.getSerializable("selectedCurrency");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super.onViewCreated, so findView sees the view from onCreateView.
        this.viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder f) {
        // A missing id yields null, and each click handler is attached only when its view exists.
        this.gridView = f.findView(R.id.currency_grid_view);
        View view = f.findView(R.id.cancel_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }

        if (this.gridView != null) {
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The currency comes from the grid's adapter, so the position indexes the list
                    // the cell was drawn from.
                    onCurrencySelected((Currency) parent.getAdapter().getItem(position));
                }
            });
        }

        // Called after gridView is assigned above, because setupGrid uses it.
        setupGrid();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView sets rootView and after onDestroyView clears it.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's binder is current only while the selection is read and super.onCreate runs.
        // The previous binder is put back afterwards.
        ViewBinderRegistry prevBinder = ViewBinderRegistry.swapCurrent(this.viewBinder);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(prevBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view from the superclass and inflates the fragment layout only when super
        // returns null, with attachToRoot false so the fragment manager attaches it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            this.rootView = rootView;
            return rootView;
        }
        this.rootView =
                inflater.inflate(R.layout.select_currency_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView, so no views are retained and findView returns null.
        this.rootView = null;
        this.gridView = null;
    }

    /**
     * Collects arguments in the inherited args bundle and hands them to a new fragment in build.
     */
    public static class CurrencySelectFragmentBuilder
            extends FragmentBuilder<CurrencySelectFragmentBuilder, CurrencySelectDialog> {
        @Override
        public CurrencySelectDialog build() {
            CurrencySelectFragment f = new CurrencySelectFragment();
            // The builder's arguments are handed over through setArguments before the fragment is returned.
            f.setArguments(this.args);
            return f;
        }

        /**
         * Writes the key restoreSelection reads. A null value still makes containsKey true, so
         * selectedCurrency becomes null and setupGrid falls back to the default currency.
         */
        public CurrencySelectFragmentBuilder selectedCurrency(Currency value) {
            this.args.putSerializable("selectedCurrency", value);
            return this;
        }
    }
}
