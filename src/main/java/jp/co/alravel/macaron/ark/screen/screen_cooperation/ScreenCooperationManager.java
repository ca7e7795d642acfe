/*
 * Queues batches of screen/argument pairs and hands them to screens one entry at a time through
 * the manager returned by ArkApplication_.getInstance().getScreenCooperation(). A new batch
 * becomes current when the current one is empty; otherwise it waits in pendingSets in arrival
 * order. While the current batch has entries, dispatchNext sends a data-less local broadcast.
 * takeArgument then removes the head entry only if its screen matches, and advanceQueue re-runs
 * dispatchNext. Once the current batch is empty, dispatchNext promotes the next pending batch and
 * dispatches it. Registering a receiver also calls dispatchNext, so a receiver registered late is
 * still told about entries already queued.
 */
package jp.co.alravel.macaron.ark.screen.screen_cooperation;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import app.core.MainApplication;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.utils.DebugLog;

/**
 * スクリーン間の連携時、各Navigatorへの連携、任意のActivity間でのデータ受け渡しなどのために、 連携データをActivityから埋め込んで受け渡すためのブリッジ処理
 */
public class ScreenCooperationManager {

    /**
     * The batch being consumed. Its size is the in-progress test: enqueueSet treats size > 0 as
     * busy, and an empty set as idle.
     */
    private ScreenCooperationArgumentSet currentSet = new ScreenCooperationArgumentSet();

    /**
     * Batches that arrived while currentSet was non-empty, kept first-in first-out.
     */
    private final ArrayList<ScreenCooperationArgumentSet> pendingSets = new ArrayList<>();

    /**
     * The action must match the Intent action built in dispatchNext, or registered receivers will
     * never hear the broadcast.
     */
    private static final IntentFilter COOPERATION_FILTER = new IntentFilter("SCRCOOP");

    /**
     * 任意のViewController間でのデータ受け渡しのために、遷移先の {@link Screen} と紐付いた引数
     * を取り出します。
     *
     * キューに積まれたエントリを取り出します。 キューの先頭要素の画面が指定した画面 と一致しないといけません。 呼び出し時点でキューの先頭と不一致なら何もせずnull
     * を返します。
     *
     * @param screen 取り出し対象とする画面
     * @return 渡された引数。キューの先頭要素の画面と取り出し元の画面が違うときはnull
     */
    public static ScreenArgument takeArgument(Screen screen) {
        // Each static entry point forwards to the instance methods of the application's manager.
        return ArkApplication_.getInstance()
                .getScreenCooperation()
                .popArgument(screen);
    }

    private ScreenArgument popArgument(Screen screen) {

        // Empty batch: nothing to hand out, and the queue is left as it is.
        if (currentSet.size() == 0) {
            return null;
        }

        // 最初の１つのエントリを参照する
        ScreenCooperationArgumentSet.ArgumentEntry argEntry = currentSet.get(0);

        // 自分宛て？
        if (argEntry.screen == screen) {

            // これを返却するので1つ取り出す
            currentSet.remove(0);

            // The head was removed before logging, so the count shown is what remains. For
            // example, a batch of 3 logs "last 2 items".
            DebugLog.debug(
                    "ScreenCooperation",
                    "match! & return " + screen.name() + "'s Argument. last " + currentSet.size() + " items.");

            // The entry is removed before it is returned, so each entry is handed out at most
            // once.
            return argEntry.argument;

        } else {

            // キューは残っているのに、対象が違う
            DebugLog.debug(
                    "ScreenCooperation",
                    "no match... param.screen=" + screen.name() + " head.screen=" + argEntry.screen.name());
            // A non-matching head stays in place. For example, if the head is for screen A,
            // takeArgument(B) returns null and A's entry waits for takeArgument(A).
            return null;
        }
    }

    /**
     * 次ViewControllerのデータ受け渡し用の情報が存在するか返します
     *
     * @return true なら、連携エントリが存在する
     */
    public static boolean hasArguments() {
        return ArkApplication_.getInstance()
                .getScreenCooperation()
                .hasCurrentArguments();
    }

    private boolean hasCurrentArguments() {
        return currentSet.size() > 0;
    }

    /**
     * Broadcasts again while the current batch still has entries; once it is empty, moves on to
     * the next pending batch.
     */
    public static void advanceQueue() {
        ArkApplication_.getInstance()
                .getScreenCooperation()
                .dispatchNext();
    }

    /**
     * 連携エントリのセットを追加します。 連携中のセットがある場合は保留し、その後に実行します。
     *
     * @param batch 連携エントリのリスト
     */
    public static void enqueueArguments(ScreenCooperationArgumentSet batch) {
        ArkApplication_.getInstance()
                .getScreenCooperation()
                .enqueueSet(batch);
    }

    private void dispatchNext() {

        // Logs the count before branching, so a count of 0 marks the point where a pending batch
        // may be promoted.
        DebugLog.debug("ScreenCooperation", "argumentSet count=" + currentSet.size());

        // 連携エントリが残っていれば受信側へ通知する
        if (currentSet.size() > 0) {

            // The Intent carries no data; each receiver must pull its own entry with takeArgument.
            LocalBroadcastManager.getInstance(ArkApplication_.getInstance())
                    .sendBroadcast(new Intent("SCRCOOP"));

        } else {

            // 現在のセットを空にする
            ScreenCooperationArgumentSet newBatch = new ScreenCooperationArgumentSet();
            // Replacing the set with a fresh one also resets animation to true, so the finished
            // batch's flag does not carry over.
            currentSet = newBatch;

            // 保留中のセットがあれば次を実行
            if (pendingSets.size() > 0) {

                DebugLog.debug("ScreenCooperation", "perform next pending argumentSet!");
                // Promotes the oldest pending batch. The recursive call broadcasts if that batch
                // has entries; if it is empty, the call falls back into this branch and promotes
                // the next one. For example, pending [empty, X] ends with X current and broadcast.
                currentSet = pendingSets.remove(0);
                dispatchNext();
            }
        }
    }

    private void enqueueSet(ScreenCooperationArgumentSet set) {

        // すでに連携に使用するBATCHがある時点で、新しい連携BATCHは保留リストの後ろに回す
        if (currentSet.size() > 0) {
            // Held back until dispatchNext finds currentSet empty and promotes it.
            pendingSets.add(set);
            return;
        }

        // The caller's set object itself becomes current, so later takeArgument calls remove
        // entries from that same list.
        currentSet = set;
        // Broadcasts at once if the set has entries; an empty set only resets the manager to a
        // fresh idle set.
        dispatchNext();
    }

    /**
     * スクリーン連携の通知を受け取るレシーバを登録します。
     *
     * @param receiver スクリーン連携を受け取るレシーバ
     */
    public static void registerReceiver(BroadcastReceiver receiver) {
        MainApplication application = ArkApplication_.getInstance();
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(receiver, COOPERATION_FILTER);
        // Dispatches right after registration, so entries queued before this receiver existed
        // still trigger a broadcast it receives.
        application.getScreenCooperation()
                .dispatchNext();
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregisters from the same LocalBroadcastManager instance used for registration.
        LocalBroadcastManager.getInstance(ArkApplication_.getInstance())
                .unregisterReceiver(receiver);
    }
}
