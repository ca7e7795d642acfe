package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pharos.enums.IndicatorType;

/**
 * 売買・長期トレンド『テクニカル』
 */
public final class TechnicalTrendFragment extends IndicatorFragmentBase implements y9.a_2, y9.b_2 {

    private final y9.c_2 viewInjector = new y9.c_2();
    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();

    private View rootView;

    @Override
    public <T extends View> T e0(int viewId) {
        // Returns null before a view exists and after t2 clears rootView.
        return (rootView == null) ? null : rootView.findViewById(viewId);
    }

    //==============================================================================
    // Lifecycle
    //==============================================================================

    private void injectDependencies(Bundle savedInstanceState) {
        // Arguments are read before saved state, so on re-creation the saved values replace those
        // from the arguments.
        y9.c_2.b(this);
        restoreTrendListArgument();
        restoreFromBundle(savedInstanceState);
    }

    private void restoreTrendListArgument() {
        final Bundle args = i1();
        // With no arguments or no list key, selectedIndicators keeps its current value.
        if (args == null || !args.containsKey("technicalTrendList"))
            return;

        // The builder stores an ArrayList<IndicatorType> under this key, which is what makes the
        // unchecked cast hold.
        this.selectedIndicators = (ArrayList<IndicatorType>) args.getSerializable("technicalTrendList");
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        this.technicalArgs = savedInstanceState.getBundle("technicalArgs");
        // If savedInstanceState lacks this key, selectedIndicators becomes null, because
        // getSerializable returns null for a missing key.
        this.selectedIndicators = (ArrayList<IndicatorType>) savedInstanceState.getSerializable("technicalTrendList");
    }

    @Override
    public void m2(Bundle savedInstanceState) {
        // 初期化の間だけビュー変更の通知先をこのFragmentのものに差し替える
        y9.c_2 previousRegistry = y9.c_2.c(viewInjector);

        injectDependencies(savedInstanceState);
        // Restoration runs first so the fields are set by the time super.m2 runs.
        super.m2(savedInstanceState);

        // Puts back the registry that was active before, so viewInjector is used only for this
        // block.
        y9.c_2.c(previousRegistry);
    }

    @Override
    public void I2(Bundle outState) {
        super.I2(outState);
        // These keys must match the ones read in restoreFromBundle.
        outState.putBundle("technicalArgs", this.technicalArgs);
        outState.putSerializable("technicalTrendList", this.selectedIndicators);
    }

    @Override
    public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; this layout is inflated only when that
        // returns null.
        rootView = super.q2(inflater, container, savedInstanceState);
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.chart_technical_trend_fragment, container, false);
        return rootView;
    }

    @Override
    public void L2(View view, Bundle savedInstanceState) {
        super.L2(view, savedInstanceState);
        viewInjector.a(this);
    }

    @Override
    public void t2() {
        super.t2();

        // Drops every view reference so the fragment holds no views after t2.
        rootView = null;
        smaCheckBox = null;
        emaCheckBox = null;
        ichimokuCheckBox = null;
        bollingerCheckBox = null;
        smaButton = null;
        emaButton = null;
        ichimokuButton = null;
        bollingerButton = null;
    }


    @Override
    public void P0(y9.a_2 view) {
        smaCheckBox = view.e0(R.id.ma_check_box);
        emaCheckBox = view.e0(R.id.ema_check_box);
        ichimokuCheckBox = view.e0(R.id.ichimoku_check_box);
        bollingerCheckBox = view.e0(R.id.bollinger_check_box);

        smaButton = view.e0(R.id.ma_button);
        emaButton = view.e0(R.id.ema_button);
        ichimokuButton = view.e0(R.id.ichimoku_button);
        bollingerButton = view.e0(R.id.bollinger_button);

        View maCell = view.e0(R.id.ma_cell);
        View emaCell = view.e0(R.id.ema_cell);
        View ichimokuCell = view.e0(R.id.ichimoku_cell);
        View bollingerCell = view.e0(R.id.bollinger_cell);
        // A cell missing from the layout is skipped; all four cells share toggleCell.
        if (maCell != null) {
            maCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCell(v);
                }
            });
        }
        if (emaCell != null) {
            emaCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCell(v);
                }
            });
        }
        if (ichimokuCell != null) {
            ichimokuCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCell(v);
                }
            });
        }
        if (bollingerCell != null) {
            bollingerCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCell(v);
                }
            });
        }

        // Runs last, after all view fields and listeners are set.
        initViews();
    }

    /**
     * Builder for fragment
     */
    public static class TechnicalTrendFragmentBuilder extends x9.c_2<TechnicalTrendFragmentBuilder, IndicatorFragmentBase> {

        @Override
        public IndicatorFragmentBase c() {
            TechnicalTrendFragment fragment = new TechnicalTrendFragment();
            fragment.x3(a);
            return fragment;
        }

        public TechnicalTrendFragmentBuilder withTrendList(ArrayList<IndicatorType> trendList) {
            // Same key that restoreTrendListArgument reads back.
            a.putSerializable("technicalTrendList", trendList);
            return this;
        }
    }

    public static TechnicalTrendFragmentBuilder builder() {
        return new TechnicalTrendFragmentBuilder();
    }
}
