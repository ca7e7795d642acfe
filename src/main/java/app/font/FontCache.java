/*
 * Loads typefaces from the app's assets and caches them at two levels: per family for the file and
 * per family and style for the result. getTypeface first checks typefaceCache, keyed by (family,
 * style). On a miss, loadTypeface returns the family's base typeface, read from the asset folder
 * at most once per family, and applyStyle derives the styled variant. The AssetManager comes from
 * the callback's View context in the constructor. lookupKey is shared and overwritten on every
 * getTypeface call, so the class relies on calls not running concurrently.
 */
package app.font;

import androidx.core.util.Pair;

import com.airbnb.lottie.model.MutablePair;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    /**
     * The same lookupKey object is reused for every get; each cache entry is stored under its own
     * Pair, which MutablePair.equals matches.
     */
    private final MutablePair<String> lookupKey = new MutablePair<>();
    /**
     * Maps (family, style) to the finished styled typeface. A second call with the same pair
     * returns the same instance.
     */
    private final Map<Pair<String, String>, Typeface> typefaceCache = new HashMap<>();
    /**
     * Maps a family name to its unstyled base typeface, so two styles of one family read the font
     * file only once.
     */
    private final Map<String, Typeface> assetTypefaces = new HashMap<>();
    private final AssetManager assets;

    /**
     * Appended to every asset path. For example, family "Sans" is loaded from "fonts/Sans.ttf".
     */
    private String extension = ".ttf";

    /**
     * textDelegate is never read. If callback is not a View, assets stays null.
     */
    public FontCache(Drawable.Callback callback, com.airbnb.lottie.FontAssetDelegate textDelegate) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }

        assets = ((View) callback).getContext().getAssets();
    }

    private Typeface loadTypeface(String assetPath) {
        Typeface cachedTypeface = assetTypefaces.get(assetPath);
        if (cachedTypeface != null) {
            return cachedTypeface;
        }
        String path = "fonts/" + assetPath + extension;

        Typeface typeface = Typeface.createFromAsset(assets, path);
        // Cached under the family name alone, whatever style was asked for.
        assetTypefaces.put(assetPath, typeface);
        return typeface;
    }

    /**
     * Matching is case-sensitive substring search. "Bold Italic" gives BOLD_ITALIC, "SemiBold"
     * gives BOLD because it contains "Bold", and "bold" gives NORMAL.
     */
    private Typeface applyStyle(Typeface typeface, String style) {
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;
        if (isItalic && isBold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (isBold) {
            typefaceStyle = Typeface.BOLD;
        }

        // Returns the base instance unchanged when it already has the wanted style; otherwise
        // Typeface.create derives a new one.
        return typeface.getStyle() == typefaceStyle ? typeface : Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(String fontFamily, String style) {
        lookupKey.set(fontFamily, style);
        Typeface typeface = typefaceCache.get(lookupKey);
        if (typeface != null) return typeface;
        Typeface newTypeface = loadTypeface(fontFamily);
        newTypeface = applyStyle(newTypeface, style);
        // A fresh Pair is stored instead of lookupKey, because lookupKey is overwritten on the
        // next call and would change the key already held in the map.
        typefaceCache.put(new Pair<>(fontFamily, style), newTypeface);
        return newTypeface;
    }

    // The delegate is ignored.
    public void setDelegate(com.airbnb.lottie.FontAssetDelegate delegate) {
    }
}
