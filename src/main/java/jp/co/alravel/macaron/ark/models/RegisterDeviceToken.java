/*
 * Registers a device token through a DAO taken from the ServiceContainer on each call.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.RegisterDeviceTokenDao;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * デバイストークン
 */
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class RegisterDeviceToken extends BaseModel {

    /**
     *
     * @return RegisterDeviceTokenDao
     */
    private static RegisterDeviceTokenDao registerDeviceTokenDao() {
        // The DAO comes from the container's getLimitCache accessor, whose result must be a
        // RegisterDeviceTokenDao.
        return ServiceContainer.getInstance().getLimitCache();
    }

    /**
     * デバイストークンを登録する。
     *
     * @param newToken 　新のデバイストークン
     * @param deviceToken 　現在のデバイストークン
     */
    public static RegisterDeviceToken save(String newToken, String deviceToken) {
        // Sends the new token first and the current token second, and returns whatever object the
        // DAO builds.
        return registerDeviceTokenDao().registerToken(newToken, deviceToken);
    }

}
