/*
 * Business error for a failed automatic re-login, built from a message code or by wrapping another
 * business error.
 */
package jp.co.alravel.macaron.ark.exceptions;

/**
 * 自動再ログイン試行時例外
 *
 */
public class AutoReloginErrorException extends BusinessException {

    public AutoReloginErrorException(int messageCode) {
        super(messageCode);
    }

    /**
     * Keeps only the wrapped error's first code and its newline-joined message, with the original
     * kept as the cause.
     */
    public AutoReloginErrorException(BusinessException be) {
        super(be.getCode(), be.getMessage(), be);
    }

}
