package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;

public final class TickHistoryFragment extends TickFragment implements y9.a_2, y9.b_2 {
    private final Map<Class<?>, Object> objectCache = new HashMap();

    private final y9.c_2 injector;
    private View fragmentView;

    public TickHistoryFragment() {
        this.injector = new y9.c_2();
    }

    @Override
    public void m2(Bundle savedInstanceState) {
        // The value returned by y9.c_2.c is handed back to it after super.m2, so the pair wraps
        // the injection and super.m2.
        y9.c_2 originalInjector = y9.c_2.c(this.injector);
        // searchCondition is read before super.m2, so the base class sees it.
        this.injectFromBundle(savedInstanceState);
        super.m2(savedInstanceState);
        y9.c_2.c(originalInjector);
    }

    private void injectFromBundle(Bundle bundle) {
        y9.c_2.b(this);
        this.readSearchCondition();
    }

    private void readSearchCondition() {
        Bundle args = this.i1();
        // If the arguments or the key are missing, searchCondition is left as it was.
        if (args != null && args.containsKey("searchCondition")) {
            searchCondition = (HistoryTickSearchCondition)args.getSerializable("searchCondition");
        }

    }

    public static TickFragmentBuilder builder() {
        return new TickFragmentBuilder();
    }


    /**
     * Stores the condition under the same "searchCondition" key that readSearchCondition reads.
     */
    public static class TickFragmentBuilder extends x9.c_2<TickFragmentBuilder, TickFragment> {
        public TickFragmentBuilder() {
        }

        public TickFragmentBuilder setSearchCondition(HistoryTickSearchCondition searchCondition) {
            this.a.putSerializable("searchCondition", searchCondition);
            return this;
        }

        @Override
        public TickFragment c() {
            // The returned fragment is a TickHistoryFragment, typed as TickFragment.
            TickHistoryFragment fragment = new TickHistoryFragment();
            fragment.x3(this.a);
            return fragment;
        }


    }

    @Override
    public void L2(View view, Bundle savedInstanceState) {
        super.L2(view, savedInstanceState);
        this.injector.a(this);
    }

    @Override
    public void P0(y9.a_2 viewFinder) {
        this.statusBar = viewFinder.e0(R.id.status_bar_view);
        this.titleLayout = viewFinder.e0(R.id.history_tick_title);
        this.emptyView = viewFinder.e0(R.id.history_tick_notfound);
        this.listView = viewFinder.e0(R.id.history_tick_list_view);
        this.pagingView = viewFinder.e0(R.id.history_tick_paging_view);
        this.settingButton = viewFinder.e0(R.id.history_tick_setting_button);
        // Only settingButton is null-checked. The other views are expected to be in the layout.
        if (this.settingButton != null) {
            this.settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TickHistoryFragment.this.onSettingClicked();
                }
            });
        }

        // This runs after every view field is assigned, because setupViews and setupPaging use
        // them.
        this.setupViews();
        this.setupPaging();
    }

    @Override
    public <T extends View> T e0(int id) {
        // Returns null before q2 stores the view and after t2 clears it.
        return this.fragmentView == null ? null : this.fragmentView.findViewById(id);
    }

    @Override
    public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if there is one. Otherwise history_tick_fragment is
        // inflated.
        this.fragmentView = super.q2(inflater, container, savedInstanceState);
        if (this.fragmentView == null) {
            this.fragmentView = inflater.inflate(R.layout.history_tick_fragment, container, false);
        }

        return this.fragmentView;
    }

    @Override
    public void t2() {
        super.t2();
        // References are cleared so no views are held after t2, and e0 returns null from here on.
        this.fragmentView = null;
        this.statusBar = null;
        this.titleLayout = null;
        this.emptyView = null;
        this.listView = null;
        this.pagingView = null;
        this.settingButton = null;
    }
}
