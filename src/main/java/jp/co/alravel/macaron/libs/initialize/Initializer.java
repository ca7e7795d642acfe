/*
 * Runs a subclass-supplied list of TaskItem steps, in order, on one background thread and reports
 * start, per-task progress, completion and errors to listeners on the main thread. execute queues
 * initialize on the executor, and initialize moves state from NOT_INITIALIZE through INITIALIZING
 * to INITIALIZED, or back to NOT_INITIALIZE on interrupt or exception so a later execute can
 * retry. Each TaskItem adds its weight to the shared progress counter through addProgress when it
 * finishes. addListener catches up a late listener with the current progress, the completion, or
 * an error that found no listener when it happened.
 */
package jp.co.alravel.macaron.libs.initialize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.listener.ErrorAwareListener;
import app.listener.InitContext;
import app.util.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * アプリ起動時の初期化処理を行う抽象クラス.
 * 非同期に初期化タスクを実行し、途中の経過を通知する。
 */
public abstract class Initializer {

	/**
	 * NOT_INITIALIZE is both the start and the state a failed or cancelled run returns to; once
	 * INITIALIZED, every later initialize call returns early.
	 */
	enum State {
		NOT_INITIALIZE, INITIALIZING, INITIALIZED
	};

    /**
     * Task now running; addListener reads it to report that task's volume to a late listener, and
     * it is set to null after all tasks succeed.
     */
    protected TaskItem currentTask;
    protected Context context;
    // リスナの管理
    protected List<ErrorAwareListener> listeners = new ArrayList<>();
    // メインスレッドのハンドラ　UIに処理を通知する。
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    // 進捗管理
    protected AtomicInteger progress = new AtomicInteger(0);
    // 初期化処理
    protected List<TaskItem> tasks = new ArrayList<>();
    // 初期化状態
    protected State state = State.NOT_INITIALIZE;
    // 非同期処理実行
    protected ExecutorService executor;
    /**
     * Futures of every submitted run, appended under the lock on this list.
     */
    protected List<Future<?>> futures;

    /**
     * Error from a failed run that found no listener; handed to the next listener added and then
     * cleared, and reset to null when a new run starts.
     */
    protected Exception pendingError;

    /**
     * registerTasks is called from this constructor, so an override runs before the subclass's own
     * field initializers and constructor body.
     */
    public Initializer(Context context) {
        executor = Executors.newSingleThreadExecutor();
        futures = new ArrayList<>();
        this.context = context;
        // 初期化タスクを登録
        registerTasks(tasks);
    }

    private void changeState(State newState) {
        State oldState = state;
        state = newState;
        if (newState != oldState) {
            String.format("changeState. state:%s -> %s", oldState, newState);
        }
    }

    /**
     * Called once per run on the executor thread; the same InitContext goes to every task of that
     * run.
     */
    protected abstract InitContext createContext();

    /**
     * 各Initializerサブクラスで登録する。
     * @param tasks 登録先のリスト
     */
    protected abstract void registerTasks(List<TaskItem> tasks);

    /**
     * Synchronized on this object and runs only from NOT_INITIALIZE; a call while INITIALIZING or
     * INITIALIZED returns at once.
     */
    protected synchronized void initialize() {
        if (state != State.NOT_INITIALIZE) {
            String.format("Initialize Skip. current state:%s", state.name());
            return;
        }
        changeState(State.INITIALIZING);
        String.format("Initialize Start. mTaskVolume:%d", getTotalVolume());
        notifyStarted();
        // Progress restarts at zero on each attempt, so a retry does not count tasks that finished
        // in a failed run.
        progress.set(0);
        pendingError = null;

        // InitContextを生成
        InitContext context = createContext();

        try {
            for (TaskItem taskItem: tasks) {
                // Thread.interrupted clears the flag as it tests it; cancellation is checked only
                // between tasks and ends the run with no listener callback.
                if (Thread.interrupted()) {
                    // 途中キャンセル
                    throw new InterruptedException();
                }
                currentTask = taskItem;
                // Progress sent before a task is the weight finished so far; three tasks of
                // default weight 1 report 0, 1 and 2 against a total of 3, and the counter reaches
                // 3 after the last one.
                notifyProgress(progress.get(), taskItem.getVolume());
                String.format("TaskItem Start:%s", taskItem.getClass().getSimpleName());
                long startTime = System.currentTimeMillis();
                try {
                    taskItem.execute(context, this);
                } finally {
                    long elapsed = System.currentTimeMillis() - startTime;
                    String.format("TaskItem End:%s elapsed time:%d ms", taskItem.getClass().getSimpleName(), elapsed);
                }
            }
            // クリア
            currentTask = null;
            // 初期化済み
            changeState(State.INITIALIZED);
            notifyInitialized();

            // Wakes threads waiting on this Initializer's monitor, which this synchronized method
            // holds.
            notifyAll();
            String.format("Initialize End. mTaskVolume:%s",progress);
        } catch (InterruptedException e) {
            // キャンセルされた場合は再度実行可能になる
            changeState(State.NOT_INITIALIZE);
        } catch (Exception e) {
            // 初期化実行中に例外の場合は再度実行可能になる
            changeState(State.NOT_INITIALIZE);
            notifyError(e);
        }
    }

    /**
     * Each call queues another initialize on the single-thread executor, so runs never overlap; a
     * call after success only reaches the early return in initialize.
     */
    public void execute() {
        synchronized (futures) {
            String.format("execute. current state:%s", state);
            futures.add(executor.submit(new SafeRunnable() {
                @Override
                public void doRun() {
                    initialize();
                }
            }));
        }
    }

    /**
     * Called by TaskItem.reportProgress after each task's run.
     */
    void addProgress(int progressIncrement) {
        progress.addAndGet(progressIncrement);
    }

    /**
     * The listener check and the write to pendingError happen under the same lock addListener
     * takes, so an error is either posted to the listeners or saved for the next one added.
     */
    private void notifyError(final Exception e) {
        synchronized (listeners) {
        if (listeners.size() > 0) {
            mainHandler.post(new SafeRunnable() {
                @Override
                public void doRun() {
                    // Copied on the main thread so a listener may add listeners during its
                    // callback.
                    ArrayList<ErrorAwareListener> arrayList = new ArrayList<>(listeners);
                    for (ErrorAwareListener listener: arrayList) {
                        listener.onError(e);
                    }
                }
            });
        } else {
            // 通知先がないので後で
            pendingError = e;
        }
        }
    }

    // エラーを通知する。
    private void notifyErrorTo(final Exception e, final ErrorAwareListener listener) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                listener.onError(e);
            }
        });
    }

    /**
     * Completion is reported through onCode with the total weight of all tasks.
     */
    private void notifyInitialized() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                ArrayList<ErrorAwareListener> arrayList = new ArrayList<>(listeners);
                for (ErrorAwareListener listener: arrayList) {
                    listener.onCode(getTotalVolume());
                }
            }
        });
    }

    /**
     * Single-listener forms of the broadcasts, used by addListener to catch up one late listener
     * without repeating events to the others.
     */
    private void notifyInitializedTo(final ErrorAwareListener listener) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                listener.onCode(getTotalVolume());
            }
        });
    }

    private void notifyProgress(final int progress, final int taskVolume) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                ArrayList<ErrorAwareListener> arrayList = new ArrayList<>(listeners);
                for (ErrorAwareListener listener: arrayList) {
                    listener.onProgress(getTotalVolume(), progress, taskVolume);
                }
            }
        });
    }

    private void notifyProgressTo(final int progress, final int taskVolume, final ErrorAwareListener listener) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                listener.onProgress(getTotalVolume(), progress, taskVolume);
            }
        });
    }

    /**
     * Start is reported through onStatus with the total weight.
     */
    private void notifyStarted() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void doRun() {
                ArrayList<ErrorAwareListener> arrayList = new ArrayList<>(listeners);
                for (ErrorAwareListener listener: arrayList) {
                    listener.onStatus(getTotalVolume());
                }
            }
        });
    }

    public void addListener(ErrorAwareListener listener) {
        synchronized (listeners) {
        // 追加されてなければ追加
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener);
        }
        // 実行中の追加
        if (state == State.INITIALIZING && currentTask != null) {
            // currentTask is null before the first task is picked, so a listener added in that gap
            // gets no progress event here.
            notifyProgressTo(progress.get(), currentTask.getVolume(), listener);
        }
        // 実行済みの追加
        if (state == State.INITIALIZED) {
            notifyInitializedTo(listener);
        }
        // 前にエラーが出ていた場合は通知
        if (pendingError != null) {
            // The saved error reaches only this one listener and is then forgotten.
            notifyErrorTo(pendingError, listener);
            pendingError = null;
        }
        }
    }

    /**
     * Sums getProgressWeight, not getVolume, over every registered task; an empty task list gives
     * 0.
     */
    private int getTotalVolume() {
        int total = 0;
        for (TaskItem task: tasks) {
            total += task.getProgressWeight();
        }
        return total;
    }
}
