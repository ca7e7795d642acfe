/*
 * Carries one or more code and message pairs as an unchecked business error. Single-error
 * constructors resolve the message from a resource code and store one ErrorEntry, while the list
 * constructors adopt the caller's list. Callers look entries up by code with getMessage(String) or
 * contains. getMessage() joins every entry's placeholder-filled message with newlines.
 */
package jp.co.alravel.macaron.ark.exceptions;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.utils.LogUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 業務例外
 *
 */
@Data
@EqualsAndHashCode
public class BusinessException extends RuntimeException {
    /**
     * Starts empty, and single-entry constructors append to it. The list constructors replace the
     * reference, so later changes to the caller's list show up here.
     */
    private List<ErrorEntry> errors = new ArrayList<>();

    public BusinessException(int messageCode) {
       this(null, StringUtils.getResourceString(messageCode));
    }

    public BusinessException(String code, int messageCode) {
       this(code, StringUtils.getResourceString(messageCode));
    }

    public BusinessException(String code, String message) {
       this(code, message, null);
    }

    /**
     * The code may be null, as it is with the int-only constructor, and such an entry never
     * matches a code lookup.
     */
    public BusinessException(String code, String message, Exception ex) {
        super(message, ex);
        errors.add(new ErrorEntry(code, message));
    }

    public BusinessException(List<ErrorEntry> errors) {
        this(errors, null);
    }

    /**
     * With an empty list, getMessage() and getCode() throw IndexOutOfBoundsException, since both
     * read index 0.
     */
    public BusinessException(List<ErrorEntry> errors, Exception ex) {
        super(ex);
        this.errors = errors;
    }

    /**
     * A null errorCode gives a null entry code; otherwise the constant's name, for example
     * MAINTENANCE_ERROR, becomes the code string.
     */
    public BusinessException(ErrorCode errorCode, int messageCode) {
        this(errorCode!= null ? errorCode.toString() : null, StringUtils.getResourceString(messageCode), null);
     }
    public BusinessException(ErrorCode errorCode, int messageCode, Exception ex) {
        this(errorCode!= null ? errorCode.toString() : null, StringUtils.getResourceString(messageCode), ex);
     }
    /**
     * コード判定して該当するメッセージ取得
     */
    public String getMessage(String code) {
        // Returns the stored message of the first matching entry without placeholder replacement,
        // unlike getMessage(); it returns null when nothing matches.
        for (ErrorEntry error : errors) {
            if (error.matchesCode(code)) {
                return error.message;
            }
        }
        return null;
    }

    /**
     * コード含む判定
     */
    public boolean contains(String code) {
        for (ErrorEntry error : errors) {
            if (error.matchesCode(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * コード取得（エラーが1件の場合のみ使用可能）
     */
    public String getCode() {
        // Only the first entry's code is returned, even when several entries exist.
        LogUtils.logIfEnabled(errors.size() == 1, "業務エラーが複数の場合はgetCodeを使用できません:" + errors.toString());
        return errors.get(0).getCode();
    }

    /**
     * メッセージを取得
     */
    @Override
    public String getMessage() {
        // Example: entries with messages A and B give "A\nB". Each part goes through
        // ErrorEntry.getMessage, so its placeholder is filled with that entry's own code.
        String message = errors.get(0).getMessage();
        for (int i = 1; i < errors.size(); i++) {
            message += "\n" + errors.get(i).getMessage();
        }
        return message;
    }

    /**
     * Codes taken by the ErrorCode constructors; toString() of the chosen constant becomes the
     * stored entry code.
     */
    public static enum ErrorCode {
        // アカウント整合性エラー
        ACCOUNT_INCONSISTENCY_ERROR,

        /** アプリバージョンエラー */
        APP_VERSION_ERROR,
        /** リソースバージョンエラー */
        RESOURCE_VERSION_ERROR,
        /** OSバージョンエラー */
        OS_VERSION_ERROR,
        /** 機種エラー */
        DEVICE_VERSION_ERROR,
        /** バージョンチェック文字列不正エラー */
        INVALID_VERSION_CHECK_STRING_ERROR,
        /** メンテナンス中 */
        MAINTENANCE_ERROR,
        /** セッションタイムアウトエラー */
        SESSION_TIMEOUT_ERROR,
        /** 再ログインエラー */
        RELOGIN,
        /** 未ログイン状態でのリクエストエラー */
        REQUEST_WITHOUT_SESSION_ERROR,
    }
}
