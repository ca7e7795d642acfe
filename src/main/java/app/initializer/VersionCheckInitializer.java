/*
 * Runs the stored version check and turns only a resource-version failure into a download request,
 * by setting the shared flag that ResourceDownloadInitializer reads. Any other BusinessException
 * is thrown again to the caller.
 */
package app.initializer;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.models.VersionFile;
import jp.co.alravel.macaron.ark.models.VersionModel;
import jp.co.alravel.macaron.libs.initialize.TaskItem;
import app.listener.InitContext;

/**
 * アプリのバージョンチェックを行います。
 *
 */
public class VersionCheckInitializer extends TaskItem {

    @Override
    public void run(InitContext initContext) {
        InitializerCooperationData cooperationData =
            (InitializerCooperationData) initContext;
        // findVersionFile returns a VersionFile, which is used here through its VersionModel type.
        VersionModel versionModel = this.findVersionFile();
        try {
            // チェックを行う。
            versionModel.check();
        } catch (BusinessException be) {
            // The code string is compared with the enum constant's toString, so only that exact
            // code leads to a download.
            if (be.getCode().equals(
                    BusinessException.ErrorCode.RESOURCE_VERSION_ERROR.toString())) {
                // リソースのバージョンが低いためダウンロードを行う
                cooperationData.setNeedResourceDownload(true);
            } else {
                throw be;
            }
        }
    }

    @Override
    public int getVolume() {
        return R.string.version_checking;
    }

    @Override
    public int getProgressWeight() {
        return 2;
    }

    /**
     * バージョンファイルを検索します。
     * 
     * @return バージョンファイルモデル
     */
    VersionFile findVersionFile() {
        return VersionFile.findOne();
    }

}
