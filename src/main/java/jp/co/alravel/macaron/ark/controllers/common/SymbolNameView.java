/*
 * Displays a symbol name with an optional category badge in front of it. The constructor reads
 * styled attributes into fields, starting from dimension defaults set in the field initialisers,
 * and applyTextStyle pushes those fields into the two child views. bindSymbol, setSymbol,
 * setSymbolWithTicker and setSymbolNameOnly update the badge and the name text. Of the style
 * setters, only setEllipsizeEnd, setMaxLines and setMinTextSize reapply the style at once; the
 * others just store a value for the next applyTextStyle call.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.theme.ResourceUtils;

public class SymbolNameView extends LinearLayout {

    protected TextView symbolIconView;

    protected MacaronTextView symbolNameView;

    /**
     * Field initialisers run after the LinearLayout constructor and before the constructor body,
     * so these defaults hold unless the matching attribute is present.
     */
    private float iconTextSize = getResources().getDimension(R.dimen.text_size_normal);

    private float symbolNameTextSize = getResources().getDimension(R.dimen.text_size_normal);

    private float iconViewMarginRight = getResources().getDimension(R.dimen.item_padding_thinnest);

    private int symbolNameTextColor;

    private boolean fontFit;

    private float minTextSize;

    private boolean ellipsizeEnd;

    private int maxLines;

    /**
     * Null keeps the name view's current typeface style; it is set only when attribute index 0 is
     * present.
     */
    private Integer typefaceStyle;

    public SymbolNameView(Context context) {
        this(context, null, 0);
    }

    public SymbolNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This holds a resource id resolved from the theme attribute, not a color value.
        // ResourceUtils.setTextColorFromResource consumes it.
        this.symbolNameTextColor = ResourceUtils.getResourceIdFromAttr(context, R.attr.symbolNameTextColor);
        this.fontFit = false;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SymbolNameView);
        if (ta.hasValue(4)) {
            this.iconTextSize = ta.getDimension(4, -1);
        }
        if (ta.hasValue(8)) {
            this.symbolNameTextSize = ta.getDimension(8, -1);
        }
        if (ta.hasValue(3)) {
            this.iconViewMarginRight = ta.getDimension(3, -1);
        }
        if (ta.hasValue(7)) {
            this.symbolNameTextColor = ta.getResourceId(7, -1);
        }
        if (ta.hasValue(2)) {
            this.fontFit = ta.getBoolean(2, false);
        }
        // When attribute index 6 is absent, the fallback is the small text dimension in whole
        // pixels.
        this.minTextSize = ta.getDimension(6,
                getResources().getDimensionPixelSize(R.dimen.text_size_small));
        this.ellipsizeEnd = ta
                .getBoolean(1, true);
        // The default Integer.MAX_VALUE leaves the line count effectively unlimited.
        this.maxLines = ta.getInt(5, Integer.MAX_VALUE);
        if (ta.hasValue(0)) {
            this.typefaceStyle = ta.getInt(0, Typeface.NORMAL);
        }
        ta.recycle();
    }

    private void setSymbolIcon(SymbolCategoryType categoryType) {
        // A null category hides the badge with GONE, so it takes no space, and clears its text.
        // OTCFX gets its own background, label and padding (left thinnest, right none). Every
        // other category shares the otcex background and label with thin padding on both sides.
        if (categoryType != null) {
            symbolIconView.setVisibility(View.VISIBLE);
            int iconBackGround = R.attr.symbolIconOtcfxBackground;
            if (categoryType != SymbolCategoryType.OTCFX) {
                iconBackGround = R.attr.symbolIconOtcexBackground;
            }
            symbolIconView.setBackgroundResource(
                    ResourceUtils.getResourceIdFromAttr(symbolIconView.getContext(), iconBackGround));
            symbolIconView.setText(getContext().getString(categoryType == SymbolCategoryType.OTCFX
                    ? R.string.symbol_icon_otcfx
                    : R.string.symbol_icon_otcex));
            Resources resources = getResources();
            int paddingLeft = resources
                    .getDimensionPixelSize(categoryType == SymbolCategoryType.OTCFX ? R.dimen.item_padding_thinnest
                            : R.dimen.item_padding_thin);
            int paddingTop = resources.getDimensionPixelSize(R.dimen.item_padding_thinnest);
            int paddingRight = resources
                    .getDimensionPixelSize(categoryType == SymbolCategoryType.OTCFX ? R.dimen.item_padding_none
                            : R.dimen.item_padding_thin);
            int paddingBottom = resources.getDimensionPixelSize(R.dimen.item_padding_thinnest);
            symbolIconView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            symbolIconView.setVisibility(View.GONE);
            symbolIconView.setText("");
        }
    }

    private void setSymbolName(String symbolName) {
        symbolNameView.setText(symbolName);
        symbolNameView.requestLayout();
    }

    /**
     * テキストのスタイルを適用する
     */
    protected void applyTextStyle() {

        // Sizes are applied as pixels, matching the getDimension values read in the constructor.
        symbolNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, symbolNameTextSize);

        symbolIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);

        // The badge's layout params must be MarginLayoutParams, or this cast fails.
        ViewGroup.MarginLayoutParams iconViewLayoutParams = (ViewGroup.MarginLayoutParams) symbolIconView
                .getLayoutParams();
        iconViewLayoutParams.rightMargin = (int) iconViewMarginRight;
        symbolIconView.setLayoutParams(iconViewLayoutParams);

        ResourceUtils.setTextColorFromResource(symbolNameView, symbolNameTextColor);
        if (fontFit) {
            // With fontFit, the name view is stretched to full width and given the minimum text
            // size. Its layout params must be LinearLayout.LayoutParams for this cast.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) symbolNameView
                    .getLayoutParams();
            linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            symbolNameView.setLayoutParams(linearLayoutParams);
            symbolNameView.setMinTextSize(minTextSize);
        }
        symbolNameView.setFontFit(this.fontFit);
        // When ellipsizeEnd is false, ellipsizing is removed entirely rather than moved to another
        // position.
        symbolNameView.setEllipsize(ellipsizeEnd ? TextUtils.TruncateAt.END : null);
        symbolNameView.setMaxLines(maxLines);
        if (typefaceStyle != null) {
            // Keeps the current typeface and changes only its style.
            symbolNameView.setTypeface(symbolNameView.getTypeface(), typefaceStyle);
        }
    }

    public void bindSymbol(SymbolCategoryType categoryType, String symbolName) {
        setSymbolIcon(categoryType);
        setSymbolName(symbolName);
    }

    public void setEllipsizeEnd(boolean ellipsizeEnd) {
        this.ellipsizeEnd = ellipsizeEnd;
        applyTextStyle();
    }

    public void setFontFit(boolean fontFit) {
        // Stored only, like the other setters without applyTextStyle; it takes effect at the next
        // applyTextStyle call.
        this.fontFit = fontFit;
    }

    public void setIconViewMarginRight(float marginX) {
        iconViewMarginRight = marginX;
    }

    public void setIconViewTextSize(float textSize) {
        iconTextSize = textSize;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        applyTextStyle();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        applyTextStyle();
    }

    public void setSymbol(Symbol symbol) {
        // symbol and its currency pair must be non-null. The name shown is the currency pair name,
        // whereas setSymbolWithTicker shows getSymbolNameWithTicker().
        setSymbolIcon(symbol.getCategoryType());
        setSymbolName(symbol.getCurrencyPair().getCurrencyPairName());
    }

    public void setSymbolNameOnly(String symbolName) {
        setSymbolIcon(null);
        setSymbolName(symbolName);
    }

    public void setSymbolNameTextColor(int symbolNameTextColor) {
        // Expects a color resource id, not a color value, as in the constructor.
        this.symbolNameTextColor = symbolNameTextColor;
    }

    public void setSymbolNameTextSize(float textSize) {
        this.symbolNameTextSize = textSize;
    }

    public void setSymbolWithTicker(Symbol symbol) {
        setSymbolIcon(symbol.getCategoryType());
        setSymbolName(symbol.getSymbolNameWithTicker());
    }
}
