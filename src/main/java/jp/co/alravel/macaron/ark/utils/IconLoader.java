/*
 * Resolves icon bitmaps by name from three sources: the shared BitmapCache first, then the image
 * store held by ResourceFile, then bundled drawables. The public getters build a prefixed name
 * from a currency, symbol or pair and pass it to getIconBitmap. getIconBitmap tries the themed
 * name before the plain one at each stage. Any bitmap found is cached under the exact path used to
 * find it, so a later call is answered from the cache.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dmm.DMMBitcoin.R;

import java.util.Locale;

import app.cache.BitmapCache;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.st.utils.CurrencyText;

public class IconLoader {
    private static void cacheBitmap(final String key, final Bitmap bitmap) {
        // Null bitmaps are never cached, so a missing icon is searched for again on every call.
        if (bitmap == null) {
            return;
        }
        BitmapCache.getInstance().put(key, bitmap);
    }

    private static Bitmap loadBitmapFromResource(final Context context, final String imgPath) {
        final Bitmap image = BitmapFactory.decodeResource(context.getResources(),
                AppUtils2.getDrawableResId(context, imgPath));
        cacheBitmap(imgPath, image);
        return image;
    }

    public static Bitmap getCurrencyIcon(final Context context, final Currency currency) {
        if (currency == null) {
            return null;
        }
        return getIconBitmap(context, CurrencyText.withCurrencyIconPrefix(context, currency.code));
    }

    public static Bitmap getSymbolIcon(final Context context, final Symbol symbol) {
        if (symbol == null) {
            return null;
        }

        return getIconBitmap(context, CurrencyText.withCurrencyIconPrefix(context, symbol.getTradeCurrency().code));
    }

    public static Bitmap getCurrencyPairIcon(final Context context, final CurrencyPair pair) {
        if (pair == null) {
            return null;
        }
        // A pair code such as AAA/BBB becomes the pair prefix followed by aaa_bbb.
        return getIconBitmap(context, context.getString(R.string.currency_pair_icon_prefix) +
                pair.getCode().replace('/', '_').toLowerCase(Locale.ROOT));
    }

    private static Bitmap getCachedOrLoadBitmap(final Context context, final String imgPath) {
        Bitmap icon = getCachedBitmap(imgPath);
        if (icon == null) {
            icon = loadBitmapFromRepository(context, imgPath);
            cacheBitmap(imgPath, icon);
        }
        return icon;
    }

    private static Bitmap getCachedBitmap(String key) {
        return BitmapCache.getInstance().get(key);
    }

    /**
     * Returns null while no ResourceFile instance exists, so the lookup falls through to bundled
     * drawables.
     */
    private static Bitmap loadBitmapFromRepository(Context context, String imgPath) {
        final ResourceFile resourceFile = ResourceFile.getInstance();
        return resourceFile != null ? resourceFile.loadImage(context, imgPath) : null;
    }

    public static Bitmap getIconBitmap(final Context context, final String imgPath) {
        final String path = imgPath.toLowerCase(Locale.ROOT);
        // Themed name first, then the plain name; cache and repository before bundled drawables.
        String themePath = path + ThemeUtils.getImageUrl(context);
        Bitmap icon = getCachedOrLoadBitmap(context, themePath);
        if (icon == null) {
            icon = getCachedOrLoadBitmap(context, path);
        }
        if (icon == null) {
            icon = loadBitmapFromResource(context, themePath);
        }
        if (icon == null) {
            icon = loadBitmapFromResource(context, path);
        }
        return icon;
    }
}
