package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.MailEventSettingDao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * <pre>
 * メールイベント設定 を保持するモデルクラス です。
 *
 * [概要]
 * メールイベント設定を保持します。
 * </pre>
 */
@Data
public class MailEventSetting extends BaseModel {

    /** serialVersionUID */
    private static final long serialVersionUID = -8188412921419039153L;

    /** 主メールアドレスID */
    public static final String MAIL_ADDRESS_ID_MAIN = "0";

    /** 副メールアドレスID */
    public static final String MAIL_ADDRESS_ID_SUB = "1";

    /** モバメールアドレスID */
    public static final String MAIL_ADDRESS_ID_MOBILE = "2";

    /** 主メールアドレス */
    private String mainMailAddress;

    /** 副メールアドレス */
    private String subMailAddress;

    /** モバメールアドレス */
    private String mobileMailAddress;

    /** イベント情報 */
    private Map<String, Map<String, MailEventSetting.MailEvent>> mailEvent;

    /** イベント情報の表示用リスト */
    public List<MailEvent> mailEventDisplayList;

    /**
     * メールイベント
     */
    @Data
    public static final class MailEvent implements Serializable {

        /** serialVersionUID */
        private static final long serialVersionUID = -919578422048365974L;

        /** 通知イベントID */
        public String mailActionId;

        /** 有効／無効（true：有効 ／ false：無効） */
        private boolean active;

        /** 通知可能なメールアドレスID */
        private String mailAddressId;

        /** 通知イベント名 */
        public String mailActionName;

        /** 主メールアドレスに対する必須／任意（true：必須 ／ false：任意） */
        private boolean isMandatoryForPrimary;

    }

    /**
     * デフォルトコンストラクタ です。
     */
    public MailEventSetting() {
    }

    // ------------------------------ start implements/extends ------------------------------
    // ------------------------------ end implements/extends ------------------------------

    // ------------------------------ start Getter/Setter ------------------------------
    // ------------------------------ end Getter/Setter ------------------------------

    // ------------------------------ start override public method ------------------------------
    // ------------------------------ end override public method ------------------------------

    // ------------------------------ start override protected method ------------------------------
    // ------------------------------ end override protected method ------------------------------

    // ------------------------------ start original public method ------------------------------

    /**
     * 設定内容を保存します。
     *
     * @param password パスワード
     */
    public void save(String password) {
        // This instance itself is passed, so every field as it stands at call time is available to
        // the DAO: the three addresses, the mailEvent map and mailEventDisplayList. Edits must be
        // made before calling save. The password is supplied per call and is never kept in the
        // model.
        mailEventSettingService().updateMailEventSetting(this, password);
    }

    // ------------------------------ end original public method ------------------------------

    // ------------------------------ start original private method ------------------------------

    /**
     * MailEventSettingDaoを返します。
     *
     * @return MailEventSettingDao
     */
    private static MailEventSettingDao mailEventSettingService() {
        // Resolved from the ServiceContainer singleton on every call rather than held in a field.
        // That keeps the model free of a DAO reference while it is serialized.
        return ServiceContainer.getInstance().getMailEventSettingDao();
    }

    // ------------------------------ end original private method ------------------------------

    // ------------------------------ start original protected/friendly method ------------------------------
    // ------------------------------ end original protected/friendly method ------------------------------

    // ------------------------------ start original static method ------------------------------

    /**
     * メールイベント設定 を取得します。
     */
    public static MailEventSetting get() {
        // Instances read from storage come from the DAO, not from the public constructor. A
        // MailEventSetting built with new has all fields null until they are set.
        return mailEventSettingService().fetchMailEventSetting();
    }
    // ------------------------------ end original static method ------------------------------

    // ------------------------------ start original inner class/interface ------------------------------
    // ------------------------------ end original inner class/interface ------------------------------

}
