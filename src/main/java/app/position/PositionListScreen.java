/*
 * Makes the concrete position list fragment, binding the views and arguments its base class
 * expects. onCreate installs this fragment's notifier while reading the "symbol" argument, and
 * onCreateView inflates the layout unless the base supplies a view. After onViewCreated the
 * notifier calls onViewChanged, which looks up the views, wires the setting button and runs
 * setupViews; onDestroyView drops the view references again. The nested builder creates instances
 * with an optional symbol argument.
 */
package app.position;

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

import jp.co.alravel.macaron.ark.models.Symbol;

public final class PositionListScreen extends PositionListFragment implements HasViews, OnViewChangedListener {

    /**
     * Notifier that calls onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> fieldCache = new HashMap<>();
    private View rootView;

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the symbol before super.onCreate runs, so conditions created later use it.
        readSymbolArgument();
    }

    private void readSymbolArgument() {
        // The symbol is set only when the arguments contain the key, so a fragment built without
        // it keeps a null symbol.
        Bundle p = getArguments();
        if (p != null && p.containsKey("symbol")) {
            this.symbol = (Symbol) p.getSerializable("symbol");
        }
    }

    public static PositionListBuilder builder() {
        // Returns a builder whose build() creates a PositionListScreen.
        return new PositionListBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged now that rootView is set and lookups can succeed.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout lacks that id.
        this.recyclerView = hasViews.internalFindViewById(R.id.list_view);
        this.emptyMessage = hasViews.internalFindViewById(R.id.empty_message);
        this.settingButton = hasViews.internalFindViewById(R.id.position_setting);
        this.listGroup = hasViews.internalFindViewById(R.id.list_group);
        this.loginNavigationView = hasViews.internalFindViewById(R.id.login_navigation_view);
        this.pagingView = hasViews.internalFindViewById(R.id.paging_view);
        // The click handler is attached only when the layout has a setting button.
        if (this.settingButton != null) {
            this.settingButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PositionListScreen.this.showSettingDialog();
                }
            });
        }
        // setupViews runs last, once every view field has been assigned.
        this.setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView.
        if (this.rootView == null) {
            return null;
        }
        return (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // prev is handed back after super.onCreate, bracketing injection and the base call.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the position list layout only when the base returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.position_positionlist_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first because the base detaches the adapter from recyclerView before it is
        // nulled here.
        super.onDestroyView();
        this.rootView = null;
        this.recyclerView = null;
        this.emptyMessage = null;
        this.settingButton = null;
        this.listGroup = null;
        this.loginNavigationView = null;
        this.pagingView = null;
    }

    public static class PositionListBuilder extends FragmentBuilder<PositionListBuilder, PositionListFragment> {

        @Override
        public PositionListFragment build() {
            // Always creates the concrete screen, so views and arguments are bound through the
            // overrides above.
            PositionListFragment fragment = new PositionListScreen();
            fragment.setArguments(this.args);
            return fragment;
        }

        public PositionListBuilder symbol(Symbol symbol) {
            // Stored under "symbol", the key readSymbolArgument looks up.
            this.args.putSerializable("symbol", symbol);
            return this;
        }
    }
}
