/*
 * Base for DAOs that post a JSON request of the form event plus data to a channel's HTTP client
 * and turn the JSON reply into a typed body. request or requestUnchecked wraps the parameters, and
 * requestCached lets concurrent callers with an equal key share one network call. executeHttp
 * performs the call and maps transport and HTTP failures to app exceptions, and handleResponse
 * checks the meta block before passing the body string to the subclass's parseResponse. Both maps
 * belong to the instance, so only threads using the same DAO object share replies.
 */
package app.dao;

import android.content.Context;

import java.io.InterruptedIOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ServiceContainer;
import app.network.HttpResponse;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.exceptions.TaskCanceledException;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResponseMetaData;
import jp.co.alravel.macaron.ark.models.ResponseMetaData.Status;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import resources.MessageKeys;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpBaseDao<Body> {

    @Data
    private static class CacheKey {
        private String url;
        private JSONObject params;
    }

    /**
     * Holds the reply for a key only while at least one caller for that key is inside
     * requestCached.
     */
    private final Map<CacheKey, JSONObject> responseCache = new ConcurrentHashMap<>();
    /**
     * Counts the callers inside requestCached for each key; each AtomicInteger is also the lock
     * that makes those callers run one at a time.
     */
    private final Map<CacheKey, AtomicInteger> inFlightCounts = new ConcurrentHashMap<>();

    protected abstract Body parseResponse(String data, String event, Date respDate) throws ParseException, JSONException;

    private void checkMetaData(ResponseMetaData metaData) {
        metaData.check();
    }

    /**
     * Only a 200 reply with a JSON content type is inspected. A non-OK meta status whose errors
     * include the noAuthentication key becomes a session timeout, other non-OK statuses are left
     * for handleResponse, and JSON errors here are ignored.
     */
    private void checkSessionTimeout(HttpResponse httpResponse) {
        if (httpResponse.getResponseCode() != 200) {
            return;
        }

        String contentType = httpResponse.getContentType();
        if (contentType != null && contentType.contains("application/json")) {
            try {
                JSONObject bodyJson = (JSONObject) httpResponse.getContent();

                Status status = Status.valueOf(bodyJson.optJSONObject("meta").getString("status"));
                if (status == Status.OK) {
                    return;
                }

                BusinessException businessException = buildBusinessException(bodyJson);
                if (businessException.contains("system_notification.noAuthentication")) {
                    DebugLog.debug("http", "throw SESSION_TIMEOUT_ERROR by system_notification.noAuthentication");
                    throw new BusinessException(BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR.toString(),
                            MessageKeys.sessionError);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 200 and 304 pass, 403 is reported as a session timeout, and any other code, such as 500,
     * becomes an HTTP status error carrying that code.
     */
    private void checkHttpStatus(HttpResponse httpResponse) {
        int responseCode = httpResponse.getResponseCode();

        if ((responseCode == 200) || (responseCode == 304)) {
            return;

        } else if (responseCode == 403) {
            throw new BusinessException(BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR.toString(),
                    MessageKeys.sessionError);

        } else {
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR, responseCode,
                    MessageKeys.httpStatusError);
        }
    }

    /**
     * Builds one ErrorEntry for each element of the body array; an empty array gives a single
     * entry with a null code and the default business text, so the exception never has an empty
     * list.
     */
    private BusinessException buildBusinessException(JSONObject httpResponse) throws JSONException {
        JSONArray bodyJson = httpResponse.getJSONArray("body");
        List<ErrorEntry> errors = new ArrayList<>();

        if (bodyJson.length() == 0) {
            errors.add(new ErrorEntry(null, StringUtils.getResourceString(MessageKeys.businessErrorDefault)));
        } else {
            for (int i = 0; i < bodyJson.length(); i++) {
                String errorCode = bodyJson.getJSONObject(i).getString("errorCode");
                String errorMessage = bodyJson.getJSONObject(i).getString("errorMessage");

                // For this code only, br tags in the message become newlines.
                if (errorCode.equals("SA-12836")) {
                    errorMessage = StringUtils.replaceBrTagsWithNewline(errorMessage);
                }

                errors.add(new ErrorEntry(errorCode, errorMessage));
            }
        }

        return new BusinessException(errors);
    }

    /**
     * status, timestamp, appVer, resVer, denyOsVers and denyModels are required and throw
     * JSONException when absent; secureKey is optional and becomes the account id when it is
     * present.
     */
    private ResponseMetaData parseMetaData(JSONObject respJson) throws ParseException, JSONException {
        JSONObject metaJson = respJson.getJSONObject("meta");
        ResponseMetaData meta = new ResponseMetaData(appContext());

        meta.setStatus(Status.valueOf(metaJson.getString("status")));
        meta.setResponseCreatedTime(ApiParsingUtils.parseDateTime(metaJson.getString("timestamp")));
        meta.setMinApplicationVersion(metaJson.getString("appVer"));
        meta.setLatestResourceVersion(metaJson.getString("resVer"));
        meta.setDenyOsVersions(StringUtils.jsonArrayToStringArray(metaJson.getJSONArray("denyOsVers")));
        meta.setDenyModels(StringUtils.jsonArrayToStringArray(metaJson.getJSONArray("denyModels")));

        if (metaJson.has("secureKey")) {
            String accountId = metaJson.getString("secureKey");
            meta.setAccountId(accountId);
        }

        return meta;
    }

    protected static ConnectionChannel currentChannel() {
        return Session.getInstance().isLogin() ? ConnectionChannel.TRADE : ConnectionChannel.MARKET;
    }

    protected static Context appContext() {
        return ServiceContainer.getInstance().getContext();
    }

    /**
     * The meta block is parsed and checked first, and a non-OK status is raised as a business
     * exception built from the body. Only an OK reply reaches parseResponse, with the meta
     * timestamp as its date.
     */
    private Body handleResponse(JSONObject responseJson, String event) throws ParseException, JSONException {
        ResponseMetaData metaData = parseMetaData(responseJson);

        checkMetaData(metaData);

        if (!metaData.isStatusOk()) {
            throw buildBusinessException(responseJson);
        }

        String body = responseJson.getString("body");

        return parseResponse(body, event, metaData.getResponseCreatedTime());
    }

    /**
     * Example: threads A and B send equal keys at once. A creates the counter and takes the
     * network role, B only increments it, and the count is 2. A holds the counter lock, stores the
     * reply and drops the count to 1. B then reads the stored reply and drops the count to 0,
     * which removes both entries.
     */
    private Body requestCached(ConnectionChannel channel, JSONObject req) {
        CacheKey key = new CacheKey();
        key.setUrl(channel.name());
        key.setParams(req);

        boolean cache;
        AtomicInteger cnt;
        // Lookup and creation of the counter happen under one lock, so exactly one caller per key
        // is chosen to do the call.
        synchronized (inFlightCounts) {
            cnt = inFlightCounts.get(key);
            if (cnt == null) {
                cnt = new AtomicInteger(0);
                inFlightCounts.put(key, cnt);
                cache = true;
            } else {
                cache = false;
            }
            cnt.incrementAndGet();
        }

        JSONObject responseJson;
        synchronized (cnt) {
            try {
                if (cache) {
                    responseJson = executeHttp(channel, req);
                    responseCache.put(key, responseJson);
                } else {
                    responseJson = responseCache.get(key);
                    // Reached when the caller that did the call failed, since nothing was stored
                    // for the callers waiting on it.
                    if (responseJson == null) {
                        throw new RuntimeException("request cache miss occurred.");
                    } else {
                        DebugLog.debug("http", "use-cache:" + key);
                    }
                }
            } finally {
                // The last caller out clears the counter and the stored reply, so a reply never
                // outlives the callers that shared it.
                if (cnt.decrementAndGet() == 0) {
                    synchronized (inFlightCounts) {
                        inFlightCounts.remove(key);
                    }
                    responseCache.remove(key);
                }
            }
        }

        // Parsing runs outside the lock, so each caller builds its own body object from the shared
        // JSON.
        try {
            String requestEvent = req.getString("event");
            return handleResponse(responseJson, requestEvent);
        } catch (JSONException | ParseException e) {
            DebugLog.debugWithThrowable("http", "exception on parsing", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Assumes the default cookie handler is a CookieManager, and copies its cookies into Property
     * after each response.
     */
    private void syncCookies() {
        CookieHandler ch = CookieHandler.getDefault();
        CookieManager cm = (CookieManager) ch;
        CookieStore cs = cm.getCookieStore();

        Property.setCookies(cs.getCookies());
    }

    private JSONObject executeHttp(ConnectionChannel channel, JSONObject req) {
        // Checked before any network work, so a cancelled task sends nothing.
        if (Thread.currentThread().isInterrupted()) {
            throw new TaskCanceledException("This thread was canceled.");
        }

        HttpResponse resp = null;
        try {
            Session session = Session.getInstance();

            // When logged in, the session account id is written into data as UUID, replacing any
            // value already there.
            if (session.isLogin()) {
                final JSONObject data = req.getJSONObject("data");
                if (data != null) {
                    data.put("UUID", session.getAccountId());
                }
            }

            if (ServiceContainer.getInstance().getConfig().debug) {
                // keep the password out of the log
                JSONObject loggedReq = new JSONObject(req.toString());
                JSONObject loggedData = loggedReq.optJSONObject("data");
                if (loggedData != null && loggedData.has("password")) {
                    loggedData.put("password", "***");
                }
                DebugLog.debug("http",
                        "event:" + req.getString("event") + " request-data:" + loggedReq.toString());
            }

            resp = ServiceContainer.getInstance().getClientFor(channel).execute(req);

            syncCookies();

            if (ServiceContainer.getInstance().getConfig().debug) {
                DebugLog.debug("http",
                        "responseCode:" + resp.getResponseCode() + " event:" + req.getString("event") + " response-data:"
                        + resp.getContent());
            }

            // The status is checked before the body; a 304 passes both checks and its content is
            // returned as it is.
            checkHttpStatus(resp);
            checkSessionTimeout(resp);

            return (JSONObject) resp.getContent();

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it is caught
            // first to be reported as a timeout rather than a cancellation.
            DebugLog
                    .debugWithThrowable("http", e.getClass().getSimpleName() + " occured! httpResponse='" + resp + "'", e);
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_TIMEOUT_ERROR, MessageKeys.httpTimeoutError, e);

        } catch (InterruptedIOException e) {
            DebugLog
                    .debugWithThrowable("http", e.getClass().getSimpleName() + " occured! httpResponse='" + resp + "'", e);
            throw new TaskCanceledException(e);

        } catch (BusinessException | HttpErrorException e) {

            // App exceptions are rethrown unchanged so that the generic handler below does not
            // wrap them.
            throw e;

        } catch (Exception e) {
            DebugLog
                    .debugWithThrowable("http", e.getClass().getSimpleName() + " occured! httpResponse='" + resp + "'", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Only TRADE requests without a login are rejected, and they are rejected before anything is
     * sent.
     */
    protected Body request(ConnectionChannel channel, String event, JSONObject dataParams) {
        if (!Session.getInstance().isLogin() && channel == ConnectionChannel.TRADE) {
            throw new BusinessException(BusinessException.ErrorCode.REQUEST_WITHOUT_SESSION_ERROR,
                    MessageKeys.sessionError);
        }

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("event", event);
            requestJson.put("data", dataParams);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return requestCached(channel, requestJson);
    }

    /**
     * Like request but without the login check.
     */
    protected Body requestUnchecked(ConnectionChannel channel, String event, JSONObject dataParams) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("event", event);
            requestJson.put("data", dataParams);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return requestCached(channel, requestJson);
    }
}
