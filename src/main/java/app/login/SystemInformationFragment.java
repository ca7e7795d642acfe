/*
 * Shows one notice and loads its body when the page becomes visible. bindInformation fills the
 * date and title from the notice itself. onVisible starts a CancelableTask that fetches the
 * SystemInformation by message id, and onInvisible cancels it. Results go to this page's body and
 * to the parent pager's shared status bar, and viewDestroyed keeps late callbacks away from views
 * that are gone. An expired session is pushed to the screen host as a kind-1 value instead of
 * being shown here.
 */
package app.login;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.fragments.VisibilityAwareFragment;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.ark.models.SystemInformation;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.home.tabs.ErrorDialogFragment;

public class SystemInformationFragment extends VisibilityAwareFragment {

    /**
     * お知らせの情報本文を表すTextView.
     */
    protected TextView bodyView;

    /**
     * お知らせの配信時間を表す対象TextView.
     */
    protected DateTextView dateView;

    /**
     * お知らせのタイトルを表すTextView.
     */
    protected TextView titleView;

    /**
     * お知らせの情報.
     */
    protected CompulsorilyInformation information;

    /**
     * このViewが破棄されているかどうか.
     */
    boolean viewDestroyed;

    /**
     * お知らせ本文のロードタスク.
     */
    private CancelableTask<Void, SystemInformation> loadTask;

    /**
     * お知らせ本文のロードをします.
     */
    private void loadSystemInformation() {

        // Each visible event replaces loadTask with a new task, and onInvisible cancels only the
        // latest one.
        loadTask = new CancelableTask<Void, SystemInformation>((ErrorListener) getActivity()) {

            @Override
            protected void notifyError(Exception e) {
                // セッション切れの場合はエラーを結果として通知する
                if (ErrorDialogFragment.isSessionExpired(e)) {
                    // The exception travels as the value of TaggedValue(1, e) through the parent
                    // pager's host. CompulsorilyInformationListFragment's dialog listener closes
                    // the current screen for such a value.
                    CompulsorilyInformationPagerFragment screen = getPagerFragment();
                    ScreenRouter.findHost(screen).pushScreen(screen,
                            new TaggedValue(1, e), false);
                } else {
                    super.notifyError(e);
                    // Task callbacks can arrive after onDestroyView, so all view work is guarded by
                    // viewDestroyed.
                    if (!viewDestroyed) {
                        getPagerFragment().statusBar.setDisconnected();
                    }
                }
            }

            @Override
            protected SystemInformation runInBackground(Void[] param) {
                // Reads information, so the notice argument must be set before the page becomes
                // visible.
                return SystemInformation.find(information.getInfoMessageId());
            }

            @Override
            protected void onSuccess(SystemInformation systeInformation) {

                super.onSuccess(systeInformation);

                CompulsorilyInformationPagerFragment f = getPagerFragment();
                // A null result is treated like a failure, and the shared status bar shows
                // disconnected.
                if (systeInformation == null) {
                    if (!viewDestroyed) {
                        f.statusBar.setDisconnected();
                    }
                } else {
                    // 表示
                    showInformationBody(f, systeInformation);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * The pager adapter creates these pages through the pager's child fragment manager, so the
     * parent is normally the pager fragment.
     */
    private CompulsorilyInformationPagerFragment getPagerFragment() {
        // Throws ClassCastException unless getParentFragment() returns a CompulsorilyInformationPagerFragment.
        return (CompulsorilyInformationPagerFragment) getParentFragment();
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // The body is fetched again each time the page becomes visible.
        loadSystemInformation();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

        // Cancels the pending load of a page that is no longer shown. Nothing happens if no load
        // was started.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
    }

    /**
     * 通知情報のバインド処理.
     */
    protected void bindInformation() {

        // Only the date and title come from the notice. The body waits for loadSystemInformation.
        dateView.setDate(this.information.getTimestamp());
        titleView.setText(this.information.getInfoMessageTitle());
    }

    /**
     * お知らせ情報を表示する。
     * 
     * @param f フラグメント
     * @param sysInfo お知らせ情報
     */
    protected void showInformationBody(CompulsorilyInformationPagerFragment f,
            SystemInformation sysInfo) {
        if (!viewDestroyed) {
            // The body is HTML, and LinkMovementMethod makes its links respond to taps. Because
            // the status bar is shared, it shows the update time of whichever page loaded
            // successfully last.
            CharSequence body = HtmlCompat.fromHtml(sysInfo.getText(), 0);
            bodyView.setText(body);
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            f.statusBar.setUpdatedDatetime(sysInfo.getHeader().getUpdatedDatetime());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reset here so that a view recreated after onDestroyView accepts task results again.
        viewDestroyed = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super.onDestroyView, and the subclass clears its view fields after this call
        // returns.
        viewDestroyed = true;
    }
}
