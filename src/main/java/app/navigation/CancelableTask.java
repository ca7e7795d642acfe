/*
 * Runs work on an AsyncTask worker thread through the subclass's runInBackground and reports the
 * outcome to two optional listeners on the main thread. onPreExecute calls the task listener's
 * onStart. On a normal result, onPostExecute calls onFinish and then onSuccess, unless the task is
 * stopped. If runInBackground throws, the exception is caught and the cancelled flag is set, so
 * onPostExecute does nothing. A posted runnable then calls onFinish and passes the exception to
 * the error listener. cancelTask calls onFinish itself.
 */
package app.navigation;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.util.SafeRunnable;

/**
 * タスクのキャンセル、エラーをサポートするための基本となるタスクです。
 *
 */
public abstract class CancelableTask<Params, Result>
        extends AsyncTask<Params, Integer, Result> {

    /** メインスレッドのハンドラ */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /** キャンセルフラグ */
    protected boolean cancelled;

    /** エラーのリスナ */
    protected ErrorListener errorListener;

    /** タスクのリスナ */
    protected TaskCallback taskListener;

    /**
     * コンストラクタです。
     */
    public CancelableTask() {
        super();
    }

    /**
     * コンストラクタです。
     *
     * @param errorListener エラーリスナ
     */
    public CancelableTask(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * コンストラクタです。
     *
     * @param errorListener エラーリスナ
     * @param taskListener タスクリスナ
     */
    public CancelableTask(ErrorListener errorListener, TaskCallback taskListener) {
        this.errorListener = errorListener;
        this.taskListener = taskListener;
    }

    /**
     * タスクのキャンセルを行います。
     */
    public void cancelTask() {
        // Cancels the AsyncTask and also sets the own flag, so isStopped is true and onPostExecute
        // will not add a second onFinish.
        super.cancel(true);
        cancelled = true;

        if (taskListener != null) {
            taskListener.onFinish();
        }
    }

    /**
     * バックグラウンドで実行される処理
     * @param params パラメータ
     * @return 戻り値
     */
    protected abstract Result runInBackground(Params... params);

    /**
     * このタスクが既に停止しているかどうかを返します。
     *
     * @return 停止している場合は、 true
     */
    public boolean isStopped() {
        // True after AsyncTask cancellation, after cancelTask, or after a failure caught in
        // doInBackground.
        return isCancelled() || cancelled;
    }

    /**
     * エラー通知を行います。
     *
     * @param ex 例外
     */
    protected void notifyError(final Exception ex) {
        if (errorListener != null) {
            errorListener.onError(ex);
        }
    }

    @Override
    @Deprecated
    protected Result doInBackground(Params... params) {
        try {
            return runInBackground(params);
        } catch (final Exception ex) {
            // doInBackground runs on the worker thread, so the listeners are reached by posting to
            // mainHandler.
            mainHandler.post(new SafeRunnable() {
                @Override
                public void doRun() {
                    // 中断されている場合はなにもしない
                    if (isCancelled()) {
                        return;
                    }

                    notifyComplete();
                    notifyError(ex);
                }
            });
            // Set before returning null so that onPostExecute, which receives this null, returns
            // early and onSuccess never sees a failed run.
            cancelled = true;
            return null;
        }
    }

    /**
     * タスクリスナに完了通知を行います。
     */
    protected void notifyComplete() {
        if (taskListener != null) {
            taskListener.onFinish();
        }
    }

    /**
     * 中断されていない場合に呼び出されます。
     *
     * @param result 結果
     */
    protected void onSuccess(Result result) {
    }

    @Override
    @Deprecated
    protected void onPostExecute(Result result) {
        // 中断されている場合はなにもしない
        if (isStopped()) {
            return;
        }

        notifyComplete();
        onSuccess(result);
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) {
            taskListener.onStart();
        }
    }
}
