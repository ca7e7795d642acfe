package jp.co.alravel.macaron.ark.models;

import android.text.TextUtils;

import app.core.ServiceContainer;
import app.dao.LoginDao;

import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.enums.TotpType;

import lombok.Data;

/**
 * <pre>
 * ログイン実行を保持するモデルクラス です。
 *
 * [概要]
 * ログイン情報の保持を行います。
 * </pre>
 */
@Data
public class Login extends BaseModel {

    /** serialVersionUID */
    private static final long serialVersionUID = -2916307613962563946L;

    /** アカウント ID */
    private String accountId;

    /** 合意済の場合は true */
    private boolean isAgreed;

    /** 信頼済みアクセス状態の場合は true */
    boolean isTotpIdentified;

    /** TOTP認証のタイプ */
    private TotpType totpType;

    /** 異常時の注文制限 */
    private ExTradeOnlyType exTradeOnlyType;

    /**
     * デフォルトコンストラクタ です。
     */
    public Login() {
    }

    // ------------------------------ start implements/extends ------------------------------
    // ------------------------------ end implements/extends ------------------------------

    // ------------------------------ start Getter/Setter ------------------------------

    public boolean hasAccountId() {
        // TextUtils.isEmpty counts both null and "" as absent, so a freshly constructed Login,
        // whose accountId is still null, reports false here.
        return !TextUtils.isEmpty(accountId);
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
     * LoginDaoを返します。
     *
     * @return LoginDao
     */
    private static LoginDao loginService() {
        // The DAO is looked up from the ServiceContainer singleton on every call, not cached, so
        // whichever LoginDao the container holds at call time is used.
        return ServiceContainer.getInstance().getLoginDao();
    }

    // ------------------------------ end original private method ------------------------------

    // ------------------------------ start original protected/friendly method ------------------------------
    // ------------------------------ end original protected/friendly method ------------------------------

    // ------------------------------ start original static method ------------------------------

    /**
     * ログイン処理
     *
     * @param accountId 口座ID
     * @param password  パスワード
     * @return Login
     */
    public static Login login(final String accountId, final String password) {
        // The Login comes from the DAO unchanged. This method does no checking of its own on
        // accountId or password and adds no handling of failure.
        return loginService().login(accountId, password);
    }
    // ------------------------------ end original static method ------------------------------

    // ------------------------------ start original inner class/interface ------------------------------
    // ------------------------------ end original inner class/interface ------------------------------

}
