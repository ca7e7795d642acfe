/*
 * Concrete trade search fragment that binds the layout's views and buttons to TradeSearchBase and
 * keeps searchParam across recreation. onCreate installs its own view-changed notifier, registers
 * itself, and restores the param from the arguments and then from the saved state, with the saved
 * state winning. onViewCreated later fires onViewChanged, which looks up the pickers, description
 * and buttons and then calls initialize. onSaveInstanceState stores the param under the same key
 * the builder uses. onDestroyView clears the view references so they are looked up again for the
 * next view.
 */
package app.trade.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.TradeSummaryListParam;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TradeSearchFragment extends TradeSearchBase implements HasViews,
                                                                          OnViewChangedListener {

    public static TradeSearchBuilder builder() {
        return new TradeSearchBuilder();
    }

    /**
     * onCreate makes this notifier current for a moment so that registerOnViewChangedListener
     * attaches this fragment to it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();

    private View rootView;

    private void injectAndRestore(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreParamFromArguments();
        restoreParamFromState(state);
    }

    private void restoreParamFromArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("tradeSummaryListParam")) {
            searchParam = (TradeSummaryListParam) args.getSerializable("tradeSummaryListParam");
        }
    }

    private void restoreParamFromState(Bundle state) {
        if (state == null) {
            return;
        }
        // Runs after restoreParamFromArguments, so the saved state overrides the arguments. If the
        // bundle lacks the key, searchParam becomes null and setUpViews creates a fresh one.
        searchParam = (TradeSummaryListParam) state.getSerializable("tradeSummaryListParam");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tradeSummaryListParam", searchParam);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the buttons.
        T view = rootView != null ? (T) rootView.findViewById(id) : null;
        return view;
    }

    @Override
    public void onCreate(Bundle state) {
        // The previous notifier is put back after super.onCreate, so only the registrations made
        // during this call go to this fragment's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        injectAndRestore(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        rootView = super.onCreateView(inflater, container, state);
        // If the superclass supplies no view, this fragment's layout is inflated unattached.
        // rootView must be set before onViewCreated so that internalFindViewById can search it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mypage_trade_result_search_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released; onViewChanged assigns them again
        // for a new view.
        this.rootView = null;
        this.fromDatetimePicker = null;
        this.toDatetimePicker = null;
        this.searchDescription = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.fromDatetimePicker = (DatetimePicker) finder.internalFindViewById(R.id.from_datetime);
        this.toDatetimePicker = (DatetimePicker) finder.internalFindViewById(R.id.to_datetime);
        this.searchDescription = (TextView) finder.internalFindViewById(R.id.search_term_description);
        View cancelButton;
        View settingButton;
        cancelButton = finder.internalFindViewById(R.id.cancel_button);
        settingButton = finder.internalFindViewById(R.id.setting_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
        // Runs last so the pickers and description are assigned before initialize uses them.
        initialize();
    }

    public static class TradeSearchBuilder extends FragmentBuilder<TradeSearchBuilder, TradeSearchBase> {

        @Override
        public TradeSearchBase build() {
            // The arguments filled by setParam go into the fragment, and restoreParamFromArguments
            // reads them back in onCreate.
            TradeSearchFragment fragment = new TradeSearchFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public TradeSearchBuilder setParam(TradeSummaryListParam value) {
            // This key must match the one read in restoreParamFromArguments and
            // restoreParamFromState and written in onSaveInstanceState.
            this.args.putSerializable("tradeSummaryListParam", value);
            return this;
        }
    }
}
