/*
 * Loads a single banner in two network steps: a GET to the banner API, then a download of the
 * image path named in its JSON reply. loadBanner calls requestBanner, which runs the shared client
 * and hands the body to parseBanner, which fetches and decodes the image. Any failure in that
 * chain becomes a null return from loadBanner. The client is one field, set up once in the
 * constructor and pointed at a new URL on each request, so all loads on one instance share that
 * URL setting.
 */
package app.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import app.home.tabs.MaintenanceResponseHandler;
import app.http.GetRequestConfig;
import app.network.HttpResponse;
import app.net.handler.JsonResponseHandler;
import jp.co.alravel.macaron.ark.models.BannerInfo;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import net.jalvovia.body.NoBodyWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * バナー情報を取得するDao
 */

public class BannerInfoLoader {

  /**
   * Shared client, configured in the constructor; requestBanner replaces its URL on every call.
   */
  MaintenanceResponseHandler httpClient = new MaintenanceResponseHandler();

  /**
   * Sets the client up once for a GET with no request body and a JSON response parser, so each
   * request only needs a URL.
   */
  public BannerInfoLoader() {
    //HTTP GET
    GetRequestConfig requestConfig = new GetRequestConfig();
    NoBodyWriter bodyWriter = new NoBodyWriter();
    JsonResponseHandler responseHandler = new JsonResponseHandler();
    httpClient.setConnectionConfigurer(requestConfig);
    httpClient.setRequestConfigurer(bodyWriter);
    httpClient.setResponseParser(responseHandler);
    httpClient.setResponseParser(new JsonResponseHandler());
  }

  /**
   * APIからの結果をパースする。
   * @param result 通信結果
   * @param publicUrl 画像パスの前に付けるベースURL
   */
  private BannerInfo parseBanner(final String result, final String publicUrl) throws MalformedURLException, JSONException {
    // Malformed JSON throws JSONException here, which requestBanner logs and wraps.
    final JSONObject jsonObj = new JSONObject(result);

    // A reply without an "image" key means no banner, and null is returned before "link_url" is
    // read.
    if (!jsonObj.has("image")) {
      return null;
    }

    final BannerInfo bannerInfo = new BannerInfo();
    bannerInfo.setUrl(jsonObj.getString("link_url"));

    // 画像取得
    URL url = new URL(publicUrl + jsonObj.getString("image"));
    // The image URL is publicUrl and the image path joined by plain concatenation, so any
    // separator between them must already be in one of the two strings; the stream is closed by
    // try-with-resources.
    try (final InputStream is = url.openStream();) {
      // BitmapFactory returns null for data it cannot decode, so a banner can come back with a
      // null image.
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      bannerInfo.setImage(bitmap);
    }catch (IOException e) {
        e.printStackTrace();
        // A read failure drops the whole banner, not just its image.
        return null;
    }

    return bannerInfo;
  }

  /**
   * APIに対してリクエストを行う。実際のAPIリクエストのオーケストレーションを行う。
   * @return バナー情報
   */
  private BannerInfo requestBanner(final String apiUrl, final String publicUrl) throws Exception {
    try {
      //APIコール
      httpClient.setUrl(new URL(apiUrl));
      final HttpResponse httpResp = httpClient.execute(null);
      // Only status 200 counts as success; any other code is logged and turned into an exception.
      if (httpResp.getResponseCode().intValue() != 200) {
        DebugLog.debug("BannerInfoDao","通信エラー:" + httpResp.getResponseCode());
        throw new Exception();
      }
      return parseBanner(httpResp.getContent().toString(), publicUrl);
    } catch (Exception e) {
      DebugLog.debug("BannerInfoDao", "通信エラー:" + e.getMessage());
      // Wraps every failure in a plain Exception, which loadBanner then discards.
      throw new Exception(e);
    }
  }

  /**
   * バナー情報を取得して返却する。
   * @return バナー情報
   */
  public BannerInfo loadBanner(final String apiUrl, final String publicUrl) {
    try {
      // Callers get null both on error and when the reply has no image, with no way to tell the
      // two apart.
      return requestBanner(apiUrl, publicUrl);
    } catch (Exception e) {
      return null;
    }

  }
}
