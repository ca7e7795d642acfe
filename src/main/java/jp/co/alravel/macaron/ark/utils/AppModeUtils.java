/*
 * Stores the app mode as a Serializable extra in a new Intent and reads it back under the same
 * key; getAlternateAppMode flips the mode currently held by Property.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Intent;

import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Property;

/**
 * アプリモードのUtilsです
 */
public class AppModeUtils {

    /** 起動モードのExtra Key */
    private static final String EXTRA_KEY_MODE = "appMode";

    /**
     * Intentからアプリモードを取得します。
     *
     * @param intent 対象のIntent
     * @return アプリモード / 起動モード
     */
    public static AppMode getAppModeFromIntent(Intent intent) {
        // Returns null when the extra is absent; a value of any other type stored under this key
        // makes the cast throw ClassCastException.
        return (AppMode) intent.getSerializableExtra(EXTRA_KEY_MODE);
    }

    /**
     * 指定したアプリモードを、Intentに設定します。
     *
     * @param appMode アプリモード
     * @return アプリモードが設定されたIntnet
     */
    public static Intent putAppModeInIntent(AppMode appMode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_MODE, appMode);
        return intent;
    }

    /**
     * 現在のアプリモードをもとに、切り替えたモードを取得します。
     *
     * @return 切り替えたモード
     */
    public static AppMode getAlternateAppMode() {
        // Any mode other than EX, including null, maps to EX, so only EX turns into ST.
        if (Property.getAppMode() == AppMode.EX) {
            return AppMode.ST;
        }
        return AppMode.EX;
    }
}
