/*
 * Asks the DAO to generate a second-authentication code from the given IV.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.SecondAuthCodeDao;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 第2認証コード
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class SecondAuthCode extends BaseModel {

    /**
     *
     * @return SecondAuthCodeDao
     */
    private static SecondAuthCodeDao secondAuthCodeDao() {
        // The DAO comes from the container's getAccountState accessor, whose result must be a
        // SecondAuthCodeDao.
        return ServiceContainer.getInstance().getAccountState();
    }

    private static final long serialVersionUID = 6592855598697038352L;

    /**
     * 二次認証コードを生成する。
     *
     * @param iv 　IV
     */
    public static void generateAuthCode(String iv) {
        // The IV is passed as given and the method returns nothing, so callers get no code back
        // from it.
        secondAuthCodeDao().generateSecondAuthCode(iv);
    }
}
