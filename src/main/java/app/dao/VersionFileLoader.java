/*
 * Downloads the version file over the market channel and turns it into a VersionFile holding the
 * minimum app version, the latest resource version, and the denied OS versions and device models.
 * load first fetches the raw JSON, then parses it. Transport failures surface as
 * HttpErrorException, and parse failures as RuntimeException wrapping JSONException.
 */
package app.dao;

import android.content.Context;

import java.net.SocketTimeoutException;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.models.VersionFile;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ServiceContainer;
import app.home.tabs.MaintenanceResponseHandler;
import app.net.handler.TextResponseHandler;
import app.network.HttpRequester;
import app.network.HttpResponse;
import resources.MessageKeys;

/**
 * バージョンファイル情報ローダー.<br />
 *
 */
public class VersionFileLoader {

    /** Context */
    private final Context context;

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    public VersionFileLoader(Context context) {
        // The context is handed to each VersionFile built by parseVersionFile.
        this.context = context;
    }

    /**
     * バージョンファイル情報を取得する.
     *
     */
    public VersionFile load() {
        // Fetching runs outside the try, so its HttpErrorException reaches the caller unwrapped;
        // only a JSONException from parsing is wrapped.
        String json = fetchVersionJson();
        try {
            return parseVersionFile(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * jsonを変換する.<br >
     *
     * @param json JSON文字列
     * @return バージョンファイル情報
     * @throws JSONException
     */
    private VersionFile parseVersionFile(String json) throws JSONException {
        // Every key is read with a get method, so a missing appVer, resVer, denyOsVers or
        // denyModels throws JSONException.
        JSONObject root = new JSONObject(json);
        VersionFile data = new VersionFile(context);
        // 最低アプリバージョンを設定
        data.setMinApplicationVersion(root.getString("appVer"));
        // 最新の画面リソース
        data.setLatestResourceVersion(root.getString("resVer"));
        // 利用を許可しないOSバージョン
        data.setDenyOsVersions(StringUtils.jsonArrayToStringArray(root.getJSONArray("denyOsVers")));
        // 利用を許可しない端末機種
        data.setDenyModels(StringUtils.jsonArrayToStringArray(root.getJSONArray("denyModels")));
        return data;
    }

    /**
     * バージョンファイルを取得する.<br >
     *
     * @return JSON文字列
     */
    private String fetchVersionJson() {
        try {
            ServiceContainer container = ServiceContainer.getInstance();

            ConnectionChannel cc = ConnectionChannel.MARKET;
            // The request is an envelope with the event name versionFile and an empty data object.
            JSONObject request = new JSONObject();
            request.put("event", "versionFile");
            request.put("data", new JSONObject());
            // The market-channel client is given to a MaintenanceResponseHandler, and a
            // TextResponseHandler is set so the content is read as text, which the String cast on
            // return relies on.
            HttpRequester requester = new MaintenanceResponseHandler(container.getClientFor(cc));
            TextResponseHandler handler = new TextResponseHandler();
            requester.setResponseParser(handler);
            HttpResponse response = requester.execute(request);

            // Any status other than 200, even another 2xx code, is raised as a status error
            // carrying that code.
            if (response.getResponseCode() != 200) {
                throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR, response.getResponseCode(), MessageKeys.MSG_HTTP_STATUS_ERROR);
            }

            return (String) response.getContent();
        } catch (SocketTimeoutException e) {
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_TIMEOUT_ERROR, MessageKeys.MSG_HTTP_TIMEOUT, e);
        } catch (BusinessException | HttpErrorException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an I/O error, becomes a generic HTTP error with the cause
            // attached.
            throw new HttpErrorException(HttpErrorException.ErrorCode.HTTP_STATUS_ERROR, MessageKeys.MSG_HTTP_ERROR, e);
        }
    }
}
