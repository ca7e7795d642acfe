/*
 * Pins an activity to whichever of portrait or landscape it shows when the locker is constructed,
 * then later restores the orientation it had requested before. lock and unlock also set and clear
 * the activity's ready flag. Construct the locker before calling lock, so that originalOrientation
 * holds the value unlock should restore, unless setOriginalOrientation replaces it.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.io.Serializable;

import app.home.tabs.BaseActivity;

/**
 * 端末の画面方向管理
 */
public class OrientationLocker implements Serializable {
    /** 元の端末の画面方向 */
    int originalOrientation;
    /** ロックする端末の画面方向 */
    int requestOrientation;

    public OrientationLocker(BaseActivity activity) {
        this.originalOrientation = activity.getRequestedOrientation();
        // The SENSOR variants still let the screen flip 180 degrees within the chosen axis.
        this.requestOrientation = (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    public void lock(BaseActivity activity) {
        activity.setRequestedOrientation(requestOrientation);
        activity.setReady(true);
    }

    public void setOriginalOrientation(int originalOrientation) {
        this.originalOrientation = originalOrientation;
    }

    public void unlock(BaseActivity activity) {
        activity.setRequestedOrientation(originalOrientation);
        activity.setReady(false);
    }

}
