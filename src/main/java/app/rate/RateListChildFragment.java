/*
 * Concrete rate list fragment. Arguments from its builder supply the view model key and trade
 * type, and onCreateView inflates rate_list_child_fragment unless the superclass returns a view.
 * bindViews then connects the ListView to RateListFragment. Arguments are restored in onCreate
 * before super.onCreate registers for the view model, and binding runs after onViewCreated, so the
 * list exists before setupList attaches the adapter. onDestroyView drops both rootView and
 * listView, so later lookups and scrollToSelected see null.
 */
package app.rate;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Rate;


public final class RateListChildFragment extends RateListFragment implements ViewFinder, ViewBindable {

    /**
     * Holds the fragment view between onCreateView and onDestroyView; findView returns null
     * outside that span.
     */
    private View rootView;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> objectsByClass = new HashMap<Class<?>, Object>();

    public RateListChildFragment() {
    }

    /**
     * Registers this fragment in whichever registry onCreate made current, which is this.injector.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreArguments();
    }

    /**
     * Each key is read only when present, so a missing tradeType or viewModelKey keeps the field's
     * current value, which is null for a new fragment.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        if (arguments.containsKey("viewModelKey")) {
            this.viewModelKey = arguments.getString("viewModelKey");
        }
        if (arguments.containsKey("tradeType")) {
            this.tradeType = (TradeType) arguments.getSerializable("tradeType");
        }
    }

    public static RateListChildBuilder builder() {
        return new RateListChildBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A superclass view takes precedence; the child layout is inflated only when
        // super.onCreateView returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.rate_list_child_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.bindAll(this);
    }

    @Override
    public <T extends View> T findView(int id) {
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.listView = (ListView) finder.findView(R.id.rate_list_view);
        if (this.listView != null) {
            // The item at the clicked position comes from the list's adapter and is cast to Rate;
            // onRateClicked returns early on a null item.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> view, View viewElement, int index, long id) {
                    onRateClicked((Rate) view.getAdapter().getItem(index));
                }
            });
        }

        // Must follow the listView assignment above, because setupList sets the adapter on
        // listView.
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(this.injector);
        // Arguments are restored before super.onCreate, which observes the view model under
        // viewModelKey.
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Nulling listView makes scrollToSelected a no-op until a new view is bound.
        this.listView = null;
    }

    /**
     * build returns the base type RateListFragment; the setters write the same keys that
     * restoreArguments reads.
     */
    public static class RateListChildBuilder extends FragmentBuilder<RateListChildBuilder, RateListFragment> {

        public RateListChildBuilder() {
            super();
        }

        @Override
        public RateListFragment build() {
            RateListChildFragment fragment = new RateListChildFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public RateListChildBuilder setTradeType(TradeType value) {
            args.putSerializable("tradeType", value);
            return this;
        }

        public RateListChildBuilder setViewModelKey(String value) {
            args.putString("viewModelKey", value);
            return this;
        }
    }
}
