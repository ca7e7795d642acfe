/*
 * Stores the price-alert mail settings: a main, a sub and a mobile address, each with its own
 * enabled flag. Lombok generates the getters, and the setters are written out by hand. get()
 * returns the setting built by the DAO. save() sends this whole instance back through the DAO's
 * updateSetting, so every address and flag goes out together. The DAO is looked up from the
 * ServiceContainer on each call.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.RateAlertSettingDao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 値段警報設定管理
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class RateAlertSetting extends BaseModel {

    /**
     * 主なメールアドレスを取得する
     */
    @Getter
    private String mainMailAddress;

    /**
     * 副のメールアドレスを取得する。
     */
    @Getter
    private String subMailAddress;

    /**
     * 携帯メールを取得する。
     */
    @Getter
    private String mobileMailAddress;

    /**
     * 主なメールアドレス有効化フラグ
     */
    @Getter
    private boolean activeMainMailAddress;

    /**
     * 副のメールアドレス有効化フラグ
     */
    @Getter
    private boolean activeSubMailAddress;

    /**
     * 携帯メールアドレス有効化フラグ
     */
    @Getter
    private boolean activeMobileMailAddress;

    private static final long serialVersionUID = 163811194272147761L;

    /**
     * @return RateAlertSettingDao
     */
    private static RateAlertSettingDao rateAlertSettingDao() {
        // The DAO comes from the container's getCandleCache accessor each time, and that
        // accessor's return value must be a RateAlertSettingDao.
        return ServiceContainer.getInstance().getCandleCache();
    }

    /**
     * 値段警報設定管理を取得する。
     */
    public static RateAlertSetting get() {
        return rateAlertSettingDao().fetchSetting();
    }

    /**
     * 値段警報設定管理を変更する。
     */
    @Override
    public void save() {
        // The whole instance goes to updateSetting in one call, so callers set all addresses and
        // flags first and then call save once. Fields left unset travel as null or false.
        rateAlertSettingDao().updateSetting(this);
    }

    /**
     * 主なメールアドレスを
     *
     * @param mainMailAddress に設定する
     */
    public void setMainMailAddress(String mainMailAddress) {
        this.mainMailAddress = mainMailAddress;
    }

    /**
     * 副のメールアドレスを
     *
     * @param subMailAddress に設定する
     */
    public void setSubMailAddress(String subMailAddress) {
        this.subMailAddress = subMailAddress;
    }

    /**
     * 携帯メールアドレスを
     *
     * @param mobileMailAddress に設定する
     */
    public void setMobileMailAddress(String mobileMailAddress) {
        this.mobileMailAddress = mobileMailAddress;
    }

    /**
     * 主なメールアドレス有効化を
     *
     * @param activeMainMailAddress に設定する
     */
    public void setActiveMainMailAddress(boolean activeMainMailAddress) {
        // On a newly constructed instance the three enabled flags start as false until a setter or
        // the DAO sets them.
        this.activeMainMailAddress = activeMainMailAddress;
    }

    /**
     * 副のメールアドレス有効化を
     *
     * @param activeSubMailAddress に設定する
     */
    public void setActiveSubMailAddress(boolean activeSubMailAddress) {
        this.activeSubMailAddress = activeSubMailAddress;
    }

    /**
     * 携帯のメールアドレス有効化を
     *
     * @param activeMobileMailAddress に設定する
     */
    public void setActiveMobileMailAddress(boolean activeMobileMailAddress) {
        this.activeMobileMailAddress = activeMobileMailAddress;
    }
}
