/*
 * Concrete list screen. It inflates the list layout, binds the container, the list, the empty
 * message and the status bar, and sends row taps to onInformationClick. The list state survives
 * recreation: onSaveInstanceState writes informations, updatedDate and needsReload, and
 * injectDependencies reads them back before the superclass's onCreate. The views are bound in
 * onViewCreated and dropped in onDestroyView.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;

public final class CompulsorilyInformationListScreenFragment extends CompulsorilyInformationListFragment implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    @Override
    public <T extends View> T findView(int id) {
        // Returns null when there is no view. The cast to T is unchecked.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is restored before super.onCreate, and the previous injector is restored
        // afterwards.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(original);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,  ViewGroup paramViewGroup, Bundle paramBundle)
    {
       // Inflates the list layout unattached when the superclass supplies no view.
       if ((rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle)) == null) {
            rootView = paramLayoutInflater.inflate(R.layout.compulsorily_information_fragment, paramViewGroup, false);
       }
       return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        // These keys must match the ones read in injectDependencies. Saving needsReload means a
        // reload deferred before the save still runs in onResume after recreation.
        outState.putSerializable("compulsorilyInformationList", informations);
        outState.putSerializable("updatedDateTime", updatedDate);
        outState.putBoolean("needReload", needsReload);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so that no view reference outlives the view.
        rootView = null;
        contentContainer = null;
        listView = null;
        emptyMessageView = null;
        statusBar = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        // 保存された状態から復元する
            if (savedInstanceState == null) {
                // On first creation nothing is restored here; super.onCreate reads the arguments
                // instead.
                return;
            }
            // super.onCreate skips the arguments whenever saved state exists, so these restored values
            // are the ones kept.
            informations = 
                (ArrayList) savedInstanceState.getSerializable("compulsorilyInformationList");
            updatedDate = 
                (Date) savedInstanceState.getSerializable("updatedDateTime");
            needsReload = 
                savedInstanceState.getBoolean("needReload");
    }

    public static ListScreenBuilder builder() {
        return new ListScreenBuilder();
    }


    @Override
    public void bindViews(ViewFinder finder) {
        contentContainer = (ViewGroup) finder.findView(R.id.compulsorily_information_list_content);
        listView = (ListView) finder.findView(R.id.compulsorily_information_list_view);
        emptyMessageView = (TextView) finder.findView(R.id.empty_message);
        statusBar = (ConnectionStatusView) finder.findView(R.id.compulsorily_information_status_bar_view);
        if (listView != null) {
            // The adapter position goes straight to onInformationClick, which uses it as the
            // pager's starting page.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                     onInformationClick(paramInt);
                 }
            });
        }
        // setupViews uses every view bound above, so it runs last.
        setupViews();
    }

    public static class ListScreenBuilder extends FragmentBuilder<ListScreenBuilder, CompulsorilyInformationListFragment> {
        @Override
        public CompulsorilyInformationListFragment build() {
           // On first creation the superclass's onCreate reads the list and update time from these
           // arguments.
           CompulsorilyInformationListScreenFragment fragment = new CompulsorilyInformationListScreenFragment();
           fragment.setArguments(args);
           return fragment;
        }

    }

    private final Map<Class<?>, Object> injectionCache = new HashMap<>();
}
