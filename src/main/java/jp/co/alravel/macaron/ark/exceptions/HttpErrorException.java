/*
 * Unchecked error for HTTP failures that records an ErrorCode category and a status code next to a
 * message resolved from resources. getMessage fills the message's placeholder with the status code
 * each time it is read.
 */
package jp.co.alravel.macaron.ark.exceptions;

import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * HTTP通信エラー例外
 */
@Data
@EqualsAndHashCode
public class HttpErrorException extends RuntimeException {
    private Integer statusCode;
    private ErrorCode errorCode;

    /**
     * No status is given here, so statusCode is stored as 0, and the placeholder later receives
     * "0".
     */
    public HttpErrorException(ErrorCode errorCode, int messageCode, Throwable cause){
        this(errorCode, 0, messageCode, cause);
    }

    public HttpErrorException(ErrorCode errorCode, int statusCode, int messageCode){
        this(errorCode, statusCode, messageCode, null);
    }

    public HttpErrorException(ErrorCode errorCode, int statusCode, int messageCode, Throwable cause){
        super(StringUtils.getResourceString(messageCode), cause);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    @Override
    public String getMessage() {
       // Example: a statusCode of 503 puts the text 503 into the placeholder.
       return StringUtils.replacePlaceholder(super.getMessage(), String.valueOf(statusCode));
    }

    public static enum ErrorCode {
        /** タイムアウトエラー */
        HTTP_TIMEOUT_ERROR,
        /** ステータス異常エラー */
        HTTP_STATUS_ERROR
    }


}
