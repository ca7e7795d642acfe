package jp.co.alravel.macaron.ark.models;

import android.text.TextUtils;

import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.enums.TotpType;

import lombok.Data;

/**
 * <pre>
 * ログイン実行を保持するモデルクラス です。
 *
 * [概要]
 * ログイン処理する際のインスタンスを保持します。
 * ログイン処理が完了した時点でNullインスタンスに設定し直してください。(init)
 * </pre>
 */
@Data
public class LoginHandlerModel extends BaseModel {

    /** serialVersionUID */
    private static final long serialVersionUID = 8828547775914568259L;

    /** ログイン時に保持するID */
    private String loginId = "";

    /** ログイン状態のオブジェクト */
    private Login login;

    /** ２回目に行う認証用の状態オブジェクト */
    private LoginSecondAuth loginSecondAuth;

    /** ログイン完了後に処理を分けるフラグ */
    private boolean divideAfterLoginProcess;

    /**
     * デフォルトコンストラクタ です。
     */
    public LoginHandlerModel() {
    }

    // ------------------------------ start implements/extends ------------------------------
    // ------------------------------ end implements/extends ------------------------------

    // ------------------------------ start Getter/Setter ------------------------------

    /**
     * ログイン済のアカウントID を取得します。
     */
    public String getAccountId() {
        // With no login held this gives "" rather than null, so callers can use the result
        // directly. The TOTP type and ExTradeOnlyType getters below give null in the same case.
        return login != null ? login.getAccountId() : "";
    }

    /**
     * ログイン済のTOTPタイプ を取得します。
     */
    public TotpType getTotpType() {
        return login != null ? login.getTotpType() : null;
    }

    /**
     * ログイン済のExTradeOnlyType を取得します。
     */
    public ExTradeOnlyType getExTradeOnlyType() {
        return login != null ? login.getExTradeOnlyType() : null;
    }

    // ------------------------------ end Getter/Setter ------------------------------

    // ------------------------------ start override public method ------------------------------
    // ------------------------------ end override public method ------------------------------

    // ------------------------------ start override protected method ------------------------------
    // ------------------------------ end override protected method ------------------------------

    // ------------------------------ start original public method ------------------------------

    /**
     * 初期化します。
     */
    public void init() {
        // Only the per-attempt state is reset; divideAfterLoginProcess keeps its value. Afterwards
        // isTransactionRunning and both isNeed checks return false until new objects are set.
        loginId = "";
        login = null;
        loginSecondAuth = null;
    }

    /**
     * トランザクションを行っているか確認します。
     *
     * @return true:行っている / false:行っていない
     */
    public boolean isTransactionRunning() {
        // A login counts as in progress only while loginId is non-empty; null and "" both count as
        // not running.
        return !TextUtils.isEmpty(loginId);
    }

    /**
     * 同意が必要か確認します。
     *
     * @return true:必要 / false:不必要
     */
    public boolean isNeedDisclaimerAgreement() {
        // The second-auth result is checked first. If it exists and is not agreed, agreement is
        // needed whatever the first login says.
        if (loginSecondAuth != null && !loginSecondAuth.isAgreed()) {
            return true;
        }
        // If the second-auth result is agreed or absent, the first login still decides. With
        // neither object held, no agreement is required.
        return (login != null) && (!login.isAgreed());
    }

    /**
     * トークン認証が必要か確認します。
     *
     * @return true:必要 / false:不必要
     */
    public boolean isNeedSecondAuthentication() {
        // True exactly when the first login's isTotpIdentified flag is set. Without a login this
        // is always false.
        return (login != null) && (login.isTotpIdentified());
    }

    // ------------------------------ end original public method ------------------------------

    // ------------------------------ start original private method ------------------------------
    // ------------------------------ end original private method ------------------------------

    // ------------------------------ start original protected/friendly method ------------------------------
    // ------------------------------ end original protected/friendly method ------------------------------

    // ------------------------------ start original static method ------------------------------
    // ------------------------------ end original static method ------------------------------

    // ------------------------------ start original inner class/interface ------------------------------
    // ------------------------------ end original inner class/interface ------------------------------

}
