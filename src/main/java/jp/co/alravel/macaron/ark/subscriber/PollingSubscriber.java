/*
 * Polls a data source on a background schedule for the keys that have live listeners, and delivers
 * each result on the Android main thread. Subscribing records weak listener references per key in
 * store and starts a single-thread scheduled executor. If a poll ran less than half an interval
 * ago, it instead runs a one-off task for only the new keys. Each scheduled run stamps
 * lastPollingedTime, prunes dead references and hands the key set to the subclass's
 * executePollingTask, which calls publishData per key; exceptions reach publishFailedEvent.
 * Changes in connection state switch the period between the subclass interval and 3000 ms and
 * restart the schedule.
 */
package jp.co.alravel.macaron.ark.subscriber;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.TaskCanceledException;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;

import app.util.SafeRunnable;

abstract public class PollingSubscriber<Param, Model> implements Serializable {

  /**
   * publishData and publishFailedEvent call these from tasks posted to a main-looper Handler, so
   * listeners run on the main thread.
   */
  public interface Listener<Model> {
    void onReceived(Model model);
    void onError(Exception e);
    void onConnectionStateChanged(boolean connected, Exception e);
  }

  /**
   * publishData calls onReceivedForKey instead of onReceived when a listener implements this,
   * passing the key the model was fetched for.
   */
  public interface KeyedListener<Param, Model> extends Listener<Model> {
    void onReceivedForKey(Param param, Model model);
  }

  // 購読者を管理する Map
  Map<Param, List<WeakReference<Listener<Model>>>> store = new ConcurrentHashMap<>();

  /* モデル取得状態を管理 */
  private long lastPollingedTime = 0L;
  /**
   * Created lazily by scheduleTemporaryTask and shut down in stopPollingTask together with the
   * polling executor; being transient, it is null after deserialization.
   */
  private transient ExecutorService tempExecutor;
  /**
   * Non-null while polling runs: startPollingTask sets it only when null and stopPollingTask nulls
   * it, and isResumed reports this.
   */
  private transient ScheduledExecutorService pollingExecutor;
  /**
   * Transient, so readObject rebuilds it after deserialization.
   */
  private transient Handler handler = new Handler(Looper.getMainLooper());
  /**
   * While true, startPollingTask and scheduleTemporaryTask do nothing.
   */
  private boolean paused;

  /**
   * Chooses the period: true uses getConnectingStatePollingIntervalMilliSec, false uses 3000 ms;
   * changed only by publishChangeConnectionStateIfNeeded and resetState.
   */
  private boolean connected = true;

  /**
   * 購読処理
   * @param listener
   */
  synchronized public void subscribe(Param param, Listener<Model> listener) {
    subscribe(Arrays.asList(param), listener);
  }

  synchronized public void subscribe(List<Param> paramList, Listener<Model> listener) {
    // Returns early when the listener was already registered for every key, so a repeated
    // subscribe triggers no fetch.
    if (! addSubscriptions(paramList, listener)) {
      return;
    }

    if (pollingExecutor != null) {
      // 一時実行可能か判定
      // 最近リクエストを送っていれば一時実行とする（新規リクエストと連続してリクエストしないように）

      if (lastPollingedTime != 0 && System.currentTimeMillis() - lastPollingedTime <= getPollingIntervalMilliSec() / 2) {
        // Example: with a 1000 ms interval, a subscribe 400 ms after the last poll fetches only
        // paramList and leaves the schedule alone. At 600 ms the schedule is restarted instead,
        // which polls every key at once because the initial delay is 0. A lastPollingedTime of 0
        // means no poll since the last start.
        scheduleTemporaryTask(paramList);
        return;
      }
      stopPollingTask();
    }
    startPollingTask();
  }

  synchronized public void unsubscribe(Param param, Listener<Model> listener) {
    unsubscribe(Arrays.asList(param), listener);
  }

  synchronized public void unsubscribe(List<Param> paramList, Listener<Model> listener) {
    for (Param param : paramList) {
      List<WeakReference<Listener<Model>>> listenerRefs = store.get(param);
      if (listenerRefs == null) {
        continue;
      }

      // Matches are collected first and removed after the scan; cleared references are pruned
      // along with this listener's.
      List<WeakReference<Listener<Model>>> found = new ArrayList<>();
      for (WeakReference<Listener<Model>> ref : listenerRefs) {
        Listener<Model> l = ref.get();
        if (l == null || l == listener) {
          found.add(ref);
        }
      }
      for (WeakReference<Listener<Model>> f : found) {
        listenerRefs.remove(f);
      }

      // インスタンスを持たない場合不要なのでMapから削除
      if (listenerRefs.size() == 0) {
        store.remove(param);
      }
    }

    // 購読対象がなくなった場合には購読を停止
    if (store.keySet().size() == 0) {
      stopPollingTask();
    }
  }

  /**
   * Stops both executors and forgets every key and listener; a later subscribe starts polling
   * again.
   */
  public void unsubscribeAll() {
    stopPollingTask();
    store.clear();
  }

  public boolean isResumed() {
    return pollingExecutor != null;
  }

  public void resetState() {
    this.connected = true;
  }

  // 切断中は3秒間隔でポーリング
  private int getPollingIntervalMilliSec() {
    // Example: a subclass returning 5000 polls every 5000 ms while connected and every 3000 ms
    // after a failure sets connected to false.
    return connected ?
        getConnectingStatePollingIntervalMilliSec() :
        3000;
  }

  protected int getConnectingStatePollingIntervalMilliSec() {
    return 1 * 1000;
  }

  /**
   * scheduleAtFixedRate fixes the period when it starts, so an interval change takes effect only
   * through this stop and start.
   */
  public void restartPolling() {
    stopPollingTask();
    startPollingTask();
  }

  protected void startPollingTask() {
    // Does nothing when already running or paused, so repeated calls never create a second
    // executor.
    if (pollingExecutor == null && ! paused) {
      DebugLog.debug("subscribe", "Start Polling Task:" + getSubscriberName());
      pollingExecutor = Executors.newSingleThreadScheduledExecutor();
      pollingExecutor.scheduleAtFixedRate(new SafeRunnable() {
        @Override
        public void doRun() {
          DebugLog.debug("subscribe", "Do Polling Task:" + getSubscriberName());
          // Stamped before the fetch, so subscribe measures from when this run began.
          PollingSubscriber.this.lastPollingedTime = System.currentTimeMillis();
          // Pruning may empty store and call stopPollingTask from within this run.
          removeDeadReferences();
          // store.keySet() is a live view of the map, not a copy.
          runPollingTaskSafely(store.keySet());
        }
      }, 0, getPollingIntervalMilliSec(), TimeUnit.MILLISECONDS);
    }
  }

  protected void stopPollingTask() {
    DebugLog.debug("subscribe", "Stop Polling Task:" + getSubscriberName());
    if (pollingExecutor != null) {
      // shutdownNow interrupts a running poll; resetting lastPollingedTime to 0 makes the next
      // subscribe restart the schedule rather than run a temporary task.
      pollingExecutor.shutdownNow();
      pollingExecutor = null;
      this.lastPollingedTime = 0;
    }
    if (tempExecutor != null) {
      tempExecutor.shutdownNow();
      tempExecutor = null;
    }
  }

  public void setPaused(boolean paused) {
    boolean old = this.paused;
    this.paused = paused;
    // Acts only on transitions, so repeating the same value neither stops nor starts anything.
    if (! old && paused) {
      stopPollingTask();
    } else if (old && !paused) {
      startPollingTask();
    }
  }

  // 定期実行処理
  abstract protected void executePollingTask(Set<Param> paramSet);

  /**
   * 新しい購読があったときなどにスケジュールの実行時間とは関係なく
   * 一時的に実行したいタスク
   */
  private void scheduleTemporaryTask(final List<Param> paramList) {
    // While paused, the new subscription is recorded but not fetched until setPaused(false) starts
    // polling.
    if (this.paused) {
      return;
    }
    if (tempExecutor == null) {
      tempExecutor = Executors.newSingleThreadExecutor();
    }
    tempExecutor.execute(new SafeRunnable() {
      @Override
      public void doRun() {
        DebugLog.debug("subscribe", "Do Temporary Task:" + PollingSubscriber.this.getSubscriberName());
        // Copying into a HashSet fetches a key listed twice only once.
        PollingSubscriber.this.runPollingTaskSafely(new HashSet<>(paramList));
      }
    });
  }

  /**
   * Success and TaskCanceledException end silently, as does a BusinessException containing
   * REQUEST_WITHOUT_SESSION_ERROR. Any other exception is published to the listeners of every key
   * in paramSet.
   */
  private void runPollingTaskSafely(Set<Param> paramSet) {
    Exception e;
    try {
      executePollingTask(paramSet);
      return;
    } catch (TaskCanceledException e1) {
      return;
    } catch (BusinessException ex){
      e = ex;
      if (ex.contains(BusinessException.ErrorCode.REQUEST_WITHOUT_SESSION_ERROR.toString())) {
        return;
      }
    } catch (Exception e1) {
      e = e1;
    }
    publishFailedEvent(paramSet, e);
  }

  /**
   * Returns true if at least one key gained this listener. New keys get a CopyOnWriteArrayList, so
   * main-thread publish tasks can iterate while the list changes.
   */
  private boolean addSubscriptions(List<Param> paramList, Listener<Model> listener) {
    boolean added = false;
    for (Param param : paramList) {
      List<WeakReference<Listener<Model>>> listenerRefs = store.get(param);
      if (listenerRefs == null) {
        listenerRefs = new CopyOnWriteArrayList<>();
        store.put(param, listenerRefs);
      }
      if (! containsSubscriber(listenerRefs, listener)) {
        listenerRefs.add(new WeakReference<>(listener));
        added = true;
      }
    }

    return added;
  }

  private boolean containsSubscriber(List<WeakReference<Listener<Model>>> refs, Listener<Model> listener) {
    for(WeakReference<Listener<Model>> ref : refs) {
      Listener<Model> l = ref.get();
      // Listeners are compared by identity, not equals.
      if (l != null && l == listener) {
        return true;
      }
    }
    return false;
  }

  /**
   * Deduplicates by WeakReference object, and each key holds its own reference, so a listener
   * subscribed to two keys in paramSet appears twice.
   */
  private List<WeakReference<Listener<Model>>> getSubscribersFor(Set<Param> paramSet) {
    List<WeakReference<Listener<Model>>> listeners = new ArrayList<>();
    for (Param param : paramSet) {
      List<WeakReference<Listener<Model>>> listenerRefs = this.store.get(param);
      if (listenerRefs == null) {
        continue;
      }
      for (WeakReference<Listener<Model>> ref : listenerRefs) {
        if (! listeners.contains(ref)) {
          listeners.add(ref);
        }
      }
    }
    return listeners;
  }

  /**
   * 接続に変更があった場合は戻す。定期取得実行中である場合は定期取得を一時停止して、再開。
   * @param refs
   * @param connected
   */
  protected void publishChangeConnectionStateIfNeeded(final List<WeakReference<Listener<Model>>> refs, final boolean connected, final Exception e) {
    // Acts only on a change. It notifies the live listeners, stores the new state, and restarts a
    // running schedule so the period for the new state applies.
    if (this.connected != connected) {
      for (WeakReference<Listener<Model>> ref : refs) {
        if (ref.get() != null) {
          ref.get().onConnectionStateChanged(connected, e);
        }
      }

      this.connected = connected;
      if (pollingExecutor != null && ! pollingExecutor.isShutdown()) {
        stopPollingTask();
        startPollingTask();
      }
    }
  }

  protected void publishData(final Param key, final Model model) {
    // store is read when the posted task runs, so a key unsubscribed before then gets no delivery.
    handler.post(new SafeRunnable() {
      @Override
      public void doRun() {
        List<WeakReference<Listener<Model>>> listenerRefs = store.get(key);
        if (listenerRefs == null) {
          return;
        }

        // A successful fetch reports connected=true, which notifies this key's listeners only if
        // the subscriber was disconnected.
        publishChangeConnectionStateIfNeeded(listenerRefs, true, null);

        for (WeakReference<Listener<Model>> ref : listenerRefs) {
          Listener<Model> l = ref.get();
          if (l != null) {
            DebugLog.debug("PollingSubscriber", "fire onReceived to " + l.getClass().getName());
            if (l instanceof KeyedListener) {
              ((KeyedListener<Param, Model>) l).onReceivedForKey(key, model);
            } else {
              l.onReceived(model);
            }
          }
        }
      }
    });
  }

  protected void publishFailedEvent(final Set<Param> paramSet, final Exception e) {
    handler.post(new SafeRunnable() {
      @Override
      public void doRun() {
        List<WeakReference<Listener<Model>>> refs = getSubscribersFor(paramSet);
        // The state passed is true only when already disconnected and the error is a session
        // timeout. Otherwise it is false, so a failure while connected marks the subscriber
        // disconnected and moves polling to 3000 ms.
        publishChangeConnectionStateIfNeeded(refs, (! PollingSubscriber.this.connected && AppUtils2.isSessionTimeout(e)), e);

        for (WeakReference<Listener<Model>> ref : refs) {
          if (ref.get() != null) {
            ref.get().onError(e);
          }
        }
      }
    });
  }

  private String getSubscriberName() {
    return this.getClass().getSimpleName();
  }

  /**
   * Executors stay null after deserialization, so polling resumes only when startPollingTask is
   * called again.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * Runs on the polling thread at the start of each scheduled run, synchronized with subscribe and
   * unsubscribe.
   */
  private synchronized void removeDeadReferences() {
    Iterator<Map.Entry<Param, List<WeakReference<Listener<Model>>>>> storeIter = store.entrySet().iterator();
    while (storeIter.hasNext()) {
      Map.Entry<Param, List<WeakReference<Listener<Model>>>> entry = storeIter.next();
      List<WeakReference<Listener<Model>>> listenerRefs = entry.getValue();
      List<WeakReference<Listener<Model>>> found = new ArrayList<>();
      for (WeakReference<Listener<Model>> ref : listenerRefs) {
        if (ref.get() == null) {
          found.add(ref);
        }
      }
      for (WeakReference<Listener<Model>> f : found) {
        listenerRefs.remove(f);
      }

      if (listenerRefs.size() == 0) {
        // Removing through the entry-set iterator is supported by ConcurrentHashMap.
        storeIter.remove();
      }
    }

    if (this.store.keySet().size() == 0) {
      this.stopPollingTask();
    }
  }
}
