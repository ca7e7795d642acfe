/*
 * Concrete CurrencyPairSelectDialog that reads the preselected pair from fragment arguments,
 * inflates its layout and wires the grid and cancel button. In onCreate, this fragment's
 * ViewBinderRegistry is made current while the fragment registers itself and reads the
 * selectedCurrencyPair argument. onCreateView records rootView. onViewCreated runs bindAll, which
 * calls bindViews to look up views through findView, attach click handlers and call setupGrid.
 * onDestroyView drops the view references. Instances come from builder(), whose selectedPair
 * setter stores the argument that onCreate reads.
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
import jp.co.alravel.macaron.ark.models.CurrencyPair;

/**
 * 通貨ペア選択画面のダイアログ
 * 
 */
public final class CurrencyPairSelectFragment extends CurrencyPairSelectDialog implements ViewFinder, ViewBindable {

    /**
     * Creates a builder whose build() returns this fragment typed as the base dialog, with its
     * arguments already set.
     */
    public static CurrencyPairSelectFragmentBuilder builder() {
        return new CurrencyPairSelectFragmentBuilder();
    }

    /**
     * Root of the fragment's view; findView searches only under it.
     */
    private View rootView;
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap<>();

    /**
     * savedInstanceState is passed in but not read here, so the selection comes only from the
     * arguments.
     */
    private void injectAndRestore(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        restoreSelectedPair();
    }

    private void restoreSelectedPair() {
        // With no arguments, or with no selectedCurrencyPair key, selectedPair stays null and
        // setupGrid later substitutes the default pair.
        final Bundle args = getArguments();
        if (args != null && args.containsKey("selectedCurrencyPair")) {
            this.selectedPair = (CurrencyPair) args.getSerializable("selectedCurrencyPair");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so findView can reach the view created in onCreateView.
        this.viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder f) {
        // Either lookup returns null when the layout lacks that id, and each click handler is
        // attached only when its view was found.
        this.gridView = f.findView(R.id.currency_pair_grid_view);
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
                    // Takes the item from the grid's own adapter, so the position maps into the
                    // list the tapped cell was drawn from.
                    onPairSelected((CurrencyPair) parent.getAdapter().getItem(position));
                }
            });
        }

        // Runs last, after gridView has been assigned above.
        setupGrid();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: T is inferred from the caller's target type, so a view of another type
        // fails with ClassCastException at the caller's assignment.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's binder is made current only around reading the arguments and super.onCreate.
        // The earlier binder is restored afterwards.
        ViewBinderRegistry prevBinder = ViewBinderRegistry.swapCurrent(this.viewBinder);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(prevBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence. The fragment layout is inflated only when
        // super returns null, with attachToRoot false because the fragment manager adds the view
        // itself.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            this.rootView = rootView;
            return rootView;
        }
        this.rootView =
                inflater.inflate(R.layout.select_currency_pair_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView, so the fragment holds no views and findView returns null.
        this.rootView = null;
        this.gridView = null;
    }

    /**
     * Gathers arguments in the inherited args bundle through chained setters and passes them to a
     * new fragment in build.
     */
    public static class CurrencyPairSelectFragmentBuilder
            extends FragmentBuilder<CurrencyPairSelectFragmentBuilder, CurrencyPairSelectDialog> {
        @Override
        public CurrencyPairSelectDialog build() {
            CurrencyPairSelectFragment f = new CurrencyPairSelectFragment();
            // setArguments receives the arguments gathered by the builder setters.
            f.setArguments(this.args);
            return f;
        }

        /**
         * Stores the pair under the key restoreSelectedPair reads. A null value is also stored;
         * containsKey is then true, selectedPair is set to null, and setupGrid falls back to the
         * default pair.
         */
        public CurrencyPairSelectFragmentBuilder selectedPair(CurrencyPair value) {
            this.args.putSerializable("selectedCurrencyPair", value);
            return this;
        }
    }
}
