/*
 * Static helpers with no shared state that normalize OS versions, build orders, and read the
 * package version, app resources and display size. Only getVersionName relies on another member,
 * which picks the getPackageInfo overload by platform level.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * アプリ ユーティリティ
 */
public class AppUtils {

    public static String normalizeOsVersion(String osVersion) {
        Pattern pattern = Pattern.compile("(\\d+)(\\.(\\d+))?(\\.(\\d+))?");
        Matcher matcher = pattern.matcher(osVersion);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Illegal OSVersion. osVersion:" + osVersion);
        } else {
            // Groups 1, 3 and 5 hold the digits; groups 2 and 4 include the leading dot and are
            // skipped.
            String majorVersion = matcher.group(1);
            String minorVersion = matcher.group(3);
            minorVersion = minorVersion != null ? minorVersion : "0";
            String patchVersion = matcher.group(5);
            patchVersion = patchVersion != null ? patchVersion : "0";
            return majorVersion + "." + minorVersion + "." + patchVersion;
        }
    }

    public static Order createOrder(Symbol symbol, CompositeOrderType compositeOrderType, BigDecimal orderQ,
            BuySellType buySellType, ExecutionConditionType executionConditionType, BigDecimal orderRate,
            EffectivePeriodType effectivePeriodType, Date effectivePeriodDatetime) {

        Order order = new Order();
        order.setSymbol(symbol);
        order.setCompositeOrderType(compositeOrderType);
        // The close flag is derived from the composite type rather than passed in, so
        // compositeOrderType must be non-null.
        order.setCloseOrder(compositeOrderType.isCloseOrder());
        order.setOrderQuantity(orderQ);
        order.setBuySellType(buySellType);
        order.setExecutionConditionType(executionConditionType);
        order.setOrderRate(orderRate);
        order.setEffectivePeriodType(effectivePeriodType);
        order.setEffectivePeriodDatetime(effectivePeriodDatetime);

        return order;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo =
                    getPackageInfoCompat(context.getPackageManager(), context.getPackageName());
            return packageInfo.versionName;
        } catch (Exception e) {
            throw new IllegalStateException("error occurred");
        }
    }

    private static PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // Android 13 (TIRAMISU) and later use the PackageInfoFlags overload, and older levels use
        // the int overload. Both pass no flags, so no optional package data is requested.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
        } else {
            return packageManager.getPackageInfo(packageName, 0);
        }
    }

    /**
     * @return アプリケーションリソースを返します.
     */
    public static Resources getAppResources() {
        // Uses the context held by the ServiceContainer singleton, so callers need no context of
        // their own.
        return ServiceContainer.getInstance().getContext().getResources();
    }

    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        // From Android 11 (R) onward the size comes from the resources' DisplayMetrics; earlier
        // levels ask the default display through WindowManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            size.x = displayMetrics.widthPixels;
            size.y = displayMetrics.heightPixels;
        } else {
            WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size;
    }
}
