/*
 * Holds a list of push actions and moves it to and from the DAO taken from the ServiceContainer
 * singleton. Each action pairs an action type with an on/off flag. The static get returns a whole
 * setting for one action type, and save writes each action in the list back one at a time. Only
 * pushActions takes part in equals and hashCode.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.PushNotificationSettingDao;

import java.io.Serializable;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.PushNotificationActionType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * プッシュ通知設定モデルクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = true)
public class PushNotificationSetting extends BaseModel {

    private static final long serialVersionUID = 7775375299910951541L;

    private static PushNotificationSettingDao getSettingRepository() {
        return ServiceContainer.getInstance().getPushNotificationSettingDao();
    }

    // フィールド定義

    @EqualsAndHashCode.Include
    private List<PushAction> pushActions;

    /**
     * プッシュアクション設定リストを取得する
     *
     * @param actionId 対象ID
     * @return プッシュ通知設定
     */
    public static PushNotificationSetting get(PushNotificationActionType actionId) {

        // Reads straight through to the DAO on every call, with no caching here, and passes back
        // whatever the DAO returns.
        return getSettingRepository().getPushAction(actionId);
    }

    // メソッド定義

    /** {@inheritDoc} */
    @Override
    public void save() {

        // A null list saves nothing and an empty list makes no DAO calls. Otherwise each
        // PushAction goes to updatePushAction in list order, one call per entry.
        if (this.pushActions != null) {
            PushNotificationSettingDao dao = getSettingRepository();
            this.pushActions.forEach(dao::updatePushAction);
        }
    }

    /**
     * 各プッシュ設定のデータ
     *
     */
    @Data
    public static final class PushAction implements Serializable, Cloneable {

        private PushNotificationActionType pushNotificationActionId;
        private boolean active;

        /** デフォルトコンストラクタ */
        public PushAction() {}

        /**
         * <PushAction> 初期化情報付コンストラクタ
         *
         * @param pushNotificationActionId アクションID
         * @param active アクティブ状態
         */
        public PushAction(
                PushNotificationActionType pushNotificationActionId, boolean active) {
            this.pushNotificationActionId = pushNotificationActionId;
            this.active = active;
        }
    }
}
