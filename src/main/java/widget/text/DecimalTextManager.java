package widget.text;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.BundleHelper;

/**
 * Writes a BigDecimal into the TextView with grouping, a display scale, a rounding mode and a unit
 * suffix.
 */
public class DecimalTextManager implements DecimalDisplay {
    protected WeakReference<TextView> textViewRef;

    // format
    protected String format;

    // display value
    protected BigDecimal value;

    // string to display when value is null.
    protected String nullString;

    // unit
    protected String unit;

    // maximum significant digit. the display digit is min (maxDigits,value.scale()).
    protected int maxDigits = 0;

    // if true, do not change format by maxDigits and value
    protected boolean fixedFormat;

    // rounding mode for display decimal
    protected int roundMode;

    // constructor
    public DecimalTextManager(Context context, AttributeSet attrs, TextView textView) {
        textViewRef = new WeakReference<>(textView);

        loadAttributes(context, attrs);
    }

    public String getFixedFormat() {
        return fixedFormat ? format : null;
    }

    /**
     * Get string displayed when the value is null.
     * @return
     */
    public String getNullString() {
        return nullString;
    }

    /**
     * number of decimal places to be displayed. (not include unit)
     */
    public int getDecimalDigits() {
        if (format != null) {
            // Matches one precision digit just before a lowercase conversion letter; "%1$,.2f"
            // gives 2, and no match gives 0.
            Pattern p = Pattern.compile(".*%.*\\.(\\d)[a-z].*");
            Matcher m = p.matcher(format);
            if (m.matches()) {
                String s = m.group(1);
                return Integer.parseInt(s);
            }
        }
        return 0;
    }

    /**
     *
     * @return unit for display.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param context context
     * @param attrs   property set of attributes
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DecimalText);
        unit = a.getString(R.styleable.DecimalText_decimalUnit);

        // Unbounded by default, so the value's own scale decides the places shown.
        this.maxDigits = a.getInteger(R.styleable.DecimalText_decimalMaxDigits, Integer.MAX_VALUE);
        this.nullString = a.getString(R.styleable.DecimalText_decimalNullString);
        // Defaults to truncation toward zero.
        this.roundMode = a.getInt(R.styleable.DecimalText_decimalRoundMode, BigDecimal.ROUND_DOWN);
        if (a.hasValue(R.styleable.DecimalText_decimalDigits)){
            this.setDecimalDigits(a.getInteger(R.styleable.DecimalText_decimalDigits, 0));
        }

        // Read after the digits attribute, so an explicit format overrides it.
        if (a.hasValue(R.styleable.DecimalText_decimalFormat)) {
            this.setFormat(a.getString(R.styleable.DecimalText_decimalFormat));
        }
        // initial value from the attributes
        if(a.hasValue(R.styleable.DecimalText_decimalValue)){
            // Set last so the first text uses the unit, null string and format above. A
            // non-numeric string throws NumberFormatException.
            this.setValue(new BigDecimal(a.getString(R.styleable.DecimalText_decimalValue)));
        } else {
            setValue(null);
        }
        a.recycle();
    }

    /**
     * Restores the attributes(fields).
     *
     * @param bundle bundle
     */
    public void restoreState(final Bundle bundle) {
        format = bundle.getString("format");
        // Restoring fields does not redraw the TextView; the next setValue does.
        value = BundleHelper.getSerializable(bundle, "value", BigDecimal.class);
        nullString = bundle.getString("nullString");
        unit = bundle.getString("unit");
        maxDigits = bundle.getInt("maxDigits");
        fixedFormat = bundle.getBoolean("isFixedFormat");
        roundMode = bundle.getInt("roundMode");
    }

    /**
     * Stores the attributes(fields).
     *
     * @param bundle bundle
     * @return Parcelable Parcelable
     */
    public Parcelable saveState(final Bundle bundle) {
        bundle.putString("format", format);
        bundle.putSerializable("value", value);
        bundle.putString("nullString", nullString);
        bundle.putString("unit", unit);
        bundle.putInt("maxDigits", maxDigits);
        bundle.putBoolean("isFixedFormat", fixedFormat);
        bundle.putInt("roundMode", roundMode);
        return bundle;
    }
    
    @Override
    public int getMaxScale() {
        return maxDigits;
    }

    @Override
    public BigDecimal getValue() {
        // Rounded to the display scale: 1.239 under "%1$,.2f" with ROUND_DOWN gives 1.23.
        return value == null ? value : value.setScale(getDecimalDigits(), roundMode);
    }

    /**
     * Sets format.
     *
     * @param format format to set
     */
    public void setFormat(String format) {
        this.format = format;
        // A null or empty format clears fixed mode, and setValue then rebuilds the format from the
        // value.
        this.fixedFormat = !TextUtils.isEmpty(format);
    }

    /**
     * Sets number of decimal places to be displayed.
     *
     * @param decimalDigits number of decimal places.
     */
    public void setDecimalDigits(int decimalDigits) {
        // For example, 2 gives "%1$,.2f", which is grouped with two places.
        String format = "%1$,." + String.valueOf(decimalDigits) + "f";
        this.setFormat(format);
    }

    /**
     * Sets decimal value from double
     *
     * @param value value.
     */
    public void setDoubleValue(double value) {
        // valueOf uses the double's shortest decimal string, so 0.1 keeps scale 1.
        this.setValue(BigDecimal.valueOf(value));
    }

    /**
     * Sets decimal value from int
     *
     * @param value value.
     */
    public void setIntValue(int value) {
        this.setValue(BigDecimal.valueOf(value));
    }

    /**
     * Sets decimal value from double
     *
     * @param value value.
     */
    public void setValueFromDouble(Double value) {
        this.setValue(value == null ? null : BigDecimal.valueOf(value));
    }

    /**
     * Sets decimal value from int
     *
     * @param value value.
     */
    public void setValueFromInteger(Integer value) {
        this.setValue(value == null ? null : BigDecimal.valueOf(value));
    }

    @Override
    public void setMaxScale(int scale) {
        // This takes effect at the next setValue; the current text is not redrawn.
        this.maxDigits = scale;
    }

    @Override
    public void setNullString(String nullString) {
        this.nullString = nullString;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
    }
    

    /**
     * Sets the decimal value of TextView.
     *
     * @param value decimal value
     */
    @Override
    public void setValue(BigDecimal value) {
        this.value = value;
        final String text;
        if (value == null) {
            text = this.nullString != null ? this.nullString : "";
        } else {
            int displayScale;
            if (!fixedFormat) {
                // Clamped to 0..maxDigits: 12.3456 with maxDigits 2 shows two places, and 1E+3
                // (scale -3) shows none.
                displayScale = Math.max(Math.min(value.scale(), maxDigits), 0);
                this.format = "%1$,." + displayScale + "f";
            } else {
                displayScale = getDecimalDigits();
            }
            // Rounded here so roundMode applies, rather than the HALF_UP used by the %f
            // conversion.
            BigDecimal decimal = value.setScale(displayScale,roundMode);
            // Uses the default locale: 1234.5, "%1$,.1f" and unit " kg" give "1,234.5 kg" in an
            // English locale.
            text = String.format(format, decimal) + (unit != null ? unit : "");
        }
        // The value is stored even if the view is gone.
        TextView textView = textViewRef.get();
        if (textView != null) {
            textView.setText(text);
        }
    }
}
