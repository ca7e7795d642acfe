package app.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Symbol;

public final class PositionListScreen extends PositionListFragment implements y9.a_2, y9.b_2 {

    private final y9.c_2 injector = new y9.c_2();
    private final Map<Class<?>, Object> fieldCache = new HashMap<>();
    private View rootView;

    private void injectFields(Bundle savedInstanceState) {
        y9.c_2.b(this);
        // Reads the symbol before super.m2 runs, so conditions created later use it.
        readSymbolArgument();
    }

    private void readSymbolArgument() {
        Bundle p = i1();
        // The symbol is only overwritten when the key is present; it uses the same "symbol" key as
        // the builder.
        if (p != null && p.containsKey("symbol")) {
            this.symbol = (Symbol) p.getSerializable("symbol");
        }
    }

    public static PositionListBuilder builder() {
        return new PositionListBuilder();
    }

    @Override
    public void L2(View view, Bundle savedInstanceState) {
        super.L2(view, savedInstanceState);
        this.injector.a(this);
    }

    @Override
    public void P0(y9.a_2 hasViews) {
        this.recyclerView = hasViews.e0(R.id.list_view);
        this.emptyMessage = hasViews.e0(R.id.empty_message);
        this.settingButton = hasViews.e0(R.id.position_setting);
        this.listGroup = hasViews.e0(R.id.list_group);
        this.loginNavigationView = hasViews.e0(R.id.login_navigation_view);
        this.pagingView = hasViews.e0(R.id.paging_view);
        if (this.settingButton != null) {
            this.settingButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PositionListScreen.this.showSettingDialog();
                }
            });
        }
        // Runs last because setupViews uses the views assigned above.
        this.setupViews();
    }

    @Override
    public <T extends View> T e0(int id) {
        // Returns null before the view is created and after t2.
        if (this.rootView == null) {
            return null;
        }
        return (T) this.rootView.findViewById(id);
    }

    @Override
    public void m2(Bundle savedInstanceState) {
        // prev is handed back after super.m2, bracketing injection and the base call.
        y9.c_2 prev = y9.c_2.c(this.injector);
        injectFields(savedInstanceState);
        super.m2(savedInstanceState);
        y9.c_2.c(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A view from super takes precedence; otherwise the layout is inflated without attaching
        // it.
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.position_positionlist_fragment, container, false);
        return this.rootView;
    }

    @Override
    public void t2() {
        // super.t2 runs first because the base detaches the adapter from recyclerView before it is
        // nulled here.
        super.t2();
        this.rootView = null;
        this.recyclerView = null;
        this.emptyMessage = null;
        this.settingButton = null;
        this.listGroup = null;
        this.loginNavigationView = null;
        this.pagingView = null;
    }

    public static class PositionListBuilder extends x9.c_2<PositionListBuilder, PositionListFragment> {

        @Override
        public PositionListFragment c() {
            PositionListFragment fragment = new PositionListScreen();
            fragment.x3(this.a);
            return fragment;
        }

        public PositionListBuilder symbol(Symbol symbol) {
            this.a.putSerializable("symbol", symbol);
            return this;
        }
    }
}
