/*
 * Drives the two-stage order flow for a trading entry screen. A confirmX call runs the order's
 * confirm() on a CancelableTask and opens the matching confirmation dialog with the result.
 * Accepting that dialog leads to saveX, which runs save(), dismisses the dialog, calls the
 * onOrderSucceeded hook and moves to the order list. Streaming and direct single orders skip the
 * dialog and save at once. The shared submitting flag, the lastX order fields and the error
 * dialogs tie these stages together, and BusinessException codes decide which dialog or screen
 * handles a failure.
 */
package app.trade.order;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import app.fragments.VisibilityAwareFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.trade.cancel.IfdOrderConfirmDialogFragment;
import app.trade.cancel.IfdOrderConfirmFragment;
import app.trade.cancel.IfoOrderConfirmFragment;
import app.trade.cancel.IfoOrderConfirmFragment2;
import app.trade.cancel.OcoOrderConfirmDialog;
import app.trade.cancel.OcoOrderConfirmDialogBase;
import app.trade.cancel.PositionInformationDialogFragment;
import app.trade.cancel.PositionInformationFragment;
import app.trade.cancel.SingleOrderConfirmDialog;
import app.trade.cancel.SingleOrderConfirmDialogBase;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher;
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * Subclasses supply onOrderSucceeded and isOrderInProgress. Each straddling-error notifyError
 * reads its dialog field, so the matching showXStraddlingError must run before that confirm flow.
 * Likewise, initMessageDialog must run before showMessageDialog.
 */
public abstract class OrderEntryController
        extends VisibilityAwareFragment {

    /**
     * OCO注文確認ダイアログ
     */
    protected OcoOrderConfirmDialogBase ocoOrderDialog;

    /**
     * 注文送信タスク
     */
    protected CancelableTask<OcoOrder, OcoOrder> ocoOrderTask;

    /**
     * IFO注文確認ダイアログ
     */
    protected IfoOrderConfirmFragment ifoOrderDialog;

    /**
     * 注文送信タスク
     */
    protected CancelableTask<OTCFXIfoOrder, OTCFXIfoOrder> ifoOrderTask;

    /**
     * IFD注文確認ダイアログ
     */
    protected IfdOrderConfirmFragment ifdOrderDialog;

    /**
     * 注文送信タスク
     */
    protected CancelableTask<OTCFXIfdOrder, OTCFXIfdOrder> ifdOrderTask;

    /**
     * シングル注文保存タスク
     */
    protected CancelableTask<Void, Void> singleOrderSaveTask;

    /**
     * OCO注文保存タスク
     */
    protected CancelableTask<Void, Void> ocoOrderSaveTask;

    /**
     * IFD注文保存タスク
     */
    protected CancelableTask<Void, Void> ifdOrderSaveTask;

    /**
     * IFO注文保存タスク
     */
    protected CancelableTask<Void, Void> ifoOrderSaveTask;

    /**
     * シングル注文保存タスク
     */
    protected CancelableTask<Void, Void> singleOrderDirectSaveTask;

    //for straddling error dialog　転注確認ダイアログ
    private LoginRequiredDialogFragment messageDialog;
    protected MessageDialogFragment straddlingDialog;
    /**
     * Each per-type straddling dialog is assigned only by its showXStraddlingError method and is
     * read by the notifyError of the matching confirm task.
     */
    private MessageDialogFragment singleStraddlingDialog;
    private MessageDialogFragment ocoStraddlingDialog;
    private MessageDialogFragment ifdStraddlingDialog;
    private MessageDialogFragment ifoStraddlingDialog;

    //for exTradeOnly dialog
    private jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment exTradeOnlyDialog;

    /**
     * Holds the order last passed to a confirm call, so that closing the straddling dialog can
     * reopen the confirmation dialog with that same order object.
     */
    protected SingleOrder lastSingleOrder;
    protected OTCFXIfdOrder lastIfdOrder;
    protected OcoOrder lastOcoOrder;
    protected OTCFXIfoOrder lastIfoOrder;

    /**
     * 注文送信中フラグ
     */
    protected boolean submitting;

    /**
     * Progress indicator
     */
    protected ProgressDialogController progressIndicator;

    /**
     * シングル注文確認ダイアログ
     */
    protected SingleOrderConfirmDialogBase singleOrderDialog;

    /**
     * Streaming tasks return the List<Order> that saveAndGetResult produces, but their onSuccess
     * only navigates and does not inspect that list.
     */
    protected CancelableTask<StreamingOrder, List<Order>> streamingOrderTask;
    protected CancelableTask<OTCFXStreamingOcoOrder, List<Order>> streamingOcoOrderTask;

    /**
     * シングル注文送信タスク
     */
    protected CancelableTask<SingleOrder, SingleOrder> singleOrderTask;

    /**
     * 注文成功時に呼び出されます。
     *
     * @param order 注文
     */
    protected abstract void onOrderSucceeded(Object order);

    /**
     * 注文送信中判断
     */
    protected abstract boolean isOrderInProgress();

    /**
     * Hook called by the direct-single and streaming tasks after completion, always with false.
     * The default does nothing, so subclasses override it to react to the end of a submission.
     */
    protected void onSubmitCompleted(boolean success) {
        // empty
    }

    /**
     * Needs initMessageDialog to have run first, because messageDialog is only assigned there and
     * this method dereferences it.
     */
    protected void showMessageDialog() {

        messageDialog.showMessageText(StringUtils
                .getResourceString(R.string.M0145));
    }

    /**
     * @param order 注文
     */
    void confirmIfdOrder(OTCFXIfdOrder order) {
        // Kept before the task starts so showIfdStraddlingError's listener can rebuild the
        // confirmation dialog even when confirm() fails.
        lastIfdOrder = order;

        // The confirm stage clears the progress message. The save stages later set it to the M0215
        // resource text instead.
        progressIndicator.setMessage("");
        // Marks a submission as running. notifyComplete clears the flag, and so does the dialog's
        // onCancel if the user backs out after confirmation.
        submitting = true;
        ifdOrderTask = new CancelableTask<OTCFXIfdOrder, OTCFXIfdOrder>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                if (exception instanceof BusinessException) {
                    BusinessException cause = (BusinessException) exception;
                    // The SA-12943 check runs first, so an exception carrying that code never
                    // reaches the straddling or generic error paths.
                    if (handleExTradeOnlyError(exception)) {
                        return;
                    }

                    // The straddling dialog is used only when SA-12663 is the sole error. For
                    // example, errors [SA-12663] open ifdStraddlingDialog, while [SA-12663, E1]
                    // fall through to the filter below.
                    if ((cause.getErrors().size() == 1)
                            && cause.contains("SA-12663")) {
                        ifdStraddlingDialog.showMessageText(cause
                                .getMessage("SA-12663"));
                        return;
                    }

                    // Removes every SA-12663 entry and reports the rest through the base handler.
                    // For example, [SA-12663, E1] becomes [E1]. If every entry is SA-12663, which
                    // needs two or more of them, an empty list is wrapped.
                    List<ErrorEntry> errors = new ArrayList<>();
                    for (ErrorEntry error : cause.getErrors()) {
                        if (!error.matchesCode("SA-12663")) {
                            errors.add(error);
                        }
                    }
                    // The original exception is passed as the second argument alongside the
                    // filtered list.
                    super.notifyError(new BusinessException(errors, exception));

                } else {
                    super.notifyError(exception);
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
            }

            @Override
            protected OTCFXIfdOrder runInBackground(OTCFXIfdOrder[] params) {
                // params[0] is the same object given to execute(order), so the order returned here
                // is the one that confirm() just ran on.
                params[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(OTCFXIfdOrder result) {
                super.onSuccess(result);
                // On success the confirmation dialog is fetched or created with a fresh listener,
                // and then shown with the confirmed order.
                getIfdOrderDialog().showOrder(result);
            }
        };
        ifdOrderTask.execute(order);
    }

    /**
     * Same flow as confirmIfdOrder, for IFO orders. It uses ifoStraddlingDialog, so
     * showIfoStraddlingError must already have run.
     */
    void confirmIfoOrder(OTCFXIfoOrder order) {
        lastIfoOrder = order;

        progressIndicator.setMessage("");
        submitting = true;
        ifoOrderTask = new CancelableTask<OTCFXIfoOrder, OTCFXIfoOrder>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                if (exception instanceof BusinessException) {
                    BusinessException cause = (BusinessException) exception;
                    if (handleExTradeOnlyError(exception)) {
                        return;
                    }
                    if ((cause.getErrors().size() == 1)
                            && cause.contains("SA-12663")) {
                        ifoStraddlingDialog.showMessageText(cause
                                .getMessage("SA-12663"));
                        return;
                    }

                    List<ErrorEntry> errors = new ArrayList<>();
                    for (ErrorEntry error : cause.getErrors()) {
                        if (!error.matchesCode("SA-12663")) {
                            errors.add(error);
                        }
                    }
                    super.notifyError(new BusinessException(errors, exception));

                } else {
                    super.notifyError(exception);
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
            }

            @Override
            protected OTCFXIfoOrder runInBackground(OTCFXIfoOrder[] params) {
                params[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(OTCFXIfoOrder result) {
                super.onSuccess(result);
                getIfoOrderDialog().showOrder(result);
            }
        };
        ifoOrderTask.execute(order);
    }

    /**
     * @param order 注文
     */
    protected void confirmOcoOrder(OcoOrder order) {
        // Same flow as the IFD confirm, except that on success the OCO dialog receives the order
        // through setOrder, not showOrder.
        lastOcoOrder = order;

        progressIndicator.setMessage("");
        submitting = true;
        ocoOrderTask = new CancelableTask<OcoOrder, OcoOrder>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                if (exception instanceof BusinessException) {
                    BusinessException cause = (BusinessException) exception;
                    if (handleExTradeOnlyError(exception)) {
                        return;
                    }
                    if ((cause.getErrors().size() == 1)
                            && cause.contains("SA-12663")) {
                        // Reads ocoStraddlingDialog, which showOcoStraddlingError assigns.
                        ocoStraddlingDialog.showMessageText(cause
                                .getMessage("SA-12663"));
                        return;
                    }

                    List<ErrorEntry> errors = new ArrayList<>();
                    for (ErrorEntry error : cause.getErrors()) {
                        if (!error.matchesCode("SA-12663")) {
                            errors.add(error);
                        }
                    }
                    super.notifyError(new BusinessException(errors, exception));

                } else {
                    super.notifyError(exception);
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
            }

            @Override
            protected OcoOrder runInBackground(OcoOrder[] params) {
                params[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(OcoOrder result) {
                super.onSuccess(result);
                getOcoOrderDialog().setOrder(result);
            }
        };
        ocoOrderTask.execute(order);
    }

    /**
     * @param order 注文
     */
    protected void confirmSingleOrder(SingleOrder order) {
        // Same flow for a single order. The straddling case uses singleStraddlingDialog, which
        // showSingleStraddlingError assigns.
        lastSingleOrder = order;

        progressIndicator.setMessage("");
        submitting = true;
        singleOrderTask = new CancelableTask<SingleOrder, SingleOrder>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                if (exception instanceof BusinessException) {
                    BusinessException cause = (BusinessException) exception;
                    if (handleExTradeOnlyError(exception)) {
                        return;
                    }
                    if ((cause.getErrors().size() == 1)
                            && cause.contains("SA-12663")) {
                        singleStraddlingDialog.showMessageText(cause
                                .getMessage("SA-12663"));
                        return;
                    }

                    List<ErrorEntry> errors = new ArrayList<>();
                    for (ErrorEntry error : cause.getErrors()) {
                        if (!error.matchesCode("SA-12663")) {
                            errors.add(error);
                        }
                    }
                    super.notifyError(new BusinessException(errors, exception));

                } else {
                    super.notifyError(exception);
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
            }

            @Override
            protected SingleOrder runInBackground(SingleOrder[] params) {
                params[0].confirm();
                return order;
            }

            @Override
            protected void onSuccess(SingleOrder result) {
                super.onSuccess(result);
                // Passes the confirmed order to the single dialog through setOrder. Confirming in
                // the dialog then leads to saveSingleOrder.
                getSingleOrderDialog().setOrder(result);
            }
        };
        singleOrderTask.execute(order);
    }

    /**
     * IFD注文ダイアログを取得します。
     * <p>
     * ダイアログが表示されていなかった場合は新たに表示します。
     *
     * @return IFD注文ダイアログ
     */
    protected IfdOrderConfirmFragment getIfdOrderDialog() {
        // The field is reassigned on every call, and the listener is replaced each time.
        // saveIfdOrder later dismisses the dialog through this field.
        ifdOrderDialog = DialogFactory.getOrCreateByFragment(
                this, IfdOrderConfirmDialogFragment.class);
        ifdOrderDialog
                .setListener(new IfdOrderConfirmFragment.IfdOrderConfirmListener() {

                    @Override
                    public void onOrderConfirmed(OTCFXIfdOrder order) {
                        // Confirming in the dialog starts the save stage with the order the dialog
                        // hands back.
                        saveIfdOrder(order);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only clears submitting. The lastIfdOrder and task fields keep
                        // their values.
                        submitting = false;
                    }
                });
        return ifdOrderDialog;
    }

    protected IfoOrderConfirmFragment getIfoOrderDialog() {
        // Uses IfoOrderConfirmFragment2 as the concrete dialog class. Its listener wiring mirrors
        // the IFD dialog.
        ifoOrderDialog = DialogFactory.getOrCreateByFragment(
                this, IfoOrderConfirmFragment2.class);
        ifoOrderDialog
                .setListener(new IfoOrderConfirmFragment.IfoOrderConfirmListener() {

                    @Override
                    public void onOrderConfirmed(OTCFXIfoOrder order) {
                        saveIfoOrder(order);
                    }

                    @Override
                    public void onCancel() {
                        submitting = false;
                    }
                });
        return ifoOrderDialog;
    }

    /**
     * OCO注文ダイアログを取得します。
     * <p>
     * ダイアログが表示されていなかった場合は新たに表示します。
     *
     * @return OCO注文ダイアログ
     */
    protected OcoOrderConfirmDialogBase getOcoOrderDialog() {
        // Same get-and-rewire pattern for OCO orders. The onConfirm callback routes to
        // saveOcoOrder.
        ocoOrderDialog = DialogFactory.getOrCreateByFragment(
                this, OcoOrderConfirmDialog.class);
        ocoOrderDialog
                .setListener(new OcoOrderConfirmDialogBase.OcoOrderListener() {

                    @Override
                    public void onConfirm(OcoOrder order) {
                        saveOcoOrder(order);
                    }

                    @Override
                    public void onCancel() {
                        submitting = false;
                    }
                });
        return ocoOrderDialog;
    }

    /**
     * ポジション入力ダイアログを取得します。
     * <p>
     * ダイアログが表示されていなかった場合は新たに表示します。
     *
     * @return ポジション入力ダイアログ
     */
    protected PositionInformationFragment getRequestDialog() {
        // Unlike the other getters, this one neither stores the dialog in a field nor attaches a
        // listener.
        return DialogFactory.getOrCreateByFragment(
                this, PositionInformationDialogFragment.class);
    }

    /**
     * シングル注文ダイアログを取得します。
     * <p>
     * ダイアログが表示されていなかった場合は新たに表示します。
     *
     * @return シングル注文ダイアログ
     */
    protected SingleOrderConfirmDialogBase getSingleOrderDialog() {
        // The stored singleOrderDialog is what saveSingleOrder dismisses on success.
        singleOrderDialog = DialogFactory.getOrCreateByFragment(
                this, SingleOrderConfirmDialog.class);
        singleOrderDialog
                .setListener(new SingleOrderConfirmDialogBase.SingleOrderListener() {

                    @Override
                    public void onConfirm(SingleOrder order) {
                        saveSingleOrder(order);
                    }

                    @Override
                    public void onCancel() {
                        submitting = false;
                    }
                });
        return singleOrderDialog;
    }

    /**
     * 最終確認ダイアログを経由しないシングル注文を発注します。
     *
     * @param order 注文
     */
    protected void saveSingleOrderDirect(SingleOrder order) {
        // The progress message is set before the in-progress check, so it changes even when the
        // call is then dropped.
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));

        // When isOrderInProgress() returns true, nothing runs and no task is created. The request
        // is discarded without any feedback.
        if (isOrderInProgress()) {
        } else {
            submitting = true;
            singleOrderDirectSaveTask = new CancelableTask<Void, Void>(
                    (ErrorListener) getActivity(),
                    progressIndicator) {

                @Override
                protected void notifyError(Exception exception) {
                    // An SA-12943 error shows the exTradeOnly dialog. Any other exception goes to
                    // the base handler after AppUtils2.wrapWithDefaultError.
                    if (handleExTradeOnlyError(exception)) {
                        // empty
                    } else {
                        super.notifyError(AppUtils2
                                .wrapWithDefaultError(exception));
                    }
                }

                @Override
                protected void notifyComplete() {
                    super.notifyComplete();
                    submitting = false;
                    // Unlike the dialog-based saves, this task also calls the onSubmitCompleted
                    // hook after clearing submitting.
                    onSubmitCompleted(false);
                }

                @Override
                protected Void runInBackground(Void[] params) {
                    // The order comes from the enclosing parameter. No task argument is passed,
                    // since execute() is called with none.
                    order.save();
                    return null;
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    // onOrderSucceeded runs before navigation, while this fragment is still the
                    // current screen.
                    onOrderSucceeded(order);
                    showOrderListWithSuccess();
                }
            };
            singleOrderDirectSaveTask.execute();
        }
    }

    /**
     * ストリーミング注文を発注します。
     *
     * @param order 注文
     */
    protected void saveStreamingOrder(StreamingOrder order) {
        // The streaming save has no isOrderInProgress guard, so it starts a new task on every
        // call.
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        submitting = true;
        streamingOrderTask = new CancelableTask<StreamingOrder, List<Order>>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                // Errors other than SA-12943 are wrapped with the default error. There is no
                // straddling handling here.
                if (!handleExTradeOnlyError(exception)) {
                    super.notifyError(AppUtils2
                            .wrapWithDefaultError(exception));
                }
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
                onSubmitCompleted(false);
            }

            @Override
            protected List<Order> runInBackground(StreamingOrder[] params) {
                // The save and its result list come from a single call on the task's argument.
                return params[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);
                onOrderSucceeded(order);
                // submitting is cleared here before navigation, and notifyComplete clears it
                // again.
                submitting = false;
                showPositionList();
            }
        };
        streamingOrderTask.execute(order);
    }

    /**
     * ストリーミングOCO注文を発注します。
     *
     * @param order 注文
     */
    protected void saveStreamingOcoOrder(OTCFXStreamingOcoOrder order) {
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        submitting = true;
        streamingOcoOrderTask = new CancelableTask<OTCFXStreamingOcoOrder, List<Order>>(
                (ErrorListener) getActivity(),
                progressIndicator) {

            @Override
            protected void notifyError(Exception exception) {
                // wrapped is set in each branch and reported once at the end. Both early returns
                // skip the base error handler entirely.
                Exception wrapped;
                if (exception instanceof BusinessException) {
                    BusinessException cause = (BusinessException) exception;
                    if (handleExTradeOnlyError(exception)) {
                        return;
                    }
                    // 決済注文のみ失敗した場合はポジション一覧へメッセージ付きで遷移
                    if ((cause.getErrors().size() == 1)
                            && cause.contains("closeOrder.failed")) {
                        // The whole exception message is passed on, not the entry text for
                        // closeOrder.failed. It becomes the message argument of the position-list
                        // screen.
                        String message = exception.getMessage();
                        showPositionListWithMessage(message);
                        return;
                    }

                    // Mirrors the straddling filter: every closeOrder.failed entry is removed. For
                    // example, [closeOrder.failed, E1] is reported as [E1] wrapped with the
                    // default error.
                    List<ErrorEntry> errors = new ArrayList<>();
                    for (ErrorEntry error : cause.getErrors()) {
                        if (!error.matchesCode("closeOrder.failed")) {
                            errors.add(error);
                        }
                    }
                    wrapped = AppUtils2.wrapWithDefaultError(new BusinessException(errors, exception));
                } else {
                    wrapped = AppUtils2.wrapWithDefaultError(exception);
                }
                super.notifyError(wrapped);
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                submitting = false;
                onSubmitCompleted(false);
            }

            @Override
            protected List<Order> runInBackground(OTCFXStreamingOcoOrder[] params) {
                return params[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);
                onOrderSucceeded(order);
                submitting = false;
                showPositionList();
            }
        };
        streamingOcoOrderTask.execute(order);
    }

    /**
     * 注文一覧画面を返します。
     */
    protected Screen getOrderListScreen() {
        // Subclasses can override this to change where dialog-based and direct saves navigate
        // after success.
        return Screen.OrderList;
    }

    /**
     * 画面スタックを一つ戻します。
     */
    private void popScreenStack() {
        // Asks the ScreenRouter host found from this fragment to close the current screen.
        ScreenRouter.findHost(this).closeCurrent();
    }

    /**
     * Destination for streaming successes and for the closeOrder.failed case. Subclasses can
     * override it.
     */
    protected Screen getPositionListScreen() {
        return Screen.PositionList;
    }

    /*
     * ホーム画面へ遷移
     */
    private void returnToHomeScreen() {
        // Despite the comment above, the code calls ScreenNavigator2.showLogin with the hosting
        // activity.
        ScreenNavigator2.showLogin(getActivity());
    }

    /**
     * 注文成功時の画面引数を作成します。<br/>
     * 前回の条件を破棄します。
     */
    public static Bundle createScreenArgumentOnOrderSucceed() {
        // Delegates with a null message, which yields a bundle holding only clearSearchCondition.
        return createScreenArgumentOnOrderSucceed(null);
    }

    /**
     * 注文成功時の画面引数を作成します。<br/>
     * 前回の条件を破棄し、注文結果メッセージを設定します。
     */
    public static Bundle createScreenArgumentOnOrderSucceed(String message) {
        // Builds the bundle for a navigation after an order. clearSearchCondition is always true.
        // For example, passing null or "" gives one key, and passing "abc" adds message="abc" as a
        // second key.
        Bundle bundleMessage = new Bundle();
        bundleMessage.putSerializable("clearSearchCondition", true);

        if (!StringUtils.isNullOrEmpty(message)) {
            bundleMessage.putSerializable("message", message);
        }

        return bundleMessage;
    }

    /**
     * IFD注文を保存します。
     *
     * @param order IFD注文
     */
    private void saveIfdOrder(final OTCFXIfdOrder order) {
        // Runs only when the IFD dialog's onOrderConfirmed fires. The dialog is therefore already
        // in ifdOrderDialog when onSuccess dismisses it.
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));

        // When an order is already in progress, the confirmation is ignored and the dialog stays
        // open.
        if (isOrderInProgress()) {
        } else {
            submitting = true;
            ifdOrderSaveTask = new CancelableTask<Void, Void>(
                    (ErrorListener) getActivity(),
                    progressIndicator) {

                @Override
                protected void notifyError(Exception exception) {
                    // Unlike the confirm tasks, the save tasks do not check SA-12943 or SA-12663.
                    // Every error is wrapped with the default error.
                    super.notifyError(AppUtils2.wrapWithDefaultError(exception));
                }

                @Override
                protected void notifyComplete() {
                    super.notifyComplete();
                    submitting = false;
                }

                @Override
                protected Void runInBackground(Void[] params) {
                    order.save();
                    return null;
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    // The dialog is dismissed first, then the success hook runs, then navigation
                    // replaces the screen.
                    ifdOrderDialog.dismiss();
                    onOrderSucceeded(order);
                    showOrderListWithSuccess();
                }
            };
            ifdOrderSaveTask.execute();
        }
    }

    /**
     * Same save stage as saveIfdOrder, for IFO orders confirmed in ifoOrderDialog.
     */
    private void saveIfoOrder(final OTCFXIfoOrder order) {
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));

        if (isOrderInProgress()) {
        } else {
            submitting = true;

            ifoOrderSaveTask = new CancelableTask<Void, Void>(
                    (ErrorListener) getActivity(),
                    progressIndicator) {

                @Override
                protected void notifyError(Exception exception) {
                    super.notifyError(AppUtils2.wrapWithDefaultError(exception));
                }

                @Override
                protected void notifyComplete() {
                    super.notifyComplete();
                    submitting = false;
                }

                @Override
                protected Void runInBackground(Void[] params) {
                    order.save();
                    return null;
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    ifoOrderDialog.dismiss();
                    onOrderSucceeded(order);
                    showOrderListWithSuccess();
                }
            };
            ifoOrderSaveTask.execute();
        }
    }

    /**
     * OCO注文を保存します。
     *
     * @param order OCO注文
     */
    private void saveOcoOrder(final OcoOrder order) {
        // Same save stage for OCO orders. It runs from the OCO dialog's onConfirm callback.
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));

        if (isOrderInProgress()) {

        } else {
            submitting = true;
            ocoOrderSaveTask = new CancelableTask<Void, Void>(
                    (ErrorListener) getActivity(),
                    progressIndicator) {

                @Override
                protected void notifyError(Exception exception) {
                    super.notifyError(AppUtils2.wrapWithDefaultError(exception));
                }

                @Override
                protected void notifyComplete() {
                    super.notifyComplete();
                    submitting = false;
                }

                @Override
                protected Void runInBackground(Void[] params) {
                    order.save();
                    return null;
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    ocoOrderDialog.dismiss();
                    onOrderSucceeded(order);
                    showOrderListWithSuccess();
                }
            };
            ocoOrderSaveTask.execute();
        }
    }

    /**
     * シングル注文を保存します。
     *
     * @param order シングル注文
     */
    private void saveSingleOrder(final SingleOrder order) {
        // Same save stage for single orders confirmed in singleOrderDialog. The direct variant,
        // saveSingleOrderDirect, skips the dialog.
        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));

        if (isOrderInProgress()) {

        } else {
            submitting = true;
            singleOrderSaveTask = new CancelableTask<Void, Void>(
                    (ErrorListener) getActivity(),
                    progressIndicator) {

                @Override
                protected void notifyError(Exception exception) {
                    super.notifyError(AppUtils2.wrapWithDefaultError(exception));
                }

                @Override
                protected void notifyComplete() {
                    super.notifyComplete();
                    submitting = false;
                }

                @Override
                protected Void runInBackground(Void[] params) {
                    order.save();
                    return null;
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    singleOrderDialog.dismiss();
                    onOrderSucceeded(order);
                    showOrderListWithSuccess();
                }
            };
            singleOrderSaveTask.execute();
        }
    }

    /**
     * Used only by the streaming OCO error path. It closes the current screen, then opens the
     * position list with the failure message in the bundle.
     */
    private void showPositionListWithMessage(final String detail) {
        popScreenStack();
        ScreenNavigator2.navigateToWithBundle(
                getPositionListScreen(),
                createScreenArgumentOnOrderSucceed(detail));
    }

    /**
     * ポジション一覧画面に遷移します。（注文成功時）<br/>
     * 前回の条件を破棄します。
     */
    protected void showPositionList() {
        // Closes the current screen before navigating, so the list screen is opened after the
        // entry screen is gone from the host.
        popScreenStack();
        ScreenNavigator2.navigateToWithBundle(
                getPositionListScreen(),
                createScreenArgumentOnOrderSucceed());
    }

    /**
     * Only delegates to showExTradeOnlyDialog, which configures the dialog but supplies no message
     * text.
     */
    protected void showExTradeOnlyError() {
        showExTradeOnlyDialog();
    }

    protected void showExTradeOnlyDialog() {
        // Fetched or created under the tag exTradeOnlyErrorDialog. The message and button labels
        // are supplied later by showMessageText in handleExTradeOnlyError.
        exTradeOnlyDialog = DialogFactory.getOrCreateByFragmentTag(this,
                jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment.class,
                "exTradeOnlyErrorDialog");
        // Non-cancelable, so the dialog has to be closed through one of its buttons.
        exTradeOnlyDialog.setCancelable(false);
        exTradeOnlyDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts: it launches the SSO wallet with the
                // UNLOCK_LEVERAGE_RESTRICTION forward code. The negative button only closes the
                // dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    SsoWalletLauncher.launchSsoWallet(getActivity(),
                            SsoWalletLoginForwardKey.UNLOCK_LEVERAGE_RESTRICTION.toCode());
                }
            }
        });
    }

    /**
     * Returns true when it has handled the error by showing the exTradeOnly dialog. Callers then
     * skip their own reporting. It returns false for non-BusinessException errors and when
     * SA-12943 is absent.
     */
    private boolean handleExTradeOnlyError(Exception ex) {
        if (!(ex instanceof BusinessException)) {
            return false;
        }

        final BusinessException cause = (BusinessException) ex;
        // Any SA-12943 entry triggers the dialog, even when other errors come with it, and those
        // other errors are then not reported.
        if (cause.contains("SA-12943")) {
            // Only the close-single tab creates the dialog up front; every other order tab lands here first.
            if (exTradeOnlyDialog == null) {
                showExTradeOnlyDialog();
            }
            // Passes the server message for SA-12943 along with the trade_ex_only negative and
            // positive button labels.
            exTradeOnlyDialog.showMessageText(
                    cause.getMessage("SA-12943"),
                    R.string.trade_ex_only_dialog_negative,
                    R.string.trade_ex_only_dialog_positive
            );
            return true;
        }
        return false;
    }

    /**
     * Prepares the non-cancelable IFD straddling dialog under its own tag. When the user responds,
     * the IFD confirmation dialog reopens with lastIfdOrder.
     */
    protected void showIfdStraddlingError() {
        ifdStraddlingDialog = DialogFactory.getOrCreateByFragmentTag(this,
                MessageDialogFragment.class, "ifdStraddlingErrorDialog");
        ifdStraddlingDialog.setCancelable(false);
        ifdStraddlingDialog
                .setListener(new MessageDialogFragment.ResultListener() {
                    @Override
                    public void onResult(Bundle arguments) {
                        // getIfdOrderDialog rewires the listener, so confirming again still leads
                        // to saveIfdOrder.
                        getIfdOrderDialog().showOrder(lastIfdOrder);
                    }
                });
    }

    /**
     * The IFO counterpart: its result reopens the IFO confirmation dialog with lastIfoOrder.
     */
    protected void showIfoStraddlingError() {
        ifoStraddlingDialog = DialogFactory.getOrCreateByFragmentTag(this,
                MessageDialogFragment.class, "ifoStraddlingErrorDialog");
        ifoStraddlingDialog.setCancelable(false);
        ifoStraddlingDialog
                .setListener(new MessageDialogFragment.ResultListener() {
                    @Override
                    public void onResult(Bundle arguments) {
                        getIfoOrderDialog().showOrder(lastIfoOrder);
                    }
                });
    }

    /**
     * Only assigns straddlingDialog, without setting a tag, a listener or cancelability.
     */
    protected void initStraddlingDialog() {
        straddlingDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * Pairs the login-required dialog with a listener that calls returnToHomeScreen on any result.
     * showMessageDialog depends on this having run.
     */
    protected void initMessageDialog() {
        messageDialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
        messageDialog
                .setListener(new MessageDialogFragment.ResultListener() {
                    @Override
                    public void onResult(Bundle arguments) {
                        // ホーム画面へ
                        returnToHomeScreen();
                    }
                });
    }

    /**
     * The OCO counterpart: its result hands lastOcoOrder back to the OCO dialog through setOrder.
     */
    protected void showOcoStraddlingError() {
        ocoStraddlingDialog = DialogFactory.getOrCreateByFragmentTag(this,
                MessageDialogFragment.class, "ocoStraddlingErrorDialog");
        ocoStraddlingDialog.setCancelable(false);
        ocoStraddlingDialog
                .setListener(new MessageDialogFragment.ResultListener() {
                    @Override
                    public void onResult(Bundle arguments) {
                        getOcoOrderDialog().setOrder(lastOcoOrder);
                    }
                });
    }

    /**
     * The single-order counterpart: its result restores lastSingleOrder in the single confirmation
     * dialog.
     */
    protected void showSingleStraddlingError() {
        singleStraddlingDialog = DialogFactory.getOrCreateByFragmentTag(this,
                MessageDialogFragment.class, "singleStraddlingErrorDialog");
        singleStraddlingDialog.setCancelable(false);
        singleStraddlingDialog
                .setListener(new MessageDialogFragment.ResultListener() {
                    @Override
                    public void onResult(Bundle arguments) {
                        getSingleOrderDialog().setOrder(lastSingleOrder);
                    }
                });
    }

    /**
     * Success path for the dialog-based and direct saves. It closes the current screen, then opens
     * getOrderListScreen() with clearSearchCondition set and no message.
     */
    protected void showOrderListWithSuccess() {
        popScreenStack();
        ScreenNavigator2.navigateToWithBundle(
                getOrderListScreen(),
                createScreenArgumentOnOrderSucceed());
    }
}
