/*
 * Runs numbered one-off migrations of stored settings, from the version after the one saved in
 * Property up to APP_VER, and saves the version after each step. Step 2 copies the login ID,
 * password, account ID and last login ID into the matching ...2 properties and then blanks the
 * originals.
 */
package app.initializer;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.libs.initialize.TaskItem;
import app.listener.InitContext;

/**
 * 仮想通貨処理に必要なデータを変更します。
 *
 */
public class CryptoInitializer extends TaskItem {

    /**
     * 仮想通貨処理で必要となるバージョンの最大値を示します。<br>
     * 何も変更点がなければ前回のバージョン値と同一になります。<br>
     * 次回の変更点があるごとにappVerを上げ、その分変更点を追記してください。
     */
    private static final int APP_VER = 2;

    /**
     * 処理を実行します。
     */
    @Override
    protected void run(InitContext initContext) {
        int currentVersion = Property.getCryptoVersion();

        // With a saved version of 0 the loop visits 1 (default branch, nothing done) and then 2.
        // With a saved version of 2 or more it does not run at all.
        for (int index = currentVersion + 1; index <= APP_VER; index++) {
            String tag = CryptoInitializer.class.getSimpleName();
            DebugLog.debug(tag, "process target " + index);

            switch (index) {
            case 2:
                // ログインID・パスワード・口座ID・前回ログインIDを退避してブランクにする
                migrateLoginCredentials();
                break;
            default:
                DebugLog.debug(tag, "    skip target " + index);
                break;
            }
            // The version is saved per step, so a run cut short after a step starts at the next
            // one.
            Property.setCryptoVersion(index);
            DebugLog.debug(tag, "finish target " + index + " update to current " + index);
        }
    }

    /**
     * ログイン基本情報を退避し、ブランクにローテートします。
     */
    private void migrateLoginCredentials() {
        Property.setLoginId2(Property.getLoginId());
        Property.setPassword2(Property.getPassword());
        Property.setAccountId2(Property.getAccountId());
        Property.setLastLoginId2(Property.getLastLoginId());
        Property.setLoginId("");
        Property.setPassword("");
        Property.setAccountId("");
        Property.setLastLoginId("");
    }

    @Override
    public int getVolume() {
        return 0;
    }
}
