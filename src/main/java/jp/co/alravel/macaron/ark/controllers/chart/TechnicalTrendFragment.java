/*
 * Fragment for choosing trend indicators (the MA, EMA, Ichimoku and Bollinger cells), wired by
 * hand in the AndroidAnnotations style on top of IndicatorSelectionFragment. onCreate installs its
 * own notifier and, while it is in place, restores the selected list from the arguments and then
 * from any saved state. onViewCreated fires that notifier, and onViewChanged looks up the check
 * boxes, buttons and cells, hooks each cell's click to toggleCell and calls initViews. The list
 * and technicalArgs are saved under the same keys they are read from, and the builder supplies the
 * first list as an argument.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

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
public final class TechnicalTrendFragment extends IndicatorSelectionFragment implements HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered during onCreate and is fired once the view exists, in
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();

    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null before a view exists and after onDestroyView clears rootView.
        return (rootView == null) ? null : rootView.findViewById(viewId);
    }

    //==============================================================================
    // Lifecycle
    //==============================================================================

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Saved state is applied after the argument, so on recreation the saved list replaces the
        // one given by the builder.
        restoreTrendListArgument();
        restoreFromBundle(savedInstanceState);
    }

    private void restoreTrendListArgument() {
        final Bundle args = getArguments();
        // With no arguments or no list key, selectedIndicators keeps its current value.
        if (args == null || !args.containsKey("technicalTrendList"))
            return;

        // Unchecked cast that relies on the value being the ArrayList<IndicatorType> put by
        // withTrendList.
        this.selectedIndicators = (ArrayList<IndicatorType>) args.getSerializable("technicalTrendList");
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        // Reads the two keys written by onSaveInstanceState; on first creation savedInstanceState
        // is null and the argument values stay in place.
        this.technicalArgs = savedInstanceState.getBundle("technicalArgs");
        this.selectedIndicators = (ArrayList<IndicatorType>) savedInstanceState.getSerializable("technicalTrendList");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初期化の間だけビュー変更の通知先をこのFragmentのものに差し替える
        OnViewChangedNotifier previousRegistry = OnViewChangedNotifier.replaceNotifier(viewInjector);

        injectDependencies(savedInstanceState);
        // Restoration runs first so the fields are set by the time super.onCreate runs.
        super.onCreate(savedInstanceState);

        // Puts back the notifier that was current before, so registrations made elsewhere after
        // this point do not land in viewInjector.
        OnViewChangedNotifier.replaceNotifier(previousRegistry);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("technicalArgs", this.technicalArgs);
        outState.putSerializable("technicalTrendList", this.selectedIndicators);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass already supplies a view, it is used as is and this fragment's layout
        // is not inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.chart_technical_trend_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews; its lookups go through rootView,
        // which onCreateView must have set.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops every view reference so the fragment holds no views after onDestroyView.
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
    public void onViewChanged(HasViews view) {
        // A lookup returns null when the id is absent from the layout; only the cells are
        // null-checked before listeners are attached.
        smaCheckBox = view.internalFindViewById(R.id.ma_check_box);
        emaCheckBox = view.internalFindViewById(R.id.ema_check_box);
        ichimokuCheckBox = view.internalFindViewById(R.id.ichimoku_check_box);
        bollingerCheckBox = view.internalFindViewById(R.id.bollinger_check_box);

        smaButton = view.internalFindViewById(R.id.ma_button);
        emaButton = view.internalFindViewById(R.id.ema_button);
        ichimokuButton = view.internalFindViewById(R.id.ichimoku_button);
        bollingerButton = view.internalFindViewById(R.id.bollinger_button);

        View maCell = view.internalFindViewById(R.id.ma_cell);
        View emaCell = view.internalFindViewById(R.id.ema_cell);
        View ichimokuCell = view.internalFindViewById(R.id.ichimoku_cell);
        View bollingerCell = view.internalFindViewById(R.id.bollinger_cell);
        if (maCell != null) {
            // All four cells share the same handling; toggleCell gets the clicked cell view to
            // tell them apart.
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

        // Runs only after every field is assigned and every listener is set.
        initViews();
    }

    /**
     * Builder for fragment
     */
    public static class TechnicalTrendFragmentBuilder extends FragmentBuilder<TechnicalTrendFragmentBuilder, IndicatorSelectionFragment> {

        @Override
        public IndicatorSelectionFragment build() {
            // Hands the builder's Bundle to the fragment, so the list put by withTrendList is what
            // restoreTrendListArgument reads back.
            TechnicalTrendFragment fragment = new TechnicalTrendFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public TechnicalTrendFragmentBuilder withTrendList(ArrayList<IndicatorType> trendList) {
            // Stored under the same key that restoreTrendListArgument and onSaveInstanceState use.
            args.putSerializable("technicalTrendList", trendList);
            return this;
        }
    }

    public static TechnicalTrendFragmentBuilder builder() {
        return new TechnicalTrendFragmentBuilder();
    }
}
