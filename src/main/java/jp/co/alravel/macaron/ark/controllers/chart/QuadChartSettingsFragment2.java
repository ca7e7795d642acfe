/*
 * Wires the four-chart settings layout to its handlers and clears it on teardown. onCreate makes
 * the fragment's own ViewBinderRegistry current and registers it, with no saved state to restore,
 * before running the parent's onCreate. Once the layout from onCreateView exists, onViewCreated
 * passes the fragment to injector.bindAll; bindViews fills the base class's view fields, attaches
 * listeners and finishes with setUpViews. onDestroyView nulls each of those fields, and findView
 * returns null whenever no root view is held.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * Concrete settings fragment: it binds the layout's views into the BaseChartSettingsFragment
 * fields and sends each click or toggle to the matching handler there.
 */
public final class QuadChartSettingsFragment2 extends BaseChartSettingsFragment implements ViewFinder, ViewBindable {
    /**
     * Root of the inflated layout; findView searches under it and returns null while it is null.
     */
    private View rootView;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> scopedObjects = new HashMap<Class<?>, Object>();

    /**
     * The builder creates this subclass, but callers only see it as BaseChartSettingsFragment.
     */
    public static QuadChartSettingsFragmentBuilder builder() {
        return new QuadChartSettingsFragmentBuilder();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // No need to restore anything
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, then bindAll, so the parent's view setup is done before
        // this fragment's fields are bound.
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    /**
     * Looks up 22 views by id for the four charts and the common settings; an id missing from the
     * layout leaves its field null, which the null checks below tolerate.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        chart1SymbolLabel = finder.findView(R.id.chart1_currency_pair_text_view);
        chart2SymbolLabel = finder.findView(R.id.chart2_currency_pair_text_view);
        chart3SymbolLabel = finder.findView(R.id.chart3_currency_pair_text_view);
        chart4SymbolLabel = finder.findView(R.id.chart4_currency_pair_text_view);
        chart1SymbolView = finder.findView(R.id.chart1_currency_pair_view);
        chart2SymbolView = finder.findView(R.id.chart2_currency_pair_view);
        chart3SymbolView = finder.findView(R.id.chart3_currency_pair_view);
        chart4SymbolView = finder.findView(R.id.chart4_currency_pair_view);
        commonLabel1 = finder.findView(R.id.chart1_bar_type_text_view);
        commonLabel2 = finder.findView(R.id.chart2_bar_type_text_view);
        commonLabel3 = finder.findView(R.id.chart3_bar_type_text_view);
        commonLabel4 = finder.findView(R.id.chart4_bar_type_text_view);
        chart1IntervalButton = finder.findView(R.id.chart1_bar_type_button);
        chart2IntervalButton = finder.findView(R.id.chart2_bar_type_button);
        chart3IntervalButton = finder.findView(R.id.chart3_bar_type_button);
        chart4IntervalButton = finder.findView(R.id.chart4_bar_type_button);
        useCommonSymbolToggle = finder.findView(R.id.use_common_currency_pair_switch);
        commonSymbolView = finder.findView(R.id.common_currency_pair_view);
        commonIntervalButton = finder.findView(R.id.common_bar_type_button);
        bidAskButton = finder.findView(R.id.bid_ask_button);
        commonSettingsLayout = finder.findView(R.id.common_currency_pair_container);
        separateSettingsLayout = finder.findView(R.id.common_bar_type_container);



        // The cancel and setting buttons are needed only for their click listeners, so they stay
        // local instead of becoming fields.
        View cancelButton = finder.findView(R.id.cancel_button);
        View settingButton = finder.findView(R.id.setting_button);


        // Each per-chart symbol view routes to its own handler, onChart1SymbolClick to
        // onChart4SymbolClick; the null check keeps a layout without the view from failing.
        if (chart1SymbolView != null) {
            chart1SymbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart1SymbolClick();
                }
            });
        }
        if (chart2SymbolView != null) {
            chart2SymbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart2SymbolClick();
                }
            });
        }
        if (chart3SymbolView != null) {
            chart3SymbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart3SymbolClick();
                }
            });
        }
        if (chart4SymbolView != null) {
            chart4SymbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart4SymbolClick();
                }
            });
        }
        // The common symbol view goes to onCommonSymbolClick, separate from the four per-chart
        // handlers.
        if (commonSymbolView != null) {
            commonSymbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommonSymbolClick();
                }
            });
         }

        // Interval buttons follow the same pattern: chart N calls onChartNIntervalClick, and the
        // common button below calls onCommonIntervalClick.
        if (chart1IntervalButton != null) {
            chart1IntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart1IntervalClick();
                }
            });
        }
        if (chart2IntervalButton != null) {
            chart2IntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart2IntervalClick();
                }
            });
        }
        if (chart3IntervalButton != null) {
            chart3IntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart3IntervalClick();
                }
            });
        }
        if (chart4IntervalButton != null) {
            chart4IntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChart4IntervalClick();
                }
            });
        }
        if (commonIntervalButton != null) {
            commonIntervalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommonIntervalClick();
                }
            });
        }
        // toggleBidAsk takes no argument, so the click passes no state from the button.
        if (bidAskButton != null) {
            bidAskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBidAsk();
                }
            });
        }

        // Cancel calls only goBack, while the setting button calls onSaveClick; neither handler is
        // given the clicked view.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClick();
                }
            });
        }

        // onUseCommonSymbolChanged receives the new checked state, and the listener also fires
        // when code calls setChecked on the switch, not only on user taps.
        if (useCommonSymbolToggle != null) {
            useCommonSymbolToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    onUseCommonSymbolChanged(isChecked);
                }
            });
         }


        // setUpViews runs last, after each field is found and each listener attached, so any
        // checked state it sets on the switch already reaches onUseCommonSymbolChanged.
        setUpViews();
    }

    // ViewFinder.findView(int)
    @Override
    public <T extends View> T findView(int id) {
        // The unchecked cast lets callers assign straight to typed fields, as bindViews does; a
        // view of the wrong type fails at that assignment.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // registerBinder is static and acts while injector is current; saving and restoring the
        // old registry limits the swap to this onCreate.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The parent's view wins if it returns one; otherwise the quad settings layout is inflated
        // with attachToRoot false, since the fragment manager adds the view to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chart_quad_chart_settings_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes findView return null after teardown.
        rootView = null;
        // Each field set in bindViews is cleared so the fragment holds no views between
        // onDestroyView and the next onCreateView; a field added to bindViews needs a matching
        // line here.
        chart1SymbolLabel = null;
        chart2SymbolLabel = null;
        chart3SymbolLabel = null;
        chart4SymbolLabel = null;
        chart1SymbolView = null;
        chart2SymbolView = null;
        chart3SymbolView = null;
        chart4SymbolView = null;
        commonLabel1 = null;
        commonLabel2 = null;
        commonLabel3 = null;
        commonLabel4 = null;
        chart1IntervalButton = null;
        chart2IntervalButton = null;
        chart3IntervalButton = null;
        chart4IntervalButton = null;
        useCommonSymbolToggle = null;
        commonSymbolView = null;
        commonIntervalButton = null;
        bidAskButton = null;
        commonSettingsLayout = null;
        separateSettingsLayout = null;
    }

    public static class QuadChartSettingsFragmentBuilder extends FragmentBuilder<QuadChartSettingsFragmentBuilder, BaseChartSettingsFragment> {
        @Override
        public BaseChartSettingsFragment build() {
            QuadChartSettingsFragment2 fragment = new QuadChartSettingsFragment2();
            // args holds what was put into the builder; it is set on the new fragment before the
            // fragment is returned.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
