/*
 * Shows trade summaries for a search period in a list. A polling subscriber refreshes it only
 * while the fragment is resumed and the session is logged in. onCreateView wires the views and
 * adapter, and setUpViews prints the period. onResume or an applied search subscribes again, and
 * each onReceived replaces the list contents. The search button opens TradeSearchFragment in a
 * dialog with a copy of the current parameters; the dialog's screen listener takes the returned
 * parameters, updates the period text, clears the list and subscribes again.
 */
package traderesult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.home.tabs.ErrorDialogFragment;
import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import app.trade.ui.TradeSearchFragment;
import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.StatusBarView_;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.TradeSummary;
import jp.co.alravel.macaron.ark.models.TradeSummaryListParam;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.TradeSummarySubscriber;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * The "trade result" screen of the drawer: the trade summaries (per product and side, and the
 * all-products total) of a period, polled with TradeSummarySubscriber. The period is chosen on
 * TradeSearchFragment, which pushes the new TradeSummaryListParam back.
 */
public class TradeResultFragment extends BaseFragment implements PollingSubscriber.Listener<PagingResponse<TradeSummary>> {

    private final TradeSummarySubscriber subscriber = new TradeSummarySubscriber(60);
    /**
     * Starts as a default parameter object; showPeriod hides the period line until both the from
     * and to dates are set.
     */
    private TradeSummaryListParam searchParam = new TradeSummaryListParam();
    private ArrayAdapter<TradeSummary> adapter;
    private StatusBarView_ statusBar;
    private TextView period;
    private TextView emptyMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mypage_trade_result_fragment, container, false);
        statusBar = root.findViewById(R.id.status_bar_view);
        period = root.findViewById(R.id.search_term_description);
        emptyMessage = root.findViewById(R.id.empty_message);
        adapter = new SummaryAdapter();
        ((ListView) root.findViewById(R.id.list_view)).setAdapter(adapter);
        root.findViewById(R.id.search_button).setOnClickListener(v -> openSearch());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    protected void setUpViews() {
        showPeriod();
    }

    private ScreenContainerDialog searchDialog() {
        // The dialog is looked up by fragment tag so an existing one is reused; the screen
        // listener is set on it on every open.
        ScreenContainerDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "MyPageTradeResultSearchFragment");
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost sender, DialogHost host, TaggedValue value) {
                super.onScreenPushed(sender, host, value);
                // Only a kind-zero value carries the applied search parameters; other pushed
                // values are ignored.
                if (value.isKindZero()) {
                    searchParam = (TradeSummaryListParam) value.getValue();
                    showPeriod();
                    // Clearing first keeps the old period's rows from showing until the new poll
                    // answers.
                    adapter.clear();
                    subscribe();
                }
            }
        });
        return dialog;
    }

    private void openSearch() {
        // The search screen edits a copy; the list changes only when a search is applied.
        Bundle args = TradeSearchFragment.builder().setParam((TradeSummaryListParam) searchParam.deepClone()).args();
        searchDialog().startScreenWithTitleAndArgs(TradeSearchFragment.class, getString(R.string.mypage_trade_result_search_title), args);
    }

    private void showPeriod() {
        // Both dates are needed; if either is missing, the period line is hidden.
        boolean set = !StringUtils.isNullOrEmpty(searchParam.getFromYmd()) && !StringUtils.isNullOrEmpty(searchParam.getToYmd());
        period.setVisibility(set ? View.VISIBLE : View.GONE);
        if (set) {
            period.setText(getString(R.string.mypage_trade_result_period,
                    when(searchParam.getFromYmd() + searchParam.getFromHms()), when(searchParam.getToYmd() + searchParam.getToHms())));
        }
    }

    private String when(String compact) {
        // A value that fails to parse is shown as it came, not reported as an error.
        try {
            return new SimpleDateFormat(getString(R.string.trade_result_search_condition_datetime_format), Locale.JAPAN)
                    .format(ApiParsingUtils.parseDate(compact, "yyyyMMddHHmmss"));
        } catch (java.text.ParseException e) {
            return compact;
        }
    }

    private void subscribe() {
        // Dropping every subscription first keeps repeated calls, from onResume and from a new
        // search, from polling twice.
        subscriber.unsubscribeAll();
        // When logged out nothing is polled, and the list keeps whatever it already holds.
        if (Session.getInstance().isLogin()) {
            subscriber.subscribe(searchParam, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is not in front; onResume starts it again.
        subscriber.unsubscribeAll();
    }

    @Override
    public void onReceived(PagingResponse<TradeSummary> response) {
        adapter.clear();
        adapter.addAll(response.getModels());
        // The empty message shows for zero or one row, not only for zero.
        emptyMessage.setVisibility(response.getModels().size() <= 1 ? View.VISIBLE : View.GONE);
        statusBar.setUpdatedDatetime(response.getUpdatedDatetime());
    }

    @Override
    public void onError(Exception e) {
        // Only communication errors mark the status bar; other errors change nothing here.
        if (ErrorDialogFragment.isCommunicationError(e)) {
            statusBar.setDisconnected();
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // A lost connection or a session timeout marks the status bar and hands the error to the
        // activity, which must implement ErrorListener or the cast throws.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            statusBar.setDisconnected();
            ((ErrorListener) requireActivity()).onError(e);
        }
    }

    private static String amount(BigDecimal value) {
        // "-" is the fallback text passed in for every amount shown in a cell.
        return StringUtils.formatDecimalWithFallback(value, true, "-");
    }

    private class SummaryAdapter extends ArrayAdapter<TradeSummary> {

        SummaryAdapter() {
            // The base adapter inflates the cell and fills symbol_name from the item's toString;
            // getView then overwrites that text.
            super(requireContext(), R.layout.mypage_trade_result_cell_view, R.id.symbol_name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Going through super.getView keeps convertView recycling and the base inflation.
            View row = super.getView(position, convertView, parent);
            TradeSummary summary = getItem(position);
            // The all-products total (no symbol) has no per-side figures.
            boolean total = summary.getSymbol() == null;
            ((TextView) row.findViewById(R.id.symbol_name)).setText(total ? getString(R.string.mypage_trade_result_all) : summary.getSymbol().getName());
            // side hides the buy and sell lines on the total row and fills them on product rows.
            side(row.findViewById(R.id.trade_result_buy), R.string.mypage_trade_result_buy, summary.getBuySummary(), total);
            side(row.findViewById(R.id.trade_result_sell), R.string.mypage_trade_result_sell, summary.getSellSummary(), total);
            ((TextView) row.findViewById(R.id.trade_result_total)).setText(getString(R.string.mypage_trade_result_total,
                    amount(summary.getTotal()), StringUtils.formatDecimalWithFallback(summary.getTradeUnit(), false, "0")));
            return row;
        }

        private void side(TextView view, int format, TradeSummary.Item item, boolean total) {
            view.setVisibility(total ? View.GONE : View.VISIBLE);
            if (!total) {
                // The execution amount goes into the format as passed; the P/L, swap and
                // commission amounts go through amount for the "-" fallback.
                view.setText(getString(format, item.getExecutionAmount(), amount(item.getBaseCurrencyPl()),
                        amount(item.getBaseCurrencySwapPl()), amount(item.getCommissionAmount())));
            }
        }
    }
}
