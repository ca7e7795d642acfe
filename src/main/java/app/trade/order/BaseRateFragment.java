package app.trade.order;

import android.os.Bundle;
import android.view.View;

import app.dialog.MessageDialogFragment;
import app.trade.cancel.PositionInformationFragment;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * Base of the order tabs that show a rate: the order entry flow of {@link OrderEntryController}
 * plus the message dialog for validation errors and the submitting flag.
 */
public abstract class BaseRateFragment extends OrderEntryController {

    /** Dialog for validation and error messages. */
    protected MessageDialogFragment messageDialog;

    /** Same dialog as messageDialog, under the name some tabs use. */
    protected MessageDialogFragment errorDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs show validation messages through this dialog whether or not they set up the
        // order entry dialogs.
        messageDialog = DialogFactory.getOrCreateByFragmentTag(this, MessageDialogFragment.class, "messageDialog");
        errorDialog = messageDialog;
    }

    @Override
    protected void initMessageDialog() {
        super.initMessageDialog();
        messageDialog = DialogFactory.getOrCreateByFragmentTag(this, MessageDialogFragment.class, "messageDialog");
        errorDialog = messageDialog;
    }

    /** Creates the progress indicator and the dialogs the order flow uses. */
    protected void setupBaseViews() {
        progressIndicator = new ProgressDialogController(getActivity());
        initMessageDialog();
        initStraddlingDialog();
    }

    // The tabs' own "order button pressed" flag (setSubmitting/setOrderProcessing); nothing reads it.
    // The double-submit guard is submitting, which isOrderInProgress() reports: set while an order task
    // runs, so a second tap is refused, and cleared when the task completes.
    protected boolean orderProcessing;

    protected void setSubmitting(boolean submitting) {
        this.orderProcessing = submitting;
    }

    protected void setOrderProcessing(boolean processing) {
        this.orderProcessing = processing;
    }

    protected void showLoginRequiredMessage() {
        showMessageDialog();
    }

    protected void createStraddlingDialog() {
        initStraddlingDialog();
    }

    /** Places a streaming order with profit-take and loss-cut legs. */
    protected void confirmOrder(OTCFXStreamingOcoOrder order) {
        saveStreamingOcoOrder(order);
    }

    protected PositionInformationFragment getPositionDialog() {
        return getRequestDialog();
    }

    protected PositionInformationFragment getRateHistoryDialog() {
        return getRequestDialog();
    }

    @Override
    protected boolean isOrderInProgress() {
        return submitting;
    }

    @Override
    protected void onOrderSucceeded(Object order) {
    }
}
