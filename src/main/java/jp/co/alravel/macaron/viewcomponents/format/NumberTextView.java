/*
 * A text view that shows a BigDecimal through a DecimalTextManager, which holds the value, format,
 * scale, unit and null string and writes the text. It can also color the text by the value's sign,
 * using color resources looked up by name. The setValue overloads for double, int, Double and
 * Integer turn NaN and infinities into null and pass other values to the manager; among the
 * setters, only setValue(BigDecimal) also applies the sign color. Minimum and maximum values are
 * only stored and exposed through the NumberPadView getters. With text freezing on, the color
 * settings, bounds and manager state are saved in a Bundle around the parent state.
 */
package jp.co.alravel.macaron.viewcomponents.format;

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

import app.util.BundleHelper;

public class NumberTextView extends MacaronTextView implements DecimalDisplay, NumberPad.NumberPadView
{
    /** 自動色付け有効フラグ */
    protected boolean autoColorEnabled;

    /** 自動色付けの色リソース名サフィックス */
    protected String autoColorSuffix;

    /** 表記 */
    protected DecimalTextManager numberFormatter;

    /** 値の最大値 */
    protected BigDecimal maxValue;

    /** 値の最小値 */
    protected BigDecimal minValue;

    public NumberTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Runs from the constructor after the parent's, so the MacaronTextView helper already exists
     * when setFontFit is called. The manager is built from the same attrs first. The null string
     * falls back to "--" in the layout editor, or to a string resource looked up by name, but only
     * when the manager reports none.
     */
    public void initAttributes(Context context, AttributeSet attrs)
    {
        numberFormatter = new DecimalTextManager(context, attrs, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoColorText);
        autoColorEnabled = ta.getBoolean(R.styleable.AutoColorText_autoColorEnabled, false);
        autoColorSuffix = ta.getString(R.styleable.AutoColorText_autoColorSuffix);
        ta.recycle();

        // Viewを初期化
        if (this.isInEditMode())
        {
            // Design Viewでは読込したくない
            numberFormatter.setNullString("--");
        }
        else if (numberFormatter.getNullString() == null)
        {
            // 一旦String値読み込み
            Resources rid = getResources();
            // The app must define this string; a missing name gives id 0, and getString throws on
            // it.
            int res = getResources().getIdentifier("macaron.number_text_view.nullString", "string", getContext()
                .getPackageName());
            this.numberFormatter.setNullString(rid.getString(res));
        }

        ta = context.obtainStyledAttributes(attrs, R.styleable.AutoFitText);
        // Fitting defaults to on for this view when the attribute is absent.
        setFontFit(ta.getBoolean(R.styleable.AutoFitText_autoFitEnabled, true));
        ta.recycle();
    }

    /**
     * Chooses a color resource by the value's sign and applies it to the text; does nothing while
     * auto color is off.
     */
    protected void applyAutoColor(BigDecimal value)
    {
        // 自動色付けがOFFの場合何もしない
        if (!this.autoColorEnabled)
        {
            return;
        }
        Resources rid = getContext().getResources();

        String resKey = "text_color_default";
        if (value != null && value.signum() != 0)
        {
            if (value.signum() > 0)
            {
                resKey = "text_color_plus";
            }
            else if (value.signum() < 0)
            {
                resKey = "text_color_minus";
            }
        }
        // An optional suffix is added after a dot. For example, -3 with suffix s gives
        // text_color_minus.s, while zero or null with no suffix gives text_color_default.
        resKey += !TextUtils.isEmpty(this.autoColorSuffix) ? "." + this.autoColorSuffix : "";
        // リソースから色を取得
        int res = rid.getIdentifier(resKey, "color", getContext().getPackageName());
        // 色を設定
        ResourceUtils.setTextColorFromResource(this, res);
    }

    public String getFormat()
    {
        return numberFormatter.getFixedFormat();
    }

    @Override
    public int getMaxScale()
    {
        return this.numberFormatter.getMaxScale();
    }

    @Override
    public BigDecimal getMaxValue()
    {
        return this.maxValue;
    }

    @Override
    public BigDecimal getMinValue()
    {
        return this.minValue;
    }

    public String getNullString()
    {
        return numberFormatter.getNullString();
    }

    public int getScale()
    {
        return numberFormatter.getDecimalDigits();
    }

    public String getUnit()
    {
        return numberFormatter.getUnit();
    }

    @Override
    public BigDecimal getValue()
    {
        return numberFormatter.getValue();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;
            // The flag, suffix and manager state are restored before applyAutoColor, so the color
            // matches the saved settings and the restored value.
            autoColorEnabled = bundle.getBoolean("autoColorEnabled");
            autoColorSuffix = bundle.getString("autoColorSuffix");
            numberFormatter.restoreState(bundle);
            maxValue = BundleHelper.getSerializable(bundle, "maxValue", BigDecimal.class);
            minValue = BundleHelper.getSerializable(bundle, "minValue", BigDecimal.class);
            applyAutoColor(numberFormatter.getValue());
            state = BundleHelper.getParcelable(bundle, "instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        // Without freezesText the color settings, bounds and manager state are not saved and
        // return to their construction values after recreation.
        if (!getFreezesText())
        {
            return superState;
        }

        Bundle ss = new Bundle();
        ss.putParcelable("instanceState", superState);
        ss.putBoolean("autoColorEnabled", autoColorEnabled);
        ss.putString("autoColorSuffix", autoColorSuffix);
        ss.putSerializable("maxValue", maxValue);
        ss.putSerializable("minValue", minValue);
        numberFormatter.saveState(ss);
        return ss;

    }

    /**
     * 自動色付け有効フラグを設定します。
     * @param autoColorEnabled 自動色付け有効フラグ
     */
    public void setAutoColorEnabled(boolean autoColorEnabled)
    {
        // Only stores the flag. The color changes on the next setValue(BigDecimal) or restore, and
        // turning the flag off keeps the last color applied.
        this.autoColorEnabled = autoColorEnabled;
    }

    public void setFormat(String format)
    {
        numberFormatter.setFormat(format);
    }

    @Override
    public void setMaxScale(int maxScale)
    {
        numberFormatter.setMaxScale(maxScale);
    }

    @Override
    public void setMaxValue(BigDecimal maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
    public void setMinValue(BigDecimal minValue)
    {
        this.minValue = minValue;
    }

    @Override
    public void setNullString(String nullString)
    {
        numberFormatter.setNullString(nullString);
    }

    public void setScale(int scale)
    {
        numberFormatter.setDecimalDigits(scale);
    }

    @Override
    public void setUnit(String unit)
    {
        numberFormatter.setUnit(unit);
    }

    public void setValue(double value)
    {
        // BigDecimal has no form for NaN or infinity, so these values cannot reach the manager as
        // numbers.
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            // NaNとInfinityはnull扱いとする。
            numberFormatter.setValue((BigDecimal)null);
        }
        else
        {
            numberFormatter.setDoubleValue(value);
        }
    }

    /**
     * 表示値を設定する．
     * @param value 表示値
     */
    public void setValue(int value)
    {
        numberFormatter.setIntValue(value);
    }

    /**
     * 表示値を設定する．<br>
     * nullか{@link Double#NaN}/{@link Double#POSITIVE_INFINITY}/{@link Double#NEGATIVE_INFINITY}の場合は、
     * NullString表示となる。
     * @param value 表示値
     */
    public void setValue(Double value)
    {
        // A null Double is not caught here; it passes straight to setValueFromDouble.
        if (value != null && (value.isNaN() || value.isInfinite()))
        {
            numberFormatter.setValue((BigDecimal)null);
        }
        else
        {
            numberFormatter.setValueFromDouble(value);
        }
    }

    /**
     * 表示値を設定する．
     * @param value 表示値
     */
    public void setValue(Integer value)
    {
        numberFormatter.setValueFromInteger(value);
    }

    /**
     * 値を設定します。
     * @param bigDecimal 表示値BigDecimal
     */
    @Override
    public void setValue(BigDecimal bigDecimal)
    {
        // The color is chosen from the argument itself, so -0.5 selects the minus color and null
        // selects the default one.
        numberFormatter.setValue(bigDecimal);
        // 値の符号に応じて色を設定
        applyAutoColor(bigDecimal);
    }
}
