/*
 * HTTP requester that treats an HTML body in a successful reply as a maintenance page, raising a
 * maintenance business error instead of parsing the reply.
 */
package app.home.tabs;

import java.net.HttpURLConnection;

import app.network.HttpRequester;
import app.network.HttpResponse;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import resources.MessageKeys;

/**
 * 正常応答でHTMLが返された場合にメンテナンス中として扱うハンドラー
 */
public class MaintenanceResponseHandler extends HttpRequester {

    public MaintenanceResponseHandler() {
    }

    public MaintenanceResponseHandler(HttpRequester requester) {
        super(requester);
    }

    private void checkHtmlMaintenance(HttpResponse response) {
        String contentType = response.getContentType();
        if (contentType != null && contentType.contains("text/html")) {
            throw new BusinessException(BusinessException.ErrorCode.MAINTENANCE_ERROR, MessageKeys.MAINTENANCE_MESSAGE);
        }
    }

    @Override
    protected boolean shouldParseResponse(HttpURLConnection con, HttpResponse response) {
        int code = response.getResponseCode();
        // Only 200 and 304 are inspected. Example: a 200 reply with Content-Type text/html;
        // charset=UTF-8 throws, while error statuses and non-HTML replies go on to parsing.
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            checkHtmlMaintenance(response);
        }
        return true;
    }

}
