/*
 * Collects message string resource ids from the app's R class into named constants, one per
 * message. They cover session, HTTP, resource download and version errors, plus a few other texts.
 * The private constructor keeps the class from being instantiated.
 */
package resources;

import com.dmm.DMMBitcoin.R;

/**
 * Message resource ids. The entry names are the keys that message.json in the resource file
 * overrides (StringUtils.getResourceString).
 */
public final class MessageKeys {
    /**
     * Constant names copy their resource entry names, hence the mix of camelCase and upper case.
     * Renaming an R.string entry changes the key looked up in message.json; renaming only the
     * constant does not.
     */
    public static final int sessionError = R.string.sessionError;
    public static final int httpStatusError = R.string.httpStatusError;
    public static final int httpTimeoutError = R.string.httpTimeoutError;
    public static final int businessErrorDefault = R.string.businessErrorDefault;
    public static final int MAINTENANCE_MESSAGE = R.string.MAINTENANCE_MESSAGE;
    /**
     * The MSG_ entries are separate resources from the camelCase HTTP errors above, not aliases of
     * them.
     */
    public static final int MSG_HTTP_ERROR = R.string.MSG_HTTP_ERROR;
    public static final int MSG_HTTP_STATUS_ERROR = R.string.MSG_HTTP_STATUS_ERROR;
    public static final int MSG_HTTP_TIMEOUT = R.string.MSG_HTTP_TIMEOUT;
    public static final int resourceDownloadError = R.string.resourceDownloadError;
    public static final int resourceStatusError = R.string.resourceStatusError;
    public static final int resourceTimeoutError = R.string.resourceTimeoutError;
    public static final int accountInconsistencyMessage = R.string.accountInconsistencyMessage;
    public static final int appVersionErrorMessage = R.string.appVersionErrorMessage;
    public static final int deviceVersionErrorMessage = R.string.deviceVersionErrorMessage;
    public static final int osVersionErrorMessage = R.string.osVersionErrorMessage;
    public static final int resourceVersionErrorMessage = R.string.resourceVersionErrorMessage;
    public static final int nameWithTicker = R.string.nameWithTicker;
    public static final int IMPORTANCE_REQUIRED = R.string.IMPORTANCE_REQUIRED;
    public static final int BASIS_DATE_FROM_RANGE = R.string.BASIS_DATE_FROM_RANGE;
    public static final int errorFromDateAfterToDate = R.string.errorFromDateAfterToDate;

    private MessageKeys() {
    }
}
