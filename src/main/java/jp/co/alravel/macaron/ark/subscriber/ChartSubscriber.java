/*
 * Polls chart bars for a list of chart parameters and keeps a cache for each list position. A diff
 * response is appended to that position's cache, and a full dataset replaces it. subscribe resets
 * the cache arrays and the first-time flag, executePollingTask fills them, and publishData hands
 * the whole cache array to listeners. The last bar time seen at each position is passed into the
 * next ChartData.create call for that position.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jp.co.alravel.macaron.ark.models.ChartData;

/**
 * チャートデータサービスのポーリング(定期チェック)サブスクライバ
 *
 */
public class ChartSubscriber
        extends PollingSubscriber<List<ChartSubscriberParam>, ChartData[]> {

    /**
     * cache and lastBarDatetime are indexed like the param list and sized by the last subscribe
     * call, or by the polled list when its size differs.
     */
    private ChartData[] cache;
    /**
     * Each entry is null until its position is first polled, and is handed back to
     * ChartData.create on the next poll.
     */
    private Date[] lastBarDatetime;
    /**
     * Set to true by every subscribe and cleared once any cached entry exists.
     */
    private boolean firstTime = true;
    private int pollingIntervalSec;

    /**
     * コンストラクタ
     */
    public ChartSubscriber(int pollingIntervalSec) {
        this.pollingIntervalSec = pollingIntervalSec;
    }

    /**
     * Scans only the first subs.size() entries, so cache must be at least that long.
     * executePollingTask reallocates it before calling here.
     */
    private boolean hasCache(List<ChartSubscriberParam> subscribers) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (cache[i] != null) {
                return true;
            }
        }
        return false;
    }

    // 定期処理
    @Override
    protected void executePollingTask(Set<List<ChartSubscriberParam>> subscribers) {

        // 現在購読中の件数が0の場合何もしない
        if (!subscribers.iterator().hasNext()) {
            return;
        }

        boolean firstTime = this.firstTime;
        // Only the first list the set's iterator yields is polled and published. Any other list in
        // the set is not read in this pass.
        List<ChartSubscriberParam> subs = subscribers.iterator().next();
        // Example: after subscribing three params, a polled list of two gets fresh arrays of
        // length two, which drops all cached data and last bar times.
        if (cache.length != subs.size()) {
            cache = new ChartData[subs.size()];
            lastBarDatetime = new Date[subs.size()];
            firstTime = true;
        }

        // キャッシュが有る場合、最初の呼び出しではないとみなす
        firstTime = this.hasCache(subs) ? false : firstTime;

        ChartData[] datas = new ChartData[subs.size()];

        // チャートデータ取得
        for (int i = 0; i < subs.size(); i++) {

            ChartSubscriberParam s = subs.get(i);
            // lastBarDatetime[i] is null right after a reset, so the first request for each
            // position carries no previous bar time.
            datas[i] = ChartData.create(s.symbol, s.barType, s.barCount, s.bidAskType, lastBarDatetime[i]);

            // 差分更新の場合はキャッシュに追加。差分更新でない場合はデータセットごと差し替え。
            if (datas[i].isDiffUpdate()) {

                // 以前のデータに更新情報を追加する
                cache[i].append(datas[i]);
            } else {

                // 全データが更新の場合は丸ごと更新します。
                cache[i] = datas[i];
            }
            lastBarDatetime[i] = datas[i].getLastBarDatetime();
        }

        // The flag is stored only after every position has been fetched. An exception inside the
        // loop leaves the previous value in place.
        this.firstTime = firstTime;

        // リスナーに通知を送る
        this.publishData(subs, this.cache);
    }

    @Override
    protected int getConnectingStatePollingIntervalMilliSec() {
        return this.pollingIntervalSec * 1000;
    }

    /**
     * ポーリング間隔(CONNECTING状態)を返します。
     *
     * @return int
     */
    public int getPollingIntervalSec() {
        return this.pollingIntervalSec;
    }

    /**
     * firstTimeフラグを返します。
     *
     * @return firstTimeフラグ
     */
    public boolean isFirstTime() {
        return this.firstTime;
    }

    /**
     * firstTimeフラグをセットします。
     *
     * @param flag firstTimeフラグ
     */
    public void setFirstTime(boolean flag) {
        // A true set here turns back to false on the next poll if any cache entry is non-null.
        this.firstTime = flag;
    }

    /**
     * ポーリング間隔を設定します。
     *
     * @param pollingIntervalSec ポーリング間隔
     */
    public void setPollingInterval(int pollingIntervalSec) {

        // 値が等しい場合は何もしない
        if (this.pollingIntervalSec == pollingIntervalSec) {
            return;
        }

        // restartPolling runs only when the value changes, so repeat calls with the same interval
        // restart nothing.
        this.pollingIntervalSec = pollingIntervalSec;
        this.restartPolling();
    }

    /**
     * データを購読します。
     *
     * @param param 引数
     * @param listener 実行結果を受け取るリスナ
     */
    public void subscribe(ChartSubscriberParam param, Listener<ChartData[]> listener) {
        subscribe(new ChartSubscriberParam[] { param }, listener);
    }

    /**
     * データを購読します。
     *
     * @param param 引数
     * @param listener 実行結果を受け取るリスナ
     */
    public void subscribe(ChartSubscriberParam[] param, Listener<ChartData[]> listener) {

        // Every subscribe reallocates both arrays and sets the flag, which discards cached data
        // from earlier subscriptions too.
        cache = new ChartData[param.length];
        lastBarDatetime = new Date[param.length];
        firstTime = true;
        super.subscribe(Arrays.asList(param), listener);
    }

    /**
     * データの購読を破棄します。
     *
     * @param param 引数
     * @param listener 実行結果を受け取るリスナ
     */
    public void unsubscribe(ChartSubscriberParam param, Listener<ChartData[]> listener) {
        // Under List.equals, this one-element list equals a key made from a single param,
        // comparing elements with Lombok's field equality.
        List<ChartSubscriberParam> p = new ArrayList<ChartSubscriberParam>();
        p.add(param);
        super.unsubscribe(p, listener);
    }
}
