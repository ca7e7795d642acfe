/*
 * One initialization step run by Initializer: execute stores the initializer, runs the step, then
 * credits its progress weight to the initializer's counter.
 */
package jp.co.alravel.macaron.libs.initialize;

import java.io.IOException;

import app.listener.InitContext;

public abstract class TaskItem {

    protected Initializer initializer;

    protected abstract void run(InitContext context) throws IOException;

    /**
     * If run throws, reportProgress is skipped, so a failed task adds nothing to progress.
     */
    public void execute(InitContext context, Initializer initializer) throws IOException {
        this.initializer = initializer;
        // メイン実行
        run(context);
        // 終了後に処理量を報告
        reportProgress();
    }

    protected void reportProgress() {
        initializer.addProgress(getProgressWeight());
    }

    /**
     * このタスクの処理量を戻します。
     *   */
    public abstract int getVolume();

    // 実行の重み付け。デフォルトは1
    public int getProgressWeight() {
        return 1;
    }
}
