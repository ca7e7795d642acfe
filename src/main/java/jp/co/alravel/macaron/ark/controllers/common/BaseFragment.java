/*
 * Base class for screens that run cancelable background work, react to login and logout broadcasts
 * while resumed, open sub-screens in a child dialog and show validation messages.
 * runTaskWithContext wraps each BackgroundTask in a CancelableTask and keeps it in runningTasks
 * until it completes; onPause cancels and forgets every entry. onCreate prepares the validation
 * dialog, and subclasses call initialize, which prepares the child dialog and session and then
 * calls their setUpViews. BackgroundTask is an inner class, so each task reaches the fragment's
 * activity to show progress while it runs.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.appevent.AppEventBroadcaster;
import com.dmm.DMMBitcoin.R;
import app.dialog.MessageDialogFragment;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenRouter;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigation.TaskCallback;

public abstract class BaseFragment extends app.base.BaseFragment {

    /**
     * Set by initialize from ResourceFile.getInstance(), so it is null until initialize has run.
     */
    protected ResourceFile session;

    // -------------------------------------------------------------------------
    // private

    private BaseScreenDialog childDialog;

    private MessageDialogFragment validationErrorDialog;

    /**
     * Registered in onResume and unregistered in onPause. Only Login and Logout are forwarded, and every
     * other event type is ignored.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AppEventBroadcaster.getAppEventType(intent)) {
            case Login:
                onLogin();
                break;
            case Logout:
                onLogout();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Keys compare by identity (see BackgroundTask.equals), so separate tasks never collide, and
     * running the same task instance again replaces its earlier entry. A ConcurrentHashMap lets
     * cancelTasks iterate while completed tasks remove themselves without
     * ConcurrentModificationException.
     */
    private Map<BackgroundTask<?, ?>, CancelableTask<?, ?>> runningTasks = new ConcurrentHashMap<>(2);

    /**
     * Handed to buildRetryException so the retry exception can close the current screen later.
     */
    private final Runnable hideProgressRunnable = new Runnable() {

        @Override
        public void run() {
            hideProgress();
        }
    };

    /**
     * Uses ScreenContainerDialog and the fixed tag "childDialogFragment"; the result is stored in
     * childDialog by initialize and showChildFragment.
     */
    private BaseScreenDialog createChildDialog() {
        return DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "childDialogFragment");
    }

    /**
     * Cancels tasks and unsubscribes from session events, pairing with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        // タスクをキャンセル
        cancelTasks();
        // ユーザーセッションイベントの購読登録解除
        AppEventBroadcaster.unregisterReceiver(sessionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // ユーザーセッションイベントを購読登録
        AppEventBroadcaster.registerReceiver(sessionReceiver);

    }

    /**
     * childDialog and session are assigned before setUpViews so subclass view setup can already
     * use them.
     */
    protected void initialize() {
        childDialog = createChildDialog();
        session = ResourceFile.getInstance();
        setUpViews();
    }

    /**
     * タスクのキャンセル
     */
    protected void cancelTasks() {

        // Each cancel has its own try, so one failing task is logged and the remaining tasks are
        // still cancelled.
        for (Map.Entry<BackgroundTask<?, ?>, CancelableTask<?, ?>> entry : runningTasks.entrySet()) {
            try {
                CancelableTask<?, ?> task = entry.getValue();
                task.cancelTask();
            } catch (Throwable tr) {
                DebugLog.debugWithThrowable("ERROR", "error in canceling tasks", tr);
            }
        }
        // Clearing after the loop also drops entries whose completion callback has not yet removed
        // them.
        runningTasks.clear();
    }

    /**
     * Wraps e through AppUtils2 with message resource M0270 and hideProgressRunnable, and returns
     * the new exception instead of throwing it.
     */
    protected Exception buildRetryException(Exception e) {
        return AppUtils2.toInitialLoadingException(e, R.string.M0270,
                hideProgressRunnable);
    }

    protected void hideProgress() {
        // Closes whatever screen is current on the host found from this fragment.
        ScreenRouter.findHost(this).closeCurrent();
    }

    /**
     * 背景タスクを実行します
     *
     * @param <Params> 背景タスクの引数
     * @param <Result> 背景タスクの結果
     * @param task 背景タスク
     * @param args 背景タスクの引数
     */
    protected <Params, Result> void runTask(BackgroundTask<Params, Result> task, Params args) {
        // getActivity() is cast to ErrorListener; a value of any other type throws ClassCastException here.
        runTaskWithContext(task, args, (ErrorListener) getActivity());
    }

    /**
     * 背景タスクを実行します
     *
     * @param <Params> 背景タスクの引数
     * @param <Result> 背景タスクの結果
     * @param task 背景タスク
     * @param args 背景タスクの引数
     * @param errorListener エラーリスナー
     */
    protected <Params, Result> void runTaskWithContext(BackgroundTask<Params, Result> task, Params args,
            ErrorListener errorListener) {

        // Bridges CancelableTask callbacks to the BackgroundTask: the work runs through
        // doInBackground, errors reach onError and results reach onSuccess, each after the base
        // behaviour. The task is also passed as the TaskCallback, so its onStart and onFinish
        // drive the progress dialog.
        CancelableTask<Params, Result> execTask = new CancelableTask<Params, Result>(errorListener, task) {

            @Override
            protected Result runInBackground(Params[] params) {
                // execute is called with a single argument, so only params[0] is read.
                return task.doInBackground(params[0]);
            }

            @Override
            protected void notifyError(Exception error) {
                super.notifyError(error);
                task.onError(error);
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // Completion removes the task's entry, so runningTasks keeps only tasks still in
                // flight.
                runningTasks.remove(task);
            }

            @Override
            protected void onSuccess(Result result) {
                super.onSuccess(result);
                task.onSuccess(result);
            }

        };
        // The entry is stored before execute, so it already exists when any completion callback
        // removes it.
        runningTasks.put(task, execTask);
        execTask.execute(args);
    }

    /**
     * サブ画面を開きます
     *
     * @param clazz サブ画面のクラス
     * @param tagResId サブ画面のタイトルのリソースID
     */
    protected void openChildFragment(Class<? extends DialogHost> clazz, int tagResId) {
        // Opens the screen with no arguments.
        openChildFragmentWithTitle(clazz, tagResId, null);
    }

    /**
     * サブ画面を指定されたタイトル・引数で開きます
     *
     * @param clazz サブ画面のクラス
     * @param tagResId サブ画面のタイトルのリソースID
     * @param args 引数
     */
    protected void openChildFragmentWithTitle(Class<? extends DialogHost> clazz, int tagResId, Bundle args) {
        showChildFragment(clazz, getString(tagResId), args);
    }

    /**
     * サブ画面を指定された文字列をタイトル・引数で開きます
     *
     * @param clazz サブ画面のクラス
     * @param tag サブ画面のタイトルの文字列
     * @param args 引数
     */
    protected void showChildFragment(Class<? extends DialogHost> clazz, String tag, Bundle args) {
        // The child dialog is fetched again on every call rather than reusing the field, then
        // asked to start clazz with the given title and arguments.
        childDialog = createChildDialog();
        childDialog.startScreenWithTitleAndArgs(clazz, tag, args);
    }

    /**
     * validationErrorDialog is assigned in onCreate; calling this earlier throws NullPointerException.
     */
    protected void showValidationError(String text) {
        validationErrorDialog.showMessageText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so showValidationError works from onCreate onward; it is made
        // non-cancelable.
        validationErrorDialog = DialogFactory.getOrCreateByFragmentTag(this, MessageDialogFragment.class,
                "validationErrorDialog");
        validationErrorDialog.setCancelable(false);
    }

    // -------------------------------------------------------------------------
    // protected

    /**
     * 画面の表示項目を設定します
     */
    protected abstract void setUpViews();

    /**
     * ログイン時に呼び出されます
     */
    protected void onLogin() {
    }

    /**
     * ログアウト時に呼び出されます
     */
    protected void onLogout() {
    }

    /**
     * Viewの表示・非表示を変更します
     *
     * @param visibility 変更する状態
     * @param ids Viewのリソース
     */
    protected void setViewsVisibility(int visibility, int... ids) {
        // When getView() returns null nothing changes. Ids that find no view are skipped.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Identity-based equals and hashCode are final, so the runningTasks map cannot be broken by
     * subclasses redefining equality.
     */
    public abstract class BackgroundTask<Params, Result> implements TaskCallback {

        /**
         * Non-null only between onStart and onFinish.
         */
        private ProgressDialogController activeTask;

        protected BackgroundTask() {
        }

        /**
         * 背景処理。<br>
         * 非同期処理となります。
         */
        protected abstract Result doInBackground(Params args);

        /**
         * 背景タスクが実行完了したとき処理。<br>
         * UIスレッドで実行されます。
         */
        protected abstract void onSuccess(Result result);

        /**
         *
         * 処理が失敗したときの処理。<br>
         * UIスレッドで実行されます。
         *
         * @param error エラー
         */
        protected void onError(Exception error) {
            // do noting
        }

        @Override
        public void onFinish() {

            // Finishing and clearing lets the next onStart create a fresh progress controller.
            if (activeTask != null) {
                activeTask.onFinish();
                activeTask = null;
            }
        }

        @Override
        public void onStart() {
            // Creating a controller only when none exists keeps repeated onStart calls from
            // stacking progress dialogs.
            if (activeTask == null) {
                ProgressDialogController task = new ProgressDialogController(getActivity());
                activeTask = task;
                task.onStart();
            }
        }

        @Override
        public final boolean equals(Object o) {
            return (this == o);
        }

        @Override
        public final int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
