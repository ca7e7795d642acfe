/*
 * Looks up URLs by key, first in the map held by the ResourceFile singleton and otherwise in the
 * bundled asset res/url.json. That asset is read and parsed again on every fallback call.
 * getUrlForCurrentTheme derives a theme-specific key and goes through the same lookup.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.alravel.macaron.ark.models.ResourceFile;

/**
 * URL ユーティリティ
 */
public class UrlUtils {

    /**
     * Json文字列をMapに変換
     * @param jsonString Json文字列
     * @return 変換したマップ
     * @throws JSONException Jsonが不正
     */
    private static Map<String, String> parseJsonToMap(String jsonString) throws JSONException {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // Copies each top-level key with its value read through getString; nested objects are not
        // walked.
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = jsonObject.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * url取得
     * @param context アクティビティコンテキスト
     * @param key url取得用のkey
     * @return 対応するurl
     */
    public static String getUrl(Context context, String key) {
        ResourceFile resourceFile = ResourceFile.getInstance();
        if (resourceFile != null) {
            // リソースファイルから直接urlを取得可能
            Map<String, String> map = resourceFile.getUrlMap();
            // When the resource map exists, its result is returned even if the key is absent, so
            // the caller may get null and the asset is not consulted.
            if (map != null) {
                return map.get(key);
            }

        }

        // なければjsonからurlが存在するかを検索
        try {
            String jsonString = AppUtils2.readAssetText(context, "res/url.json");
            Map<String, String> map = UrlUtils.parseJsonToMap(jsonString);
            String url = map.get(key);
            // A missing key is raised as an exception so that it, like read and parse errors,
            // leaves through the catch below as IllegalArgumentException.
            if (url == null) {
                throw new NullPointerException("url not found");
            }
            return url;
        } catch (Exception e) {
            // jsonからも取得できないことは想定しない
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 現在のテーマに応じたURLを取得
     * @param context アクティビティコンテキスト
     * @param toBeAddedKey 追加するキー
     * @return URL
     */
    public static String getUrlForCurrentTheme(Context context, String toBeAddedKey) {
        // The key gets the theme's enum name as a suffix, so "help" with theme BLACK looks up
        // "help_BLACK".
        String key = toBeAddedKey + "_" + ThemeUtils.getAppThemeName();
        return getUrl(context, key);
    }

}
