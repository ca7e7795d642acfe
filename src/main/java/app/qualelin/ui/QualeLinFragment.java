/*
 * Adds view binding to QualeLinListFragment and also supplies its builder. In onCreate it
 * registers itself with its own notifier. In onCreateView it falls back to inflating the fragment
 * layout. In onViewCreated it fires the notifier, so onViewChanged takes the list, empty message,
 * list group and login views from rootView. It then hooks up the search button and runs setupList
 * and initLoadingDialog, which need those fields. onDestroyView drops every view reference, and
 * internalFindViewById returns null until the next onCreateView.
 */
package app.qualelin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ポジション集計情報リストフラグメント
 * 
 * <ul>
 * <li>{@link #setupList()} - リストの初期化を行う</li>
 * <li>{@link #setupAdapter()} - リストアダプターの設定を行う</li>
 * <li>{@link #initLoadingDialog()} - ローディングダイアログの生成を行う</li>
 * <li>{@link #showSearchNotice()} - 検索案内メッセージを表示</li>
 * </ul>
 */
public final class QualeLinFragment extends QualeLinListFragment

        implements HasViews, OnViewChangedListener {

    /*
     * =================================================================================
     * Lifecycle Methods
     * =================================================================================
     */

    private final Map<Class<?>, Object> extras = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets both injectFields and super.onCreate, so any listener registered in
        // between lands in viewInjector; the original notifier is restored afterwards.
        OnViewChangedNotifier orig = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(orig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, once rootView is set by onCreateView, so that the
        // lookups in onViewChanged succeed.
        viewInjector.notifyViewChanged(this);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A non-null view from the parent class is kept; only a null result causes the fragment
        // layout to be inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView =
                    inflater.inflate(R.layout.position_qualelin_fragment, container,
                            false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes internalFindViewById return null until a new view is created.
        this.rootView = null;
        recyclerView = null;
        emptyMessageView = null;
        listGroupView = null;
        loginNavigationView = null;
    }

    /*
     * =================================================================================
     * Injector
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    /*
     * =================================================================================
     * Other Operations
     * =================================================================================
     */

    @Override
    public void onViewChanged(HasViews finder) {
        // Views
        recyclerView = finder.internalFindViewById(R.id.list_view);
        // emptyMessageView, listGroupView and loginNavigationView are used unconditionally by
        // setupList and updateLoginViews, so the layout must contain these ids.
        emptyMessageView = finder.internalFindViewById(R.id.empty_message);
        listGroupView = finder.internalFindViewById(R.id.list_group);
        loginNavigationView = finder.internalFindViewById(R.id.login_navigation_view);

        // Buttons
        View searchButton = finder.internalFindViewById(R.id.trade_list_search_button);
        // The search button is optional; when the layout lacks it, no click handler is set.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchNotice();
                }
            });
        }

        // Must come after the lookups above, because setupList sets the adapter on recyclerView
        // and writes to the message and login views.
        setupList();

        // ローディングダイアログの生成
        initLoadingDialog();
    }

    /*
     * =================================================================================
     * Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * このクラス用の{@link FragmentBuilder}
     */
    public static class Builder extends FragmentBuilder<Builder, QualeLinListFragment> {
        @Override
        public QualeLinListFragment build() {
            // The builder always returns the concrete subclass so that view injection takes place,
            // and it passes along the args collected by the builder.
            QualeLinFragment fragment = new QualeLinFragment();
            // Passes on the arguments collected by FragmentBuilder, and the concrete subclass is
            // returned so that view binding takes place.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
