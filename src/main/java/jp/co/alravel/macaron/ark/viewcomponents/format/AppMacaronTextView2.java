/*
 * Configures uniform auto-sizing on an AppCompat text view through one method,
 * applyAutoSizeConfig, which the constructor, setFontFit and both setTextSize overrides all call.
 * When auto-size is turned on for a single line, the view height is pinned to one measured line,
 * and the minimum, maximum and step sizes go to the library in pixels. When it is turned off,
 * auto-size falls back to none. Max lines are set on every call, and the setTextSize overrides
 * keep whatever on/off state is current.
 */
package jp.co.alravel.macaron.ark.viewcomponents.format;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.dmm.DMMBitcoin.R;


/**
 * Android標準のAuto-sizeTextViewに依存したviewComponentです。<br/>
 */
public class AppMacaronTextView2 extends AppCompatTextView {

    public AppMacaronTextView2(Context context, AttributeSet attrs) {
        // Delegates with the platform's default text view style attribute, so themed text styles
        // still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AppMacaronTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Auto-size is off here unless the AutoFitText attribute turns it on; a subclass that
        // overrides initAttributes receives this call before its own constructor body runs.
        this.initAttributes(context, attrs, false);
    }

    private boolean isRtl() {
        // Uniform の自動サイズ調整が有効なら true
        return TextViewCompat.getAutoSizeTextType(this) == 1;
    }

    /**
     * Measures one line of text by laying out the single character "0" at width 1 with the view's
     * current paint, so the result follows the current text size and font.
     */
    private int getSingleLineHeight() {
        return StaticLayout.Builder.obtain("0", 0, 1, this.getPaint(), 1)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build().getHeight();
    }

    protected void initAttributes(Context context, AttributeSet attrs, boolean defaultFontFit) {
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.AutoFitText);
        // Index 0 of AutoFitText is the on/off flag; the caller's defaultFontFit is used when the
        // attribute is absent.
        boolean enabled = typedArr.getBoolean(0, defaultFontFit);
        // getDimension returns pixels, and the fallback dimen is also in pixels.
        float minSize = typedArr.getDimension(1,
                context.getResources().getDimensionPixelSize(R.dimen.auto_text_size_default_min));
        typedArr.recycle();
        // The cast truncates, e.g. 12.6 px becomes 12; max lines, max size and step stay null, so
        // one line, the current text size and the default step dimen apply.
        this.applyAutoSizeConfig(enabled, null, (int) minSize, null, null);
    }

    public void setFontFit(boolean textFontFit) {
        // Only on/off is chosen; the minimum falls back to the default dimen, not to any minimum
        // read from attributes, and max lines return to 1.
        this.applyAutoSizeConfig(textFontFit, null, null, null, null);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps the current on/off state. Max lines go back to 1, and the new size, converted to
        // pixels and cast to an int, becomes the max.
        this.applyAutoSizeConfig(isRtl(), null, null, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, size, this.getResources().getDisplayMetrics()), null);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Honours the given unit, e.g. COMPLEX_UNIT_PX with 30 gives a maximum of 30 px, while
        // COMPLEX_UNIT_SP is scaled by the display metrics.
        this.applyAutoSizeConfig(isRtl(), null, null, (int) TypedValue.applyDimension(
                unit, size, this.getResources().getDisplayMetrics()), null);
    }

    /**
     * まとめて自動テキストサイズ設定を適用します。<br/>
     * <br/>
     * @param enabled    AutoSize を有効にするならtrue、無効にするならfalse
     * @param maxLines    最大行数、nullなら1
     * @param minSize    最小サイズ
     * @param maxSize    最大サイズ、nullなら現在のサイズ
     * @param granularity    ステップ幅、nullならデフォルト値
     */
    public void applyAutoSizeConfig(Boolean enabled, Integer maxLines, Integer minSize, Integer maxSize, Integer granularity) {
        // enabled is unboxed in the next check, so passing null throws a NullPointerException.
        int lines = maxLines != null ? maxLines : 1;
        if (enabled) {
            if (lines == 1) {
                // Pins the view to one line's height at the current size, giving uniform auto-size
                // a fixed box to shrink the text into.
                this.setHeight(this.getSingleLineHeight());
            }
            Context context = this.getContext();
            Resources res = context.getResources();
            int defaultStep = res.getDimensionPixelSize(R.dimen.auto_text_size_default_step_granularity);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX; with maxSize null, a current text size of 42.7
            // px gives a maximum of 42.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize != null ? minSize : res.getDimensionPixelSize(R.dimen.auto_text_size_default_min),
                    maxSize != null ? maxSize : (int) this.getTextSize(),
                    granularity != null ? granularity : defaultStep,
                    0);
        } else {
            // Type 0 turns auto-size off.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 0);
        }
        // Runs on both branches, so disabling auto-size still limits the view to the requested
        // lines, or to one line by default.
        this.setMaxLines(lines);
    }

}
