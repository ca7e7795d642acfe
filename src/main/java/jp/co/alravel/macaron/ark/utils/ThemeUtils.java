/*
 * Carries the app theme in an Intent extra under "appTheme", builds theme-specific names from the
 * theme stored in Property, and picks the activity style from the app mode and theme.
 */
package jp.co.alravel.macaron.ark.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.models.Property;
import app.theme.ResourceUtils;

/**
 * テーマ ユーティリティ
 */
public class ThemeUtils {

    public static AppTheme getAppThemeFromIntent(Intent intent) {
        // Reads the same "appTheme" extra that createThemeIntent writes; it yields null when the
        // intent has no such extra.
        return (AppTheme) intent.getSerializableExtra("appTheme");
    }

    public static String getImageUrl(Context context) {
        return ResourceUtils.getEnumStringWithSuffix(context, Property.getAppTheme(), "image");
    }

    public static String getAppThemeName() {
        return Property.getAppTheme().name();
    }

    /**
     * テーマIntentの生成
     * @param appTheme アプリ用テーマ
     * @return インテント
     */
    public static Intent createThemeIntent(AppTheme appTheme) {
        Intent intent = new Intent();
        intent.putExtra("appTheme", appTheme);
        return intent;
    }

    /**
     * テーマ 適用
     * @param activity アクティビティ
     */
    public static void applyTheme(Activity activity) {
        try {
            // Four styles come from two choices, ST mode or not and BLACK or not, so any theme
            // other than BLACK gets the White style.
            if (Property.getAppMode() == AppMode.ST) {
                if (Property.getAppTheme() == AppTheme.BLACK) {
                    activity.setTheme(R.style.ST_AppTheme_Black);
                } else {
                    activity.setTheme(R.style.ST_AppTheme_White);
                }
            } else {
                if (Property.getAppTheme() == AppTheme.BLACK) {
                    activity.setTheme(R.style.AppTheme_Black);
                } else {
                    activity.setTheme(R.style.AppTheme_White);
                }
            }
        } catch (Exception e) {
            // If reading the mode or theme throws, the activity still receives the Default style.
            activity.setTheme(R.style.AppTheme_Default);
        }
    }
}
