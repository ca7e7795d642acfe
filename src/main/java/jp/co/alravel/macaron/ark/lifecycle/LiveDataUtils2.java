/*
 * Static helpers that wire LiveData sources together. map and combine each return a new
 * DistinctLiveData fed by observeForever callbacks that pass a value, or the changed source
 * itself, through a ValueMapper, so repeated mapped results are dropped. observeAll attaches one
 * owner-bound observer to many sources, handing it the source rather than its value.
 * bindSavedValue restores a value from a SavedStateHandle and then writes every later change back
 * into it.
 */
package jp.co.alravel.macaron.ark.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;

import function.ValueMapper;

import java.util.List;

/**
 * LiveDataを使用するメソッド
 */
public class LiveDataUtils2 {

  private static <T> void saveValue(SavedStateHandle bundle, String key, T v) {
    bundle.set(key, v);
  }

  private static <T> void setMappedValue(
          DistinctLiveData<T> seed, ValueMapper<?, T> mapper, Object v) {
    // The unchecked cast lets a wildcard mapper take the raw value, so a mapper of the wrong input
    // type fails only when apply runs.
    seed.setValue(((ValueMapper<Object, T>) mapper).apply(v));
  }

  private static <T> void setMappedData(
          DistinctLiveData<T> seed, ValueMapper<LiveData, T> mapper, LiveData data, Object u) {
    // The changed value u is ignored; the mapper receives the source LiveData and reads whatever
    // it needs from it.
    seed.setValue(mapper.apply(data));
  }

  private static <T> void observeMapped(
          DistinctLiveData<T> seed, ValueMapper<LiveData, T> mapper, final LiveData data) {

    // observeForever has no lifecycle owner, so this callback runs on every change regardless of
    // any screen's state.
    data.observeForever(u -> setMappedData(seed, mapper, data, u));
  }

  private static <T> void notifyObserver(Observer<T> observer, T t, Object ignored) {
    observer.onChanged(t);
  }

  private static void observeWithOwner(
          LifecycleOwner owner, Observer<LiveData> observer, final LiveData data) {
    // The observer is handed the source LiveData, not its new value, so one observer can tell
    // which source changed.
    data.observe(owner, u -> notifyObserver(observer, data, u));
  }

  /**
   * @return LiveDataのデータが存在する場合、true.それ以外はfalse
   */
  public static boolean hasValue(LiveData<?> data) {
    // A null LiveData counts as having no value.
    return data != null && data.getValue() != null;
  }

  /**
   * @return LiveDataのデータが存在する場合、falseそれ以外はtrue.
   */
  public static boolean hasNoValue(LiveData<?> data) {
    return !hasValue(data);
  }

  /**
   * 新規LiveDataを作って、「mapper」を使って設定されたLiveDataを借りる
   * 「seed」に、このLiveDataのデータの変化を通知して、「mapper」を使って、データの変換をする<br>
   * @param <X>
   *          取得するLiveDataの形式
   * @param <Y>
   *          返すLiveDataの形式
   * @param seed
   *          変換したいLiveData
   * @param mapper
   *          seedの変化を受信する
   * @return 戻すLiveData
   */
  public static <X, Y> LiveData<Y> map(LiveData<X> seed, ValueMapper<X, Y> mapper) {

    // Because the result is distinct, a mapper such as x -> x % 2 fed 1 then 3 notifies only once.
    DistinctLiveData<Y> data = new DistinctLiveData<>();

    // observeForever delivers a value the seed already holds at once, so the result is filled
    // immediately.
    seed.observeForever(v -> setMappedValue(data, mapper, v));

    return data;
  }

  /**
   * 複数のLiveDataを一つにまとめ、それぞれのLiveDataから変更通知を受信して、
   * 「mapper」を使用して、その変更通知を一つのLiveDataに変換することで、一つの複数のものLiveDataを一つのLiveDataにマージ
   * @param <Y>
   *          変送するLiveDataの形式
   * @param datas
   *          LiveDataのリスト
   * @param mapper
   *          LiveDataの一つの変更通知を受信して、変換した一つのLiveDataに返す
   * @return 戻すLiveData
   */
  public static <Y> LiveData<Y> combine(
          List<LiveData> datas, ValueMapper<LiveData, Y> mapper) {
    DistinctLiveData<Y> data = new DistinctLiveData<>();
    // Each source gets its own forever observer; whichever changes, mapper is called with that
    // source.
    datas.stream().forEach(item -> observeMapped(data, mapper, item));
    return data;
  }

  /**
   * 複数のLiveDataに「observer」を追加する<br>
   * LiveDataの変化は「observer」の「onChanged」メソッド引数で一部情報を受信。<br>
   * ここの「onChanged」メソッドの引数はLiveDataのデータではなく、LiveDataである。
   * @param datas
   *          LiveDataのリスト
   * @param owner
   *          LiveData購読者
   * @param observer
   *          LiveDataの変化を受信して、観察する
   */
  public static void observeAll(
          List<LiveData> datas, LifecycleOwner owner, Observer<LiveData> observer) {
    datas.stream().forEach(data -> observeWithOwner(owner, observer, data));
  }

  /**
   * 自動的にLiveDataに定数を保存して、自動的に又保存する<br>
   * 初期化される時、データは「bundle」から自動的にLiveDataに送信<br>
   * @param key
   *          保存キー
   * @param seed
   *          保存したいLiveData
   * @param bundle
   *          「bundle」はSavedStateHandle
   */
  public static <T> void bindSavedValue(
          String key, MutableLiveData<T> seed, final SavedStateHandle bundle) {

    // Restoring first matters: observeForever delivers a held value at once, so observing first
    // would save the seed's current value under key and the restore would then read that instead
    // of the stored one.
    restoreValue(key, seed, bundle);
    seed.observeForever(v -> saveValue(bundle, key, v));
  }

  /**
   * 「bundle」に「key」のデータが存在する場合、そのデータをLiveDataに設定する
   * @param key
   *          保存キー
   * @param seed
   *          LiveData
   * @param bundle
   *          「bundle」はSavedStateHandle
   */
  public static <T> void restoreValue(
          final String key, MutableLiveData<T> seed, final SavedStateHandle bundle) {

    // A missing key leaves the seed untouched, while a key stored with null still sets null.
    if (bundle.contains(key)) {
      seed.setValue(bundle.get(key));
    }
  }

}
