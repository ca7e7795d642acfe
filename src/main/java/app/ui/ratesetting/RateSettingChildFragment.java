/*
 * Builds one page of the rate settings pager on top of RateSettingListFragment, supplying
 * arguments, the content view and the RecyclerView lookup. The builder stores a view model key and
 * a trade type. onCreate copies them into the inherited fields before the inherited onCreate,
 * which uses viewModelKey to request the shared view model. Once the view exists, bindViews
 * fetches the list and calls refresh, and onDestroyView clears both view references.
 */
package app.ui.ratesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.TradeType;

public final class RateSettingChildFragment extends RateSettingListFragment implements ViewFinder, ViewBindable {

    private View contentView;
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public RateSettingChildFragment() {
        super();
    }

    private void init(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        injectArguments();
    }

    /**
     * Each field is replaced only when its key is present, and the keys must match those used by
     * the builder setters.
     */
    private void injectArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("viewModelKey")) {
                viewModelKey = args.getString("viewModelKey");
            }
            if (args.containsKey("tradeType")) {
                tradeType = (TradeType) args.getSerializable("tradeType");
            }
        }
    }

    public static RateSettingChildFragmentBuilder builder() {
        return new RateSettingChildFragmentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        recyclerView = (RecyclerView) viewFinder.findView(R.id.symbol_list_view);
        // refresh runs only after recyclerView is set, because setting up the list attaches the
        // adapter and touch helper to it.
        refresh();
    }

    @Override
    public <T extends View> T findView(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must precede super.onCreate, because RateSettingListFragment.onCreate passes
        // viewModelKey to ViewModelStore and the key has to be read from the arguments first. The
        // previous registry is restored afterwards.
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(viewBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The child layout is inflated only when the superclass supplies no view.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.rate_setting_child_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Clearing the list reference lets the old hierarchy be released while the fragment
        // instance is kept.
        recyclerView = null;
    }

    /**
     * build returns a new instance typed as RateSettingListFragment, with the builder's arguments
     * set on it.
     */
    public static class RateSettingChildFragmentBuilder extends FragmentBuilder<RateSettingChildFragmentBuilder, RateSettingListFragment> {

        public RateSettingChildFragmentBuilder setTradeType(TradeType tradeType) {
            args.putSerializable("tradeType", tradeType);
            return this;
        }

        public RateSettingChildFragmentBuilder setViewModelKey(String viewModelKey) {
            args.putString("viewModelKey", viewModelKey);
            return this;
        }

        @Override
        public RateSettingListFragment build() {
            RateSettingChildFragment instance = new RateSettingChildFragment();
            instance.setArguments(args);

            return instance;
        }

    }

}
