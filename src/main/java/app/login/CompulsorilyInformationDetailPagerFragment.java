/*
 * Hosts the pager of notice details. The whole notice list and the starting index arrive in the
 * arguments. loadArgumentsState copies them into initialPage and informations before
 * super.onCreate. bindViews later looks up the pager, the paging control and the status bar, and
 * wires them in a fixed order through CompulsorilyInformationPagerFragment. The views are cleared
 * in onDestroyView, and after that findView returns null.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;

public final class CompulsorilyInformationDetailPagerFragment extends CompulsorilyInformationPagerFragment implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before the view exists or after it is destroyed. The cast to T is
        // unchecked.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        // injectDependencies runs before super.onCreate, so initialPage and informations are already in
        // place during creation. The previous injector is restored afterwards.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(original);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,  ViewGroup paramViewGroup, Bundle paramBundle)
    {
       // Inflates the detail pager layout unattached when the superclass supplies no view.
       if ((rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle)) == null) {
            rootView = paramLayoutInflater.inflate(R.layout.compulsorily_information_detail_fragment, paramViewGroup, false);
       }
       return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared after super.onDestroyView so that no view reference outlives the view.
        pager = null;
        pagingView = null;
        statusBar = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        loadArgumentsState();
    }

    /**
     * 引数で受け取ったデータを展開する。
     */
    private void loadArgumentsState() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // 選択したお知らせのインデックス
            if (arguments.containsKey(EXTRA_SELECTEDCOMPULSORILYINFORMATIONINDEX)) {
                // When the index is absent, initialPage keeps its default of 0 and the pager opens
                // on the first notice.
                initialPage = arguments
                        .getInt(EXTRA_SELECTEDCOMPULSORILYINFORMATIONINDEX);
            }

            // お知らせの一覧データ
            if (arguments.containsKey(EXTRA_COMPULSORILYINFORMATIONLIST)) {
                // Without this key, informations stays null, and both setupAdapter and
                // setupPagingView read it, so the list must be passed.
                informations = 
                    (ArrayList) arguments.getSerializable(EXTRA_COMPULSORILYINFORMATIONLIST);
            }
        }
    }

    public static DetailPagerBuilder builder() {
        return new DetailPagerBuilder();
    }

    @Override
    public void bindViews(ViewFinder finder) {
        pager = (ViewPager) finder.findView(R.id.view_pager);
        pagingView = (PagingView) finder.findView(R.id.compulsorily_information_detail_paging_view);
        statusBar = (ConnectionStatusView) finder.findView(R.id.status_bar_view);
        // setupAdapter fills the pager first. setupPagingView then gives the paging control its
        // text format and initial page. attachPageChangeListener positions the pager before adding
        // its listener, so the initial selection is not forwarded to the paging control.
        setupAdapter();
        setupPagingView();
        attachPageChangeListener();
    }

    public static class DetailPagerBuilder extends FragmentBuilder<DetailPagerBuilder, CompulsorilyInformationPagerFragment> {
        @Override
        public CompulsorilyInformationPagerFragment build() {
           CompulsorilyInformationDetailPagerFragment fragment = new CompulsorilyInformationDetailPagerFragment();
           fragment.setArguments(args);
           return fragment;
        }

    }

    private final Map<Class<?>, Object> injectionCache = new HashMap<>();

    /**
     * The list screen puts the notice list and the tapped position into a Bundle under these two
     * keys when it opens this class. The builder has no setters for them.
     */
    protected static final String EXTRA_COMPULSORILYINFORMATIONLIST = "compulsorilyInformationList";
    protected static final String EXTRA_SELECTEDCOMPULSORILYINFORMATIONINDEX = "selectedCompulsorilyInformationIndex";


}
