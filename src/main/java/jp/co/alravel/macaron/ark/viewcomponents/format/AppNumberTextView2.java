/*
 * Displays a number on the auto-size text view base, with a DecimalTextManager that holds the
 * value and its formatting. A BigDecimal passed to setValue is stored in the formatter and then
 * drives the text color by sign. Min/max bounds, the color settings and the formatter state go
 * into a Bundle when the view freezes its text. All setup lives in an override of initAttributes:
 * the base constructor calls it first, and this class's constructor calls it again with auto-size
 * defaulting to on. The override handles the number attributes before handing auto-size setup to
 * the base.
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

import app.theme.ResourceUtils;

import widget.text.DecimalDisplay;
import widget.text.DecimalTextManager;

public class AppNumberTextView2 extends AppMacaronTextView2 implements DecimalDisplay, NumberPad.NumberPadView {

    /**
     * Suffix added after a dot to the color resource names; null or empty leaves them unchanged.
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
    public AppNumberTextView2(Context context, AttributeSet attrs) {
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
    public AppNumberTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base constructor has already reached this override with defaultFontFit false, since
        // virtual calls dispatch to the subclass during super(); the fields have no initializers,
        // so nothing resets them in between, and this second call rebuilds the formatter, rereads
        // the attributes and reapplies auto-size with a default of on.
        this.initAttributes(context, attrs, true);
    }

    /**
     * 数字の書式を取得します。<br/>
     *
     * @return 数字の書式
     */
    public String getFormat() {
        return this.formatter.getFixedFormat();
    }

    @Override
    public int getMaxScale() {
        return this.formatter.getMaxScale();
    }

    @Override
    public BigDecimal getMaxValue() {
        // The bounds are only stored and returned; nothing in this class checks values against
        // them.
        return this.maxValue;
    }

    @Override
    public BigDecimal getMinValue() {
        return this.minValue;
    }

    /**
     * nullString を取得します。<br/>
     *
     * @return null時の文字列
     */
    public String getNullString() {
        return this.formatter.getNullString();
    }

    /**
     * 指定されたスケールを取得します。 スケールを表すintは、小数点以下の桁数を意味します。<br/>
     *
     * @return コンポーネントが保持しているスケール
     */
    public int getScale() {
        return this.formatter.getDecimalDigits();
    }

    /**
     * コンポーネントが持っている単位文字列を取得します。<br/>
     *
     * @return 単位文字列
     */
    public String getUnit() {
        return this.formatter.getUnit();
    }

    @Override
    public BigDecimal getValue() {
        return this.formatter.getValue();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState carries this view's extra state; other state
        // goes directly to the base class.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.autoColorEnabled = bundle.getBoolean("autoColorEnabled");
            this.autoColorSuffix = bundle.getString("autoColorSuffix");
            this.formatter.restoreState(bundle);
            this.maxValue = (BigDecimal) bundle.getSerializable("maxValue");
            this.minValue = (BigDecimal) bundle.getSerializable("minValue");
            // Recolors after the flag, suffix and formatter are restored, so the color reflects
            // the restored value.
            this.updateAutoColor(this.formatter.getValue());
            // The base class must receive its own saved state, not the wrapping Bundle.
            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        // Without freezesText, the bounds, color settings and formatter state are not saved.
        if (!this.getFreezesText()) {
            return state;
        }

        Bundle bundle = new Bundle();
        // Keys must match those read in onRestoreInstanceState; the formatter adds its own entries
        // to the same Bundle.
        bundle.putParcelable("instanceState", state);
        bundle.putBoolean("autoColorEnabled", this.autoColorEnabled);
        bundle.putString("autoColorSuffix", this.autoColorSuffix);
        bundle.putSerializable("maxValue", this.maxValue);
        bundle.putSerializable("minValue", this.minValue);
        this.formatter.saveState(bundle);

        return bundle;
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, boolean defaultFontFit) {

        // Each call builds a fresh formatter, so the one made during the base constructor's call
        // is replaced.
        this.formatter = new DecimalTextManager(context, attrs, this);

        // 他の属性を処理する
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoColorText);

        // Index 0 of AutoColorText is the enable flag, off by default; index 1 is the suffix,
        // which stays null when unset.
        this.autoColorEnabled = ta.getBoolean(0, false);
        this.autoColorSuffix = ta.getString(1);

        ta.recycle();

        // Layout previews use a fixed "--" placeholder and skip the resource lookup.
        if (this.isInEditMode()) {
            // エディットモードのときのnull値をスタブで表示する
            this.formatter.setNullString("--");
        } else {
            // フォーマッタに nullString が未入力ならリソースで入力する
            if (this.formatter.getNullString() == null) {
                Resources res = this.getResources();
                // Looked up by name; if the string is missing, the id is 0 and getString throws
                // Resources.NotFoundException.
                int nullStringId = this.getResources().getIdentifier("macaron.number_text_view.nullString", "string", this.getContext().getPackageName());
                this.formatter.setNullString(res.getString(nullStringId));
            }
        }

        // Runs last and reaches the base implementation, which reads AutoFitText and sets the
        // height, auto-size and max lines after the number attributes are handled.
        super.initAttributes(context, attrs, defaultFontFit);
    }

    /**
     * 自動色付与設定を変更します。<br/>
     * メソッド "<code>setValue</code>" で内部的な数値が更新された場合、 その値の正負に応じて色を塗り分けることができます。<br/>
     *
     * @param autoColorEnabled 自動色付与有効化フラグ
     */
    public void setAutoColorEnabled(boolean autoColorEnabled) {
        // Only the flag changes; the color stays as it is until the next setValue(BigDecimal) or
        // restore.
        this.autoColorEnabled = autoColorEnabled;
    }

    /**
     * 数値の表示フォーマットを変更します。
     *
     * @param format フォーマット
     */
    public void setFormat(String format) {
        this.formatter.setFormat(format);
    }

    @Override
    public void setMaxScale(int scale) {
        this.formatter.setMaxScale(scale);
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
        this.formatter.setNullString(nullString);
    }

    /**
     * スケールを変更します。<br/>
     * 画面上で小数点以下の桁数を変更するのに使います。<br/>
     *
     * @param scale スケール
     */
    public void setScale(int scale) {
        this.formatter.setDecimalDigits(scale);
    }

    @Override
    public void setUnit(String unit) {
        this.formatter.setUnit(unit);
    }

    /**
     * 数値データを画面上のテキストに反映します。<br/>
     * NaN・無限大の場合はnullとして扱います。<br/>
     *
     * @param value doubleの値
     */
    public void setValue(double value) {
        // e.g. 0.0/0.0 or 1.0/0.0 becomes null, so the formatter's null placeholder is displayed.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            this.formatter.setValue(null);
        } else {
            this.formatter.setDoubleValue(value);
        }
    }

    /**
     * 数値データを画面上のテキストに反映します。<br/>
     *
     * @param value intの値
     */
    public void setValue(int value) {
        this.formatter.setIntValue(value);
    }

    /**
     * 値をdouble型に変換して反映します。
     *
     * @param value 値
     */
    public void setValue(Double value) {
        // A null Double passes this check and is handed to setValueFromDouble as null.
        if (value != null && (value.isNaN() || value.isInfinite())) {
            this.formatter.setValue(null);
        } else {
            this.formatter.setValueFromDouble(value);
        }
    }

    /**
     * 値をint型に変換して反映します。
     *
     * @param value 値
     */
    public void setValue(Integer value) {
        this.formatter.setValueFromInteger(value);
    }

    /**
     * 値を設定します。
     */
    @Override
    public void setValue(BigDecimal value) {
        // The formatter takes the value before the color is chosen from it.
        this.formatter.setValue(value);
        this.updateAutoColor(value);
    }

    /**
     * 値の正負に応じて文字色を設定します。自動色付与が無効なら何もしません。
     *
     * @param value 値
     */
    protected void updateAutoColor(BigDecimal value) {

        if (!this.autoColorEnabled) {
            return;
        }

        Resources resources = this.getContext().getResources();

        String id = "text_color_default";
        // Null and zero keep the default name; e.g. -1 with suffix "dark" gives
        // text_color_minus.dark.
        if ((value != null) && (value.signum() != 0)) {
            if (value.signum() > 0) {
                id = "text_color_plus";
            } else if (value.signum() < 0) {
                id = "text_color_minus";
            }
        }
        if (!TextUtils.isEmpty(this.autoColorSuffix)) {
            id += "." + this.autoColorSuffix;
        }
        // An unknown name yields id 0, which is passed to ResourceUtils unchanged.
        int textColorId = resources.getIdentifier(id, "color", this.getContext().getPackageName());
        ResourceUtils.setTextColorFromResource(this, textColorId);
    }
}
