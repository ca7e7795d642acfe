/*
 * Concrete tick history fragment with the same flow as its non-tick counterpart, but using the
 * history_tick_fragment layout. Arguments give searchCondition before the base onCreate runs.
 * onViewCreated notifies this.injector, and onViewChanged assigns the inherited view fields, hooks
 * up the settings button, and calls setupViews and then setupPaging. onDestroyView clears every
 * view reference. TickFragmentBuilder creates instances with the condition stored in the
 * arguments.
 */
package app.history;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;

public final class TickHistoryFragment extends TickFragment implements HasViews, OnViewChangedListener {
    private final Map<Class<?>, Object> objectCache = new HashMap();

    /**
     * Notifier that is current during onCreate. Listeners registered then are called from
     * onViewCreated.
     */
    private final OnViewChangedNotifier injector;
    private View fragmentView;

    public TickHistoryFragment() {
        this.injector = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by OnViewChangedNotifier.replaceNotifier is handed back to it after super.onCreate, so the pair wraps
        // the injection and super.onCreate.
        OnViewChangedNotifier originalInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        // searchCondition is read before super.onCreate, so the base class sees it.
        this.injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(originalInjector);
    }

    private void injectFromBundle(Bundle bundle) {
        // Adds this fragment to the current notifier, which onCreate has set to this.injector, so
        // notifyViewChanged later calls onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readSearchCondition();
    }

    private void readSearchCondition() {
        Bundle args = this.getArguments();
        // Without arguments or without the key, searchCondition is left as it was, which is null
        // for a new fragment.
        if (args != null && args.containsKey("searchCondition")) {
            searchCondition = (HistoryTickSearchCondition)args.getSerializable("searchCondition");
        }

    }

    public static TickFragmentBuilder builder() {
        return new TickFragmentBuilder();
    }


    public static class TickFragmentBuilder extends FragmentBuilder<TickFragmentBuilder, TickFragment> {
        public TickFragmentBuilder() {
        }

        public TickFragmentBuilder setSearchCondition(HistoryTickSearchCondition searchCondition) {
            // Uses the key that readSearchCondition looks up.
            this.args.putSerializable("searchCondition", searchCondition);
            return this;
        }

        @Override
        public TickFragment build() {
            // Builds the concrete class so that its onCreate picks the condition up from these
            // arguments.
            TickHistoryFragment fragment = new TickHistoryFragment();
            fragment.setArguments(this.args);
            return fragment;
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so every internalFindViewById call in onViewChanged can find
        // its target.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.statusBar = viewFinder.internalFindViewById(R.id.status_bar_view);
        this.titleLayout = viewFinder.internalFindViewById(R.id.history_tick_title);
        this.emptyView = viewFinder.internalFindViewById(R.id.history_tick_notfound);
        this.listView = viewFinder.internalFindViewById(R.id.history_tick_list_view);
        this.pagingView = viewFinder.internalFindViewById(R.id.history_tick_paging_view);
        this.settingButton = viewFinder.internalFindViewById(R.id.history_tick_setting_button);
        // The listener is set only when the layout has a settings button.
        if (this.settingButton != null) {
            this.settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TickHistoryFragment.this.onSettingClicked();
                }
            });
        }

        // Called on every view creation, so each new view gets a new adapter, subscriber and page
        // listener.
        this.setupViews();
        this.setupPaging();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores the view and after onDestroyView clears it.
        return this.fragmentView == null ? null : this.fragmentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.fragmentView == null) {
            // Used when the base class returns no view. It is not attached to the container,
            // because the fragment framework attaches the returned view.
            this.fragmentView = inflater.inflate(R.layout.history_tick_fragment, container, false);
        }

        return this.fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so no views are held after onDestroyView, and internalFindViewById returns null from here on.
        this.fragmentView = null;
        this.statusBar = null;
        this.titleLayout = null;
        this.emptyView = null;
        this.listView = null;
        this.pagingView = null;
        this.settingButton = null;
    }
}
