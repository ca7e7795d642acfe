/*
 * Shows system information headers in a list fed by a subscriber that delivers paged responses.
 * Each onReceived replaces headers, refreshes the adapter and switches between the list and an
 * empty message; onConnectionStateChanged marks the status bar disconnected and passes the error
 * to the host activity. openDetail opens a detail dialog with the whole list and an index when
 * logged in, otherwise a login prompt. Subclasses must set the view fields and call setupList and
 * setupLoginDialog before rows are shown or opened.
 */
package app.systeminformation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SystemInformation;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.SystemInformationSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * List of system information headers fed by a polling subscriber. The subscription runs from onResume to
 * onPause under selectedIndex.
 */
public class InformationListBaseFragment extends BaseFragment
    implements PollingSubscriber.Listener<PagingResponse<SystemInformation.Header>> {
  /**
   * Replaced wholesale by onReceived; the adapter reads this field on every call, so
   * notifyDataSetChanged is enough to show a new list.
   */
  protected ArrayList<SystemInformation.Header> headers = new ArrayList<>();

  protected InformationListAdapter adapter;

  protected ConnectionStatusView statusBar;

  protected ViewGroup contentView;

  protected ListView listView;

  protected TextView emptyMessageView;

  private LoginRequiredDialogFragment loginDialog;

  /**
   * Starts at 0 and changes only in subscribeTo; onResume, onPause and the dialog's dismiss all
   * subscribe under it.
   */
  private int selectedIndex;
  private SystemInformationSubscriber subscriber;

  private BroadcastReceiver updateReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
          // Redraws the rows from headers as they are; no new data is fetched.
          adapter.notifyDataSetChanged();
        }
      };

  public InformationListBaseFragment() {
    this.subscriber = new SystemInformationSubscriber(60);
    this.adapter = new InformationListAdapter();
  }

  /** {@inheritDoc} */
  @Override
  public void onResume() {
    super.onResume();

    // The subscription and receiver registered here are undone in onPause. Both must use the same
    // selectedIndex to stay balanced.
    subscriber.subscribe(selectedIndex, this);

    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(updateReceiver, new IntentFilter("onPushBackButton"));
  }

  /** {@inheritDoc} */
  @Override
  public void onPause() {
    super.onPause();

    subscriber.unsubscribe(selectedIndex, this);

    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
  }

  @Override
  public void onConnectionStateChanged(boolean isOnline, Exception error) {
    // The host activity must implement ErrorListener, or the cast throws ClassCastException. Both
    // an offline state and a session-timeout error take this path.
    if (!isOnline || AppUtils2.isSessionTimeout(error)) {
      statusBar.setDisconnected();
      ((ErrorListener) getActivity()).onError(error);
    }
  }

  @Override
  public void onError(Exception e) {}

  @Override
  public void onReceived(PagingResponse<SystemInformation.Header> s) {
    this.headers = (ArrayList<SystemInformation.Header>) s.getModels();
    this.adapter.notifyDataSetChanged();

    // An empty response hides the list container and shows the empty message set in setupList;
    // otherwise the reverse.
    if (headers.isEmpty()) {
      contentView.setVisibility(View.GONE);
      emptyMessageView.setVisibility(View.VISIBLE);
    } else {
      contentView.setVisibility(View.VISIBLE);
      emptyMessageView.setVisibility(View.GONE);
    }
    statusBar.setUpdatedDatetime(s.getUpdatedDatetime());
  }

  /**
   * The two argument keys match those InformationDetailFragment reads; when logged out,
   * loginDialog must already exist from setupLoginDialog.
   */
  protected void openDetail(int index) {
    if (Session.getInstance().isLogin()) {
      Bundle args = new Bundle();
      args.putInt("informationIndex", index);
      args.putSerializable("informationList", headers);

      // Fetching the dialog also re-attaches the dismiss listener that restarts the subscription.
      BaseScreenDialog dialog = createDialog();
      dialog.startScreenWithTitleAndArgs(
          InformationDetailFragment.class, getString(R.string.information_detail), args);
    } else {
      loginDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
    }
  }

  /**
   * Agreeing to the login prompt sends the user to the login screen through ScreenNavigator2.
   */
  protected void setupLoginDialog() {
    loginDialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
    loginDialog.setListener(
        new MessageDialogFragment.ResultListener() {
          @Override
          public void onResult(Bundle bundle) {
            ScreenNavigator2.showLogin(getActivity());
          }
        });
  }

  protected void setupList() {
    AppUtils2.addListFooterSpacer(listView);
    listView.setAdapter(adapter);

    // Called here so the detail dialog has its dismiss listener before any row is opened.
    createDialog();
    emptyMessageView.setText(StringUtils.getResourceString(R.string.M0063));
  }

  private BaseScreenDialog createDialog() {
    BaseScreenDialog unreadDialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "system_information_detail_dialog");
    unreadDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            subscribeTo(selectedIndex);
          }
        });

    return unreadDialog;
  }

  /**
   * Unsubscribes under the old index before changing it, so subscribe and unsubscribe stay paired;
   * dismiss passes selectedIndex itself, which just restarts the current subscription.
   */
  private void subscribeTo(int i) {
    // 購読再開
    subscriber.unsubscribe(selectedIndex, this);
    this.selectedIndex = i;
    subscriber.subscribe(selectedIndex, this);
  }

  private class InformationListAdapter extends BaseAdapter {
    public InformationListAdapter() {}

    /** {@inheritDoc} */
    @Override
    public int getCount() {
      return headers.size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
      return headers.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
      // Ids are just positions, so they shift when the list changes.
      return (long) position;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are reused as cells; a fresh one comes from InformationCell.build, which
      // inflates and binds its views before bind is called.
      InformationCellBase cell = (InformationCellBase) convertView;
      if (cell == null) {
        cell = InformationCell.build(getActivity());
      }

      cell.bind(headers.get(position));

      return cell;
    }
  }
}
