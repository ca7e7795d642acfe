/*
 * Shows the trigger prices of the user's rate alert in a list and lets the user add one, delete
 * one or delete all. setUpViews creates the adapter, shows the navigation bar delete icon, wires a
 * confirmation dialog and loads the alert. Loading, single delete and delete-all go through the
 * three task objects; each delete reloads on success, and a load ends in onAlertLoaded, which
 * replaces the list content. reloadIfLoggedIn is set on logout and cleared after a load, so
 * onResume reloads only when a logout has happened since the last load and a session is active.
 */
package app.ratealert;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.settings.SettingBaseFragment;
import app.theme.ResourceUtils;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.models.RateAlert;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class RateAlertListFragment extends SettingBaseFragment implements INavigationBarListener, ErrorListener {

    /**
     * Must be bound by the subclass before setUpViews runs, since setUpViews sets the adapter on
     * it.
     */
    protected ListView listView;
    private PriceListAdapter adapter;
    /**
     * Last loaded alert, replaced in onAlertLoaded and handed to the delete-all task; null until
     * the first load finishes.
     */
    private RateAlert rateAlert;
    /**
     * Confirmation message dialog that onNavigationBarAction shows before deleting all alerts.
     */
    private MessageDialogFragment addDialog;

    /**
     * True after a logout until the next successful load; gates loading in setUpViews and
     * onResume.
     */
    protected boolean reloadIfLoggedIn;

    /**
     * Each task is created once with this fragment as owner and reports back through reloadAlerts
     * or onAlertLoaded.
     */
    private final BackgroundTask<Void, RateAlert> loadCallback = new LoadAlertTask(this);
    private final BackgroundTask<RateAlert, Void> deleteAllCallback = new DeleteAllTask(this);
    private final BackgroundTask<RateAlert.TriggerMailPrice, Void> deletePriceCallback =
            new DeleteMailPriceTask(this);

    @Override
    protected void setUpViews() {
        adapter = new PriceListAdapter();
        listView.setAdapter(adapter);
        NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel model = navigationBarView.getNavigationBarModel();
        model.setCustomButtonVisible(true);
        model.setCustomButtonResId(
                ResourceUtils.getResourceIdFromAttr(getActivity(), R.attr.icoAlertDelete));

        navigationBarView.setNavigationBarModel(model);

        addDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
        addDialog.setClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the deletion; any other button does
                        // nothing here.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteAllAlerts();
                        }
                    }
                });

        // Load now unless a reload is pending while logged out.
        if (!reloadIfLoggedIn || reloadIfLoggedIn && Session.getInstance().isLogin()) {
            loadRateAlert();
        }

        // Sets the screen listener on the tagged add dialog here as well as in openAddDialog, so
        // it is in place before the add header is tapped.
        createAddDialog();
    }

    private void loadRateAlert() {
        // Passes no input, matching LoadAlertTask's Void parameter, with this fragment as the
        // context argument.
        runTaskWithContext(loadCallback, null, this);
    }

    private BaseScreenDialog createAddDialog() {
        // Fetched by a fixed tag, so each call works on the dialog found under that tag and sets
        // its listener again.
        BaseScreenDialog dialog =
                DialogFactory.getOrCreateByFragmentTag(
                        this,
                        ScreenContainerDialog.class,
                        "GenericSettingRateAlertAddDialog");
        dialog.setScreenListener(
                new NoOpScreenListener() {
                    @Override
                    public void onScreenPushed(
                            ScreenHost screenHost,
                            DialogHost dialogHost,
                            TaggedValue taggedValue) {
                        super.onScreenPushed(screenHost, dialogHost, taggedValue);
                        // Only a kind-zero value reloads the alert; other tagged values are
                        // ignored.
                        if (taggedValue.isKindZero()) {
                            loadRateAlert();
                        }
                    }
                });
        return dialog;
    }

    protected void openAddDialog() {
        ScreenContainerArgs args =
                new ScreenContainerArgs(
                        RateAlertAddFragment.class,
                        getString(R.string.generic_setting_rate_alert_add_title));
        BaseScreenDialog dialog = createAddDialog();
        dialog.launchScreen(args);
    }

    private void deleteAllAlerts() {
        runTask(deleteAllCallback, rateAlert);

        // A token refresh follows each delete request, both here and in deleteMailPrice.
        GoogleServicesUtils.refreshFcmToken(getActivity());
    }

    private void deleteMailPrice(RateAlert.TriggerMailPrice triggerMailPrice) {
        // A null price is ignored: no task runs and no token refresh happens.
        if (triggerMailPrice == null) {
            return;
        }

        runTask(deletePriceCallback, triggerMailPrice);

        GoogleServicesUtils.refreshFcmToken(getActivity());
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView view, ActionType action) {
        // The custom button only asks for confirmation; the deletion itself happens in addDialog's
        // positive-button listener, and returning false leaves other actions unhandled here.
        if (ActionType.CustomTextButtonClick.equals(action)) {
            addDialog.showMessageResource(
                    R.string.generic_setting_rate_alert_all_delete_message,
                    R.string.cancel,
                    R.string.execute);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on a reload skipped while logged out; onAlertLoaded clears the flag, so later
        // resumes do not reload again.
        if (reloadIfLoggedIn && Session.getInstance().isLogin()) {
            loadRateAlert();
        }
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Marks the loaded alerts as stale, so the next resume while logged in, or the next
        // setUpViews, reloads.
        reloadIfLoggedIn = true;
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // Reloads at once on login, whether or not the flag is set.
        loadRateAlert();
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    /**
     * Whatever getActivity() returns must implement ErrorListener, or the cast throws ClassCastException.
     */
    @Override
    public void onError(Exception e) {

        ((ErrorListener) getActivity()).onError(buildRetryException(e));
    }

    /**
     * Called by both delete tasks on success; package-private so those tasks in this package can
     * reach it.
     */
    final void reloadAlerts() {
        loadRateAlert();
    }

    final void onAlertLoaded(RateAlert rateAlert) {
        this.rateAlert = rateAlert;
        refreshPriceList();
        // Cleared only after the list is refilled, so a pending reload survives until a load
        // actually succeeds.
        reloadIfLoggedIn = false;
    }

    private void refreshPriceList() {
        // Clearing before addAll replaces the whole list, so a reload shows exactly the loaded
        // prices.
        adapter.clear();
        adapter.addAll(rateAlert.getTriggerMailPriceList());
    }

    private class PriceListAdapter extends ArrayAdapter<RateAlert.TriggerMailPrice>
            implements RateAlertCellView.OnDeleteListener {

        public PriceListAdapter() {
            // Passes the cell layout id to ArrayAdapter, though getView below builds its own
            // cells.
            super(getActivity(), R.layout.generic_setting_rate_alert_cell_view);
        }

        @Override
        public void onDelete(RateAlert.TriggerMailPrice triggerMailPrice) {
            deleteMailPrice(triggerMailPrice);
        }

        @Override
        public View getView(int position, final View view, ViewGroup parent) {
            RateAlertCellView cellView = null;

            // Reuses a recycled row only when it is a RateAlertCellView; any other or null view
            // gets a new cell.
            if (view instanceof RateAlertCellView) {
                cellView = (RateAlertCellView) view;
            } else {
                cellView = RateAlertCellLayout.build(getContext());
            }

            RateAlert.TriggerMailPrice item = getItem(position);

            cellView.setTriggerMailPrice(item);
            // The adapter itself is the delete listener, so a cell's delete button ends in
            // deleteMailPrice.
            cellView.setOnClickDeleteButtonListener(this);

            return cellView;
        }
    }
}
