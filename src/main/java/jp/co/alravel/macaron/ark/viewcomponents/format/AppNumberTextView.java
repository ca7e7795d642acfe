/*
 * Shows a number through a DecimalTextManager that holds the value, format, scale, unit and null
 * placeholder. The view itself adds optional text coloring by sign, stored min/max bounds and
 * instance-state saving. Construction first builds the formatter from the attributes, then reads
 * the auto-color attributes, then fills in a null placeholder when none is set, and finally
 * applies font fitting. Values enter through the setValue overloads, and only the BigDecimal
 * overload calls updateAutoColor itself. The extra state is wrapped in a Bundle only when the view
 * freezes its text.
 */
package jp.co.alravel.macaron.ark.viewcomponents.format;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.math.BigDecimal;

import jp.co.alravel.macaron.viewcomponents.dialog.NumberPad;

import fontfit.FontFitTextView;

import app.theme.ResourceUtils;

import widget.text.DecimalDisplay;
import widget.text.DecimalTextManager;

/**
 * TextViewに値を設定する際フォーマットするpublicメソッドを定義したviewComponentです。 フォーマットの内容は、外部から設定したテキストによって定まります。
 *
 * <h2>特定の数値が含まれたビューにカラーをセットするのに有効</h2>
 *
 * 自動色付与が有効な場合、値をセットした時にその正負に応じた色リソースを適用します。<br/>
 * 色リソース名は "<code>text_color_plus</code>"、"<code>text_color_minus</code>"、"<code>text_color_default</code>" のいずれかで、
 * サフィックスが指定されていれば "<code>.</code>" に続けて付与されます。<br/>
 */
public class AppNumberTextView extends FontFitTextView
        implements DecimalDisplay, NumberPad.NumberPadView {

    /**
     * Suffix appended to the color resource names; null or empty leaves the base names unchanged.
     */
    protected String autoColorSuffix;

    /** カラーの自動設定有効フラグ。 */
    protected boolean autoColorEnabled;

    /** 入力可能な最大値。 */
    protected BigDecimal maxValue;

    /** 入力可能な最小値。 */
    protected BigDecimal minValue;

    /** フォーマッタ。 */
    protected DecimalTextManager formatter;

    /**
     * コンストラクタ。
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public AppNumberTextView(Context context, AttributeSet attrs) {
        // Uses the platform's default text view style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * コンストラクタ。
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public AppNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The formatter stays null until this call, so nothing that delegates to it can work while
        // the superclass constructor runs.
        initFromAttributes(context, attrs);
    }

    public void initFromAttributes(Context context, AttributeSet attrs) {

        // Created first because the steps below and every formatting accessor delegate to it; it
        // receives this view as its display.
        formatter = new DecimalTextManager(context, attrs, this);

        // 他の属性を処理する
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoColorText);

        // Index 0 of AutoColorText is the enable flag, off by default, and index 1 is the suffix,
        // which stays null when unset.
        autoColorEnabled = ta.getBoolean(0, false);
        autoColorSuffix = ta.getString(1);

        ta.recycle();

        // In layout previews the placeholder is fixed to "--", so no resource lookup happens.
        if (isInEditMode()) {
            // エディットモードのときのnull値をスタブで表示する
            formatter.setNullString("--");
        } else {
            // フォーマッタに nullString が未入力ならリソースで入力する
            if (formatter.getNullString() == null) {
                Resources res = getResources();
                // The string is found by name at runtime; if it is absent, getIdentifier yields 0
                // and getString throws Resources.NotFoundException.
                int nullStringId = getResources().getIdentifier("macaron.number_text_view.nullString", "string", getContext().getPackageName());
                formatter.setNullString(res.getString(nullStringId));
            }
        }

        // 属性を見て自動サイズ調整
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitText);
        // Font fitting defaults to on when the AutoFitText attribute is missing.
        setFontFit(a.getBoolean(0, true));
        a.recycle();
    }

    /**
     * 値の正負に応じて文字色を設定します。自動色付与が無効なら何もしません。
     *
     * @param value 値
     */
    protected void updateAutoColor(BigDecimal value) {

        if (!autoColorEnabled) {
            return;
        }

        Resources resources = getContext().getResources();

        // Null and zero both keep the default name; e.g. -2.5 with suffix "dark" gives
        // text_color_minus.dark, and 3 with no suffix gives text_color_plus.
        String id = "text_color_default";
        if (value != null && value.signum() != 0) {
            if (value.signum() > 0) {
                id = "text_color_plus";
            } else if (value.signum() < 0) {
                id = "text_color_minus";
            }
        }
        if (!TextUtils.isEmpty(autoColorSuffix)) {
            id += "." + autoColorSuffix;
        }
        // Resolved by name in the app package; an unknown name gives id 0, which is passed on as
        // is.
        int textColorId = resources.getIdentifier(id, "color", getContext().getPackageName());
        ResourceUtils.setTextColorFromResource(this, textColorId);
    }

    /**
     * 数字の書式を取得します。<br/>
     *
     * @return 数字の書式
     */
    public String getFormat() {
        return formatter.getFixedFormat();
    }

    @Override
    public int getMaxScale() {
        return formatter.getMaxScale();
    }

    @Override
    public BigDecimal getMaxValue() {
        // The bounds are only stored and returned; nothing in this class checks values against
        // them.
        return maxValue;
    }

    @Override
    public BigDecimal getMinValue() {
        return minValue;
    }

    /**
     * nullString を取得します。<br/>
     * 
     * @return null時の文字列
     */
    public String getNullString() {
        return formatter.getNullString();
    }

    /**
     * 指定されたスケールを取得します。 スケールを表すintは、小数点以下の桁数を意味します。<br/>
     *
     * @return コンポーネントが保持しているスケール
     */
    public int getScale() {
        return formatter.getDecimalDigits();
    }

    /**
     * コンポーネントが持っている単位文字列を取得します。<br/>
     * 
     * @return 単位文字列
     */
    public String getUnit() {
        return formatter.getUnit();
    }

    @Override
    public BigDecimal getValue() {
        return formatter.getValue();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState carries this view's extra state; any other
        // state goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            autoColorEnabled = bundle.getBoolean("autoColorEnabled");
            autoColorSuffix = bundle.getString("autoColorSuffix");
            formatter.restoreState(bundle);
            maxValue = (BigDecimal) bundle.getSerializable("maxValue");
            minValue = (BigDecimal) bundle.getSerializable("minValue");
            // Recolors only after the flag, suffix and formatter are restored, so the color
            // matches the restored value and settings.
            updateAutoColor(formatter.getValue());
            // The superclass must get back its own saved state, not the wrapping Bundle.
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        // Without freezesText, the color settings, bounds and formatter state are not saved at
        // all.
        if (!getFreezesText()) {
            return state;
        }

        Bundle bundle = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState; the formatter writes its
        // own entries into the same Bundle.
        bundle.putParcelable("instanceState", state);
        bundle.putBoolean("autoColorEnabled", autoColorEnabled);
        bundle.putString("autoColorSuffix", autoColorSuffix);
        bundle.putSerializable("maxValue", maxValue);
        bundle.putSerializable("minValue", minValue);
        formatter.saveState(bundle);

        return bundle;
    }

    /**
     * 自動色付与設定を変更します。<br/>
     * メソッド "<code>setValue</code>" で内部的な数値が更新された場合、 その値の正負に応じて色を塗り分けることができます。<br/>
     *
     * @param autoColorEnabled 自動色付与有効化フラグ
     */
    public void setAutoColorEnabled(boolean autoColorEnabled) {
        // Only the flag changes; the current color stays until the next setValue(BigDecimal) or
        // state restore.
        this.autoColorEnabled = autoColorEnabled;
    }

    /**
     * 数値の表示フォーマットを変更します。
     * 
     * @param format フォーマット
     */
    public void setFormat(String format) {
        formatter.setFormat(format);
    }

    @Override
    public void setMaxScale(int scale) {
        formatter.setMaxScale(scale);
    }

    @Override
    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    /**
     * nullString を変更します。<br/>
     * 
     * @param nullString null時の文字列
     */
    @Override
    public void setNullString(String nullString) {
        formatter.setNullString(nullString);
    }

    /**
     * スケールを変更します。<br/>
     * 画面上で小数点以下の桁数を変更するのに使います。<br/>
     * 
     * @param scale スケール
     */
    public void setScale(int scale) {
        formatter.setDecimalDigits(scale);
    }

    @Override
    public void setUnit(String unit) {
        formatter.setUnit(unit);
    }

    /**
     * 数値データを画面上のテキストに反映します。<br/>
     * NaN・無限大の場合はnullとして扱います。<br/>
     * 
     * @param value doubleの値
     */
    public void setValue(double value) {
        // e.g. 0.0/0.0 or 1.0/0.0 is passed on as null, so the formatter's null placeholder is
        // shown instead of a number.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            formatter.setValue(null);
        } else {
            formatter.setDoubleValue(value);
        }
    }

    /**
     * 数値データを画面上のテキストに反映します。<br/>
     * 
     * @param value intの値
     */
    public void setValue(int value) {
        formatter.setIntValue(value);
    }

    /**
     * 値をdouble型に変換して反映します。
     * @param value 値
     */
    public void setValue(Double value) {
        // A null Double passes this check and reaches setValueFromDouble as null; only NaN and
        // infinities are replaced with null here.
        if (value != null && (value.isNaN() || value.isInfinite())) {
            formatter.setValue(null);
        } else {
            formatter.setValueFromDouble(value);
        }
    }

    /**
     * 値をint型に変換して反映します。
     * 
     * @param value 値
     */
    public void setValue(Integer value) {
        formatter.setValueFromInteger(value);
    }

    /**
     * 値を設定します。
     */
    @Override
    public void setValue(BigDecimal value) {
        // The formatter is updated first, and then the color is picked from the same value, e.g. a
        // negative value picks the minus color.
        formatter.setValue(value);
        updateAutoColor(value);
    }

}
