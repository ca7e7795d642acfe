/*
 * Carries a response's status, creation time and account id on top of VersionModel. check() first
 * runs VersionModel's own check. It then compares the response's account id with the session's and
 * throws a BusinessException when both are present and differ. isStatusOk tells whether the status
 * is OK.
 */
package jp.co.alravel.macaron.ark.models;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import resources.MessageKeys;

@EqualsAndHashCode(callSuper = false)
@ToString
public class ResponseMetaData extends VersionModel {

    private static final long serialVersionUID = 7985161072810936588L;

    /**
     * A Context is required because VersionModel's constructor takes one.
     */
    public ResponseMetaData(Context context) {
        super(context);
    }

    /**
     * ステータス
     */
    @Getter
    @Setter
    private Status status;

    /**
     * レスポンス作成時刻
     */
    @Getter
    @Setter
    private Date responseCreatedTime;

    /**
     * アカウント識別ID
     */
    @Getter
    @Setter
    private String accountId;

    /**
     * ステータス.
     */
    public enum Status {
        /**
         * 正常終了
         */
        OK,

        /**
         * ビジネスエラー
         */
        NG,

        /**
         * バリデーションエラー
         */
        VALIDATION_ERROR,

        /**
         * システムエラー
         */
        SYSTEM_ERROR
    }

    /**
     * アカウント整合性チェック
     */
    private boolean isAccountMatching() {
        // TextUtils.isEmpty is true for null or "", so a missing id on either side counts as
        // matching and no exception follows.
        if (TextUtils.isEmpty(getAccountId()) || TextUtils.isEmpty(Session.getInstance().getAccountId())) {
            return true;
        }
        // Both ids are present here: "A1" and "A1" match, while "A1" against "B2" gives false and
        // makes check() throw.
        return Session.getInstance().getAccountId().equals(getAccountId());
    }

    @Override
    public void check() {
        // The parent check runs first, so its failure is raised before the account comparison is
        // tried.
        super.check();
        if (!isAccountMatching()) {
            throw new BusinessException(BusinessException.ErrorCode.ACCOUNT_INCONSISTENCY_ERROR,
                    MessageKeys.accountInconsistencyMessage);
        }
    }

    /**
     * A null status, as on a new instance, gives false just like NG or an error status.
     */
    public boolean isStatusOk() {
        return getStatus() == Status.OK;
    }

}
