/*
 * Shows one information entry in stages. onCreate reads the entry's header from the arguments, and
 * onCreateView builds a scrolling column of title, date and body views in code. onViewCreated then
 * fetches the full entry on a background thread and posts its HTML body back to the main thread.
 * Fetch failures go to the activity when it implements ErrorListener. onDestroyView clears the
 * view fields, so a result that arrives late finds nothing to fill.
 */
package app.systeminformation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.BaseFragment;
import app.navigation.ErrorListener;
import jp.co.alravel.macaron.ark.models.SystemInformation;

/**
 * One page of the information detail pager: the title and date of its header, and the text that
 * it loads from the server (informationDetails).
 */
public class InformationContentFragment extends BaseFragment {

  /**
   * One thread is shared by every instance, so loads run one at a time in the order the pages ask
   * for them. This class never shuts the thread down.
   */
  private static final ExecutorService loader = Executors.newSingleThreadExecutor();

  private SystemInformation.Header header;
  private TextView titleView;
  private TextView dateView;
  private TextView textView;

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder extends FragmentBuilder<Builder, InformationContentFragment> {
    /**
     * Stored under "header", the key onCreate reads back; build hands these arguments to the new
     * fragment.
     */
    public Builder header(SystemInformation.Header header) {
      args.putSerializable("header", header);
      return this;
    }

    @Override
    public InformationContentFragment build() {
      InformationContentFragment fragment = new InformationContentFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fragment created without the builder has no arguments, and requireArguments throws. With
    // no "header" key, header stays null and onCreateView fails when it uses it.
    header = (SystemInformation.Header) requireArguments().getSerializable("header");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // 16dp converted to pixels and truncated by the int cast: a density of 2.625 gives 42.
    int pad = (int) (16 * getResources().getDisplayMetrics().density);
    LinearLayout column = new LinearLayout(requireContext());
    column.setOrientation(LinearLayout.VERTICAL);
    column.setPadding(pad, pad, pad, pad);
    titleView = new TextView(requireContext());
    titleView.setTextSize(18);
    dateView = new TextView(requireContext());
    textView = new TextView(requireContext());
    // Top padding only, which sets the body apart from the date by the same 16dp.
    textView.setPadding(0, pad, 0, 0);
    column.addView(titleView);
    column.addView(dateView);
    column.addView(textView);
    ScrollView scroll = new ScrollView(requireContext());
    scroll.addView(column);
    titleView.setText(header.getTitle());
    // With no datetime, the date view stays empty.
    if (header.getDatetime() != null) {
      // HH gives 24-hour times whatever the device's 12/24-hour setting is.
      dateView.setText(DateFormat.format("yyyy/MM/dd HH:mm", header.getDatetime()));
    }
    return scroll;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The id is read here on the main thread, so the background task never touches header.
    final int id = header.getId();
    final Handler main = new Handler(Looper.getMainLooper());
    loader.execute(() -> {
      try {
        // find runs on the loader thread, and any exception it throws is caught below and reported
        // on the main thread.
        final SystemInformation information = SystemInformation.find(id);
        main.post(() -> {
          // textView is null once onDestroyView has run, so a result arriving after the view is
          // gone is dropped. A null result leaves the body empty.
          if (textView != null && information != null) {
            textView.setText(HtmlCompat.fromHtml(information.getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
          }
        });
      } catch (final Exception e) {
        main.post(() -> {
          // getActivity is null once the fragment is detached, and the instanceof check is false
          // for null, so such errors are dropped.
          FragmentActivity activity = getActivity();
          if (activity instanceof ErrorListener) {
            ((ErrorListener) activity).onError(e);
          }
        });
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these lets the posted callback tell that the view is gone, and stops the fragment
    // from holding the old views.
    titleView = null;
    dateView = null;
    textView = null;
  }
}
