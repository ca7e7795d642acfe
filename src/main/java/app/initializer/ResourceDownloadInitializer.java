/*
 * Installs downloaded resource data when the version check has asked for it. If nothing is
 * installed yet, or the installed file compares lower than the latest, the latest file's SQL
 * resources are applied and its images extracted. The latest file's zip is deleted in either case.
 * The bitmap cache is dropped on every run, before the flag is read.
 */
package app.initializer;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import app.cache.BitmapCache;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.libs.initialize.TaskItem;
import app.listener.InitContext;

/**
 * 画像などのリソースファイルのダウンロード処理を行うタスクです。
 *
 */
public class ResourceDownloadInitializer extends TaskItem {

    /**
     * コンテキストです。
     */
    private Context context;

    /**
     * コンストラクタです。
     */
    public ResourceDownloadInitializer(Context context) {
        this.context = context;
    }

    @Override
    public void run(InitContext initContext) {
        BitmapCache.removeInstance();
        // The context must be the InitializerCooperationData that VersionCheckInitializer filled
        // in, so that task has to run first with the same object; any other type fails this cast.
        InitializerCooperationData cooperationData =
            (InitializerCooperationData) initContext;

        // バージョンチェックの結果よりダウンロードが必要なければ終了
        if (!cooperationData.isNeedResourceDownload()) {
            DebugLog.debug(ResourceDownloadInitializer.class.getSimpleName(), "skip download ResourceFile.");
            return;
        }

        ResourceFile installed = this.loadInstalledResourceFile();
        ResourceFile latest = this.loadLatestResourceFile();
        // 未インストールまたはインストール済みのものが古い場合のみ更新する
        if (installed == null || installed.compareTo(latest) < 0) {
            // Reached when compareTo is negative, meaning the installed file is older. An equal or
            // newer install skips straight to deleting the zip.
            latest.applySqlResources();
            // 画像を展開します。
            latest.extractImages(this.context);
            latest.discard();
        }
        // zipファイルを削除する。
        latest.getFile().delete();
    }

    @Override
    public int getVolume() {
        return R.string.updating;
    }

    @Override
    public int getProgressWeight() {
        return 4;
    }

    /**
     * リソースファイルを読み込みます。
     * 
     * @return リソースファイル
     */
    protected ResourceFile loadLatestResourceFile() {
        return ResourceFile.getLatest();
    }

    /**
     * ローカルのリソースファイルを読み込みます。
     * 
     * @return ローカルのリソースファイル
     */
    protected ResourceFile loadInstalledResourceFile() {
        return ResourceFile.getInstance();
    }
}
