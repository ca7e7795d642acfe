/*
 * Pairs an error code with a message template. getMessage fills the template's placeholder with
 * the code.
 */
package jp.co.alravel.macaron.ark.exceptions;

import jp.co.alravel.macaron.ark.utils.StringUtils;

public class ErrorEntry {
    String code;
    String message;

    public ErrorEntry(String code, String message){
        this.code = code;
        this.message = message;
    }

    /**
     * A null stored code never matches, even when the argument is also null.
     */
    public boolean matchesCode(String code){
        return this.code != null && this.code.equals(code);
    }

    public String getCode(){
        return code;
    }

    public String getMessage(){
       // コード項目に応じたメッセージに置換
       return StringUtils.replacePlaceholder(message, code);
    }
}
