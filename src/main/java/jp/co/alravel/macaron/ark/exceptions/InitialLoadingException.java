/*
 * Unchecked error for initial-load failures that carries a resource message plus a Runnable to run
 * once the error dialog is closed. Lombok generates the getter for that callback.
 */
package jp.co.alravel.macaron.ark.exceptions;

import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.Getter;

/**
 * 初期ロード例外
 */
@Getter
public class InitialLoadingException extends RuntimeException {
    //エラーメッセージダイアログを閉じた時のコールバック先
    private final Runnable onCloseErrorMessageDialog;

    /**
     * The callback is stored as given, so a null callback stays null.
     */
    public InitialLoadingException(int messageCode, Throwable cause, Runnable onCloseErrorMessageDialog){
        super(StringUtils.getResourceString(messageCode), cause);
        this.onCloseErrorMessageDialog = onCloseErrorMessageDialog;
    }
}
