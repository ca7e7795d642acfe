/*
 * Lists compulsory notices and opens their details. The first list and update time come from the
 * arguments. A reload runs CompulsorilyInformation.find in a CancelableTask and replaces the list
 * that the adapter reads, and the navigation bar's reload button stays disabled while a load runs.
 * When the user is logged in, tapping a row opens the detail pager in a dialog with the whole list
 * and the row position. Values pushed back from that dialog either trigger a reload or close the
 * current screen on an expired session.
 */
package app.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.home.tabs.ErrorDialogFragment;

public class CompulsorilyInformationListFragment extends BaseFragment implements
        INavigationBarListener {

    /**
     * The adapter reads this field on every getCount and getView, so it must be non-null whenever
     * the list is drawn. displayInformations replaces it with a fresh copy.
     */
    protected ArrayList<CompulsorilyInformation> informations;

    /**
     * Shown only once, in setupViews. Later loads put their time straight on the status bar
     * without updating this field.
     */
    protected Date updatedDate;

    /**
     * trueの場合、一覧の再取得が必要です.
     */
    protected boolean needsReload;

    protected ViewGroup contentContainer;

    protected ListView listView;

    protected TextView emptyMessageView;

    protected ConnectionStatusView statusBar;

    protected CompulsorilyInformationListAdapter adapter = new CompulsorilyInformationListAdapter();

    /**
     * Holds only the latest load. onPause cancels this one, and each new load replaces the
     * reference.
     */
    private CancelableTask<Void, PagingResponse<CompulsorilyInformation>> loadTask;

    /**
     * お知らせ詳細を表示するダイアログを取得または生成します.
     */
    private BaseScreenDialog createReloadDialog() {
        // The dialog is looked up by a fixed tag, and each call sets a new ScreenListener. Both
        // setupViews and onInformationClick therefore leave this fragment's listener on the
        // dialog.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "compulsorily_information_detail_dialog");
        dialog.setScreenListener(new ScreenListener() {

            @Override
            public void onScreenPushed(ScreenHost paramScreenHost, DialogHost paramDialogHost, TaggedValue paramTaggedValue)
            {
                // Kind 0 comes from the detail pager's close action. When isResumed() is false, the
                // reload waits for onResume through needsReload.
                if (paramTaggedValue.isKindZero()) {
                    if (isResumed()) {
                        loadInformations();
                    } else {
                        needsReload = true;
                    }
                } else if (paramTaggedValue.isKindOne()) {
                    // SystemInformationFragment pushes TaggedValue(1, e) when a body load fails on
                    // an expired session. Only an Exception that isSessionExpired accepts closes
                    // the current screen, and any other value is ignored.
                    if (paramTaggedValue.getValue() instanceof Exception
                        && ErrorDialogFragment.isSessionExpired(
                            (Exception) paramTaggedValue.getValue())) {
                        handleSessionExpired();
                    }
                }
            }
        });
        return dialog;
    }

    private void loadInformations() {
        // Disabled before the task starts and re-enabled by either cancelTask or notifyComplete,
        // so the bar cannot start a second reload while one is running.
        setReloadButtonEnabled(false);
        loadTask = new CancelableTask<Void, PagingResponse<CompulsorilyInformation>>(
                (ErrorListener) getActivity()) {
            @Override
            public void cancelTask() {
                super.cancelTask();
                setReloadButtonEnabled(true);
            }

            @Override
            protected void notifyError(Exception e) {
                // An expired session closes the screen without calling super.notifyError. Any
                // other error goes to the usual handling and marks the status bar disconnected.
                if (ErrorDialogFragment.isSessionExpired(e)) {
                    handleSessionExpired();
                } else {
                    super.notifyError(e);
                    showLoadFailure();
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                setReloadButtonEnabled(true);
            }

            @Override
            protected PagingResponse<CompulsorilyInformation> runInBackground(Void[] param) {
                return CompulsorilyInformation.find();
            }

            @Override
            protected void onSuccess(PagingResponse<CompulsorilyInformation> pagingResponse) {
                super.onSuccess(pagingResponse);
                displayInformations(pagingResponse.getModels(),
                        pagingResponse.getUpdatedDatetime());
            }

        };
        loadTask.execute();
    }

    private void setReloadButtonEnabled(boolean enabled) {
        // The model is read, changed and set back, so the navigation bar is handed the new reload
        // state.
        NavigationBarView navigationBar = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel model = navigationBar.getNavigationBarModel();
        model.setReloadButtonEnable(enabled);
        navigationBar.setNavigationBarModel(model);
    }

    private void showLoadFailure() {
        statusBar.setDisconnected();
    }

    private void displayInformations(List<CompulsorilyInformation> idata,
            Date updatedDatetime) {

        // An empty result hides the list container and shows the empty message, which is the M0348
        // text set in setupViews. Any non-empty result reverses both.
        if (idata.isEmpty()) {
            contentContainer.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        }

        // The adapter holds no list of its own, so the field is swapped for a copy of the models
        // first, and only then is notifyDataSetChanged called.
        ArrayList<CompulsorilyInformation> newList = new ArrayList<CompulsorilyInformation>();
        newList.addAll(idata);
        this.informations = newList;

        statusBar.setUpdatedDatetime(updatedDatetime);
        adapter.notifyDataSetChanged();
    }

    private void handleSessionExpired() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling also re-enables the reload button, through the overridden cancelTask.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView v, ActionType actionType) {
        // Only ReloadClick is consumed. Every other action returns false, meaning it was not
        // handled here.
        switch (actionType) {
            case ReloadClick:
                loadInformations();
                return true;
            default:
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needsReload) {
            // Cleared before loading, so each deferred request leads to one reload.
            needsReload = false;
            loadInformations();
        }
    }

    protected void onInformationClick(int position) {
        // A guest gets the login-required message instead of the detail. Any result from that
        // dialog opens the login screen.
        if (!Session.getInstance().isLogin()) {
            LoginRequiredDialogFragment dialog = createNotLoggedInDialog();
            dialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
            return;
        }

        Bundle args = new Bundle();
        // The tapped position becomes the pager's first page.
        args.putInt(CompulsorilyInformationDetailPagerFragment.EXTRA_SELECTEDCOMPULSORILYINFORMATIONINDEX, position);
        // The same list object goes into the Bundle, so the pager pages through the full list and
        // starts at position.
        args.putSerializable(CompulsorilyInformationDetailPagerFragment.EXTRA_COMPULSORILYINFORMATIONLIST, informations);

        createReloadDialog().startScreenWithTitleAndArgs(
                CompulsorilyInformationDetailPagerFragment.class,
                getString(R.string.compulsorily_information_detail_title), args);
    }

    protected LoginRequiredDialogFragment createNotLoggedInDialog() {
        LoginRequiredDialogFragment dialog = DialogFactory.getOrCreateByFragment(
                this, LoginRequiredDialogFragment.class);
        // Any result opens the login screen. The result data is not read.
        dialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle data) {
                ScreenNavigator2.showLogin(getActivity());
            }
        });
        return dialog;
    }

    /**
     * Runs from the subclass's bindViews, so listView, statusBar and emptyMessageView must already
     * be bound.
     */
    protected void setupViews() {

        AppUtils2.addListFooterSpacer(listView);

        statusBar.setUpdatedDatetime(updatedDate);
        listView.setAdapter(adapter);
        emptyMessageView.setText(StringUtils.getResourceString(R.string.M0348));
        // Both dialogs are fetched here so that their listeners point at this fragment before any
        // result can arrive.
        createReloadDialog();
        createNotLoggedInDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The arguments are read only on first creation. On recreation the subclass has already
        // restored these fields from saved state, under different keys.
        if (savedInstanceState == null) {
            informations = (ArrayList<CompulsorilyInformation>) getArguments().getSerializable(
                    "compulsorily_information_list");
            updatedDate = (Date) getArguments().getSerializable(
                    "updated_date_time");
        }
    }

    private class CompulsorilyInformationListAdapter extends BaseAdapter {

        public int getCount() {
            return informations.size();
        }

        public Object getItem(int position) {
            return informations.get(position);
        }

        /**
         * The position doubles as the row id.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only rebound. A new cell is built only when convertView
            // is null.
            CompulsorilyInformationCellView itemView = (CompulsorilyInformationCellView) convertView;

            if (itemView == null) {
                itemView = InjectedInformationCellView.build(getActivity());
            }

            itemView.bind(informations.get(position));

            return itemView;
        }
    }

}
