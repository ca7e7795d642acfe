package jp.co.alravel.macaron.ark.models;

import android.text.TextUtils;

import app.core.ServiceContainer;
import app.dao.LoginSecondAuthDao;

import jp.co.alravel.macaron.ark.enums.TotpType;

import lombok.Data;

/**
 * <pre>
 * ログイン実行を保持するモデルクラス です。
 *
 * [概要]
 * ログイン後の情報の保持を行います。
 * </pre>
 */
@Data
public class LoginSecondAuth extends BaseModel {

    /** serialVersionUID */
    private static final long serialVersionUID = -8516844877119224130L;

    /** アカウント ID */
    private String accountId;

    /** 合意済の場合は true */
    private boolean isAgreed;

    /** 信頼済みアクセス状態の場合は true */
    boolean isTotpIdentified;

    /** TOTP認証のタイプ */
    private TotpType totpType;

    /** エラーが発生する場合のコード */
    private String errorCode;

    /** エラーが発生する場合のメッセージ */
    private String errorMessage;

    /**
     * デフォルトコンストラクタ です。
     */
    public LoginSecondAuth() {
    }

    // ------------------------------ start implements/extends ------------------------------
    // ------------------------------ end implements/extends ------------------------------

    // ------------------------------ start Getter/Setter ------------------------------

    /**
     * アカウントIDが存在するか判定します
     *
     * @return アカウントIDが存在する場合はtrue
     */
    public boolean hasAccountId() {
        // TextUtils.isEmpty treats null and "" alike, so an unset id and an empty id both give
        // false.
        return !TextUtils.isEmpty(accountId);
    }

    public boolean hasErrorCode() {
        // An empty error code counts the same as none, so a response with "" here is not treated
        // as an error by this check.
        return !TextUtils.isEmpty(errorCode);
    }

    public boolean hasErrorMessage() {
        // Checked on its own, independent of hasErrorCode. A code can be present without a
        // message, and the reverse.
        return !TextUtils.isEmpty(errorMessage);
    }
    // ------------------------------ end Getter/Setter ------------------------------

    // ------------------------------ start override public method ------------------------------
    // ------------------------------ end override public method ------------------------------

    // ------------------------------ start override protected method ------------------------------
    // ------------------------------ end override protected method ------------------------------

    // ------------------------------ start original public method ------------------------------
    // ------------------------------ end original public method ------------------------------

    // ------------------------------ start original private method ------------------------------

    /**
     * LoginSecondAuthDaoを取得します。
     *
     * @return LoginSecondAuthDao
     */
    private static LoginSecondAuthDao loginSecondAuthService() {
        // Looked up from the ServiceContainer singleton on each call, so the DAO the container
        // holds at that moment is used.
        return ServiceContainer.getInstance().getLoginSecondAuthDao();
    }

    // ------------------------------ end original private method ------------------------------

    // ------------------------------ start original protected/friendly method ------------------------------
    // ------------------------------ end original protected/friendly method ------------------------------

    // ------------------------------ start original static method ------------------------------
    public static LoginSecondAuth loginSecondAuth(String accountId, String otp) {
        // The account id and otp are handed straight to the DAO, and its result is returned
        // unchanged. Any validation or error reporting, such as errorCode, comes from there.
        return loginSecondAuthService().login(accountId, otp);
    }
    // ------------------------------ end original static method ------------------------------

    // ------------------------------ start original inner class/interface ------------------------------
    // ------------------------------ end original inner class/interface ------------------------------

}
