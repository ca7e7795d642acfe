package app.initializer;

import app.listener.InitContext;
import lombok.Data;

/**
 * 各タスク間の連携情報を表します。
 *
 */
@Data
public class InitializerCooperationData implements InitContext {

    /**
     * リソースファイルのダウンロードが必要か否かを表します。
     * 
     */
    private boolean needResourceDownload;

}
