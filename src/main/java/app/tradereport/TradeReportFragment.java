/*
 * Shows the user's trade reports in a list fed by a polling TradeReportSubscriber that calls back
 * onReceived, onError and onConnectionStateChanged. The current search param lives in ArkViewModel
 * LiveData under tradeReportListParam, starting as a new empty param. Search pauses polling and
 * opens TradeReportFilterFragment in a dialog with a deep copy of the param. A kind-zero value
 * pushed back replaces the param and reloads when logged in, and dismissing the dialog resumes
 * polling. Tapping a row resolves its PDF link in the background, and subscriptions follow
 * onResume and onPause.
 */
package app.tradereport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.home.tabs.ErrorDialogFragment;
import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import app.ui.binding.TradeReportFragmentBinding;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.TradeReport;
import jp.co.alravel.macaron.ark.models.TradeReportListParam;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.TradeReportSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.ConsumerUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.viewbinding.ViewBindingHolder;
import jp.co.alravel.macaron.ark.viewbinding.ViewBindings;
import jp.co.alravel.macaron.ark.viewmodel.ArkViewModel;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class TradeReportFragment extends BaseFragment implements PollingSubscriber.Listener<PagingResponse<TradeReport>> {

  private final ViewBindingHolder<TradeReportFragmentBinding> binding = ViewBindingHolder.forBindingClass(TradeReportFragmentBinding.class);

  private final TradeReportSubscriber subscriber = new TradeReportSubscriber(60);

  private MutableLiveData<TradeReportListParam> searchParam;

  private ReportAdapter adapter;

  private BaseScreenDialog searchDialog;

  /**
   * Created once with the fragment, so the same task instance serves every row tap.
   */
  private final BackgroundTask<TradeReport, String> pdfHandler = new PdfLinkHandler(this);

  /**
   * Fetches the dialog by fragment tag and attaches both listeners each time it runs, so
   * setUpViews and onSearchClicked both leave it wired to this fragment.
   */
  private BaseScreenDialog createSearchDialog() {
    searchDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "MyPageTradeReportSearchFragment");
    searchDialog.setScreenListener(new NoOpScreenListener() {

      @Override
      public void onScreenPushed(ScreenHost sender, DialogHost host, TaggedValue value) {
        super.onScreenPushed(sender, host, value);

        // Only kind-zero values carry a new search param; other pushes go to the no-op base only.
        if (value.isKindZero()) {
          TradeReportListParam updatedParam = (TradeReportListParam) value.getValue();
          searchParam.setValue(updatedParam);
          // true resets subscriber state before resubscribing with the new param.
          reloadIfLoggedIn(true);
        }
      }

    });
    searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        // Pairs with pauseSubscriber in onSearchClicked, however the dialog closes.
        resumeSubscriber();
      }
    });

    return searchDialog;
  }

  /**
   * Clears the list and drops current subscriptions before subscribing again, so the new
   * subscription reads the latest searchParam value.
   */
  private void reloadReports(boolean showIndicator) {
    adapter.clear();
    unsubscribeReports();
    if (showIndicator) {
      subscriber.resetState();
    }
    subscribeReports();
  }

  /**
   * With no logged-in session, nothing is cleared or fetched and the list stays as it is.
   */
  private void reloadIfLoggedIn(boolean showIndicator) {
    if (!Session.getInstance().isLogin()) {
      return;
    }

    this.reloadReports(showIndicator);
  }

  private void initViewModel() {
    TradeReportFragment function = this;

    ArkViewModel viewModel = new ViewModelProvider(this).get(ArkViewModel.class);
    ConsumerUtils.apply(viewModel, m -> {
      function.observeSearchParam(m);
    });
  }

  private void observeSearchParam(ArkViewModel viewModel) {

    // Uses the same key the filter fragment stores its argument under.
    this.searchParam = viewModel.getLiveData("tradeReportListParam", new TradeReportListParam());

    return;
  }

  /**
   * Polling stays paused until the dialog's dismiss listener resumes it.
   */
  private void onSearchClicked(View v) {
    this.pauseSubscriber();

    TradeReportListParam param = this.searchParam.getValue();

    // The filter gets its own copy, so edits there leave the param in searchParam untouched until
    // a kind-zero push replaces it.
    TradeReportListParam cloned = (TradeReportListParam) param.deepClone();
    Bundle args = TradeReportFilterFragment.createArguments(cloned);
    BaseScreenDialog dialog = this.createSearchDialog();
    String label = this.getString(R.string.mypage_trade_report_search_title);
    Class<? extends BaseFragment> feature = TradeReportFilterFragment.class;
    dialog.startScreenWithTitleAndArgs(feature, label, args);
  }

  private void onReportClicked(AdapterView parent, TradeReport model, int position) {
    // The background task receives a deep copy rather than the adapter's instance.
    TradeReport target = (TradeReport) model.deepClone();
    this.runTask(this.pdfHandler, target);
  }

  private void bindViews(TradeReportFragmentBinding b) {
    this.initialize();

    binding.getBinding().emptyMessage.setText(StringUtils.getResourceString(R.string.M0450));
    binding.getBinding().footerComment.setText(StringUtils.getResourceString(R.string.M0449));

    TradeReportFragment function = this;
    ViewBindings.bindClick(b.searchButton, v -> function.onSearchClicked(v));
    ViewBindings.<TradeReport>bindItemClick(b.listView, (p, m, i) -> function.onReportClicked(p, m, i));
  }

  private void pauseSubscriber() { this.subscriber.setPaused(true); }

  private void resumeSubscriber() {
    this.subscriber.setPaused(false);
  }

  private void subscribeReports() {
    this.subscriber.subscribe(this.searchParam.getValue(), this);
  }

  private void unsubscribeReports() {
    this.subscriber.unsubscribeAll();
  }

  /**
   * Copies the models, toggles the list against the empty message, then replaces the adapter
   * contents and stamps the status bar with the response's update time. E.g. an empty page hides
   * the list and shows the M0450 text set in bindViews.
   */
  private void showReports(PagingResponse<TradeReport> response) {
    TradeReportFragmentBinding b = this.binding.getBinding();

    List<TradeReport> models = new ArrayList<>(response.getModels().size());
    models.addAll(response.getModels());

    if (models.isEmpty()) {
      b.listView.setVisibility(View.GONE);
      b.emptyMessage.setVisibility(View.VISIBLE);
    } else {
      b.listView.setVisibility(View.VISIBLE);
      b.emptyMessage.setVisibility(View.GONE);
    }

    this.adapter.clear();
    this.adapter.addAll(models);
    b.statusBarView.setUpdatedDatetime(response.getUpdatedDatetime());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.initViewModel();

    this.adapter = this.new ReportAdapter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TradeReportFragment function = this;
    return this.binding.createView(this,
        inflater, container, b -> {
      function.bindViews(b);
    });
  }

  /**
   * Loads only when the adapter is empty, so returning to a filled list does not clear it. false
   * keeps subscriber state. Creating the dialog here attaches listeners to any dialog already held
   * under the tag.
   */
  @Override
  protected void setUpViews() {
    this.binding.getBinding().listView.setAdapter(this.adapter);
    this.binding.getBinding().searchButton.setActivated(true);

    if (this.adapter.isEmpty()) {
      this.reloadIfLoggedIn(false);
    }

    this.createSearchDialog();
  }

  /**
   * Subscription follows the resumed state: dropped on pause, then re-created in onResume with the
   * current param.
   */
  @Override
  public void onPause() {
    super.onPause();
    this.unsubscribeReports();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.subscribeReports();
  }

  @Override
  public void onConnectionStateChanged(boolean connected, Exception e) {
    // Disconnection or a session timeout marks the status bar disconnected and forwards e to the
    // activity, which must implement ErrorListener or the cast throws.
    boolean notify = !connected || AppUtils2.isSessionTimeout(e);
    if (notify) {
      this.binding.getBinding().statusBarView.setDisconnected();
      ((ErrorListener) this.requireActivity()).onError(e);
    }
  }

  @Override
  public void onReceived(PagingResponse<TradeReport> paging) {
    this.showReports(paging);
  }

  @Override
  public void onError(Exception e) {
    // Only communication errors change the status bar; other errors are ignored here.
    if (ErrorDialogFragment.isCommunicationError(e)) {
      this.binding.getBinding().statusBarView.setDisconnected();
    }
  }

  /**
   * report_date_text is the adapter's text field, so super.getView first fills it with toString
   * and getView then replaces it with the formatted basis date.
   */
  private class ReportAdapter extends ArrayAdapter<TradeReport> {

    public ReportAdapter() {
      super(TradeReportFragment.this.getContext(), R.layout.mypage_trade_report_cell_view_fragment, R.id.report_date_text);
    }

    private void setLeftAlignedText(TextView textView, String text) {
      textView.setText(text);
      textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      return;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View defaultView = super.getView(position, convertView, parent);

      // superクラスの処理を呼び出してから
      TradeReport item = this.getItem(position);
      // A null item leaves the view exactly as super.getView built it.
      if (item != null) {
        TextView reportDateTextView = defaultView.findViewById(R.id.report_date_text);
        TextView reportTitleTextView = defaultView.findViewById(R.id.report_title_text);
        TextView reportUnseenTextView = defaultView.findViewById(R.id.report_unread_text);

        reportDateTextView.setText(ApiParsingUtils.formatYearMonthDay(item.getBasisDate()));
        this.setLeftAlignedText(reportTitleTextView, item.getTitle());
        reportUnseenTextView.setText(item.getReadString());
      }
      return defaultView;
    }

  }

}
