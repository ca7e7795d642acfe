/*
 * A text view that hands automatic text shrinking to an AutoFitHelper. Each measure pass resets
 * the text size to the helper's maximum; layout, size changes and text changes then apply the
 * helper's fitted size. Public setTextSize calls record the resulting size as that maximum, while
 * internal resizing goes through super.setTextSize so that it does not overwrite the maximum.
 * Helper state is saved in a Bundle around the parent state when text freezing is on.
 */
package jp.co.alravel.macaron.viewcomponents.format;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import widget.text.AutoFitHelper;

import app.util.BundleHelper;

public class MacaronTextView extends TextView
{
    private AutoFitHelper autoFit;

    public MacaronTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MacaronTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        autoFit = new AutoFitHelper(context, attrs, this);
    }

    public boolean isFontFit()
    {
        return autoFit.isFontFit();
    }

    @Override
    public boolean canScrollHorizontally(int direction)
    {
        // Whenever fitting is on, horizontal scrolling is reported as impossible, whatever the
        // text length.
        if (isFontFit())
        {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    public float getMinTextSize()
    {
        return autoFit.getMinFontSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Uses super.setTextSize to skip this class's override, so the fitted size never replaces
        // the stored maximum.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit.getFittedTextSize(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The reset below goes through this class's setTextSize, which stores the same maximum
        // back again, so each fit starts from full size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // サイズ調整をやめてとりあえず元のサイズに戻す
        setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit.getMaxTextSize());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;
            autoFit.restoreState(bundle);
            state = BundleHelper.getParcelable(bundle, "instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();

        // Without freezesText the helper state is not saved and returns to its construction values
        // after recreation.
        if (!getFreezesText())
        {
            return superState;
        }

        Bundle ss = new Bundle();
        // Nesting the parent state under instanceState lets subclasses wrap this Bundle in turn
        // and unwrap layer by layer.
        ss.putParcelable("instanceState", superState);
        autoFit.saveState(ss);
        return ss;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width or height can change which size fits, so the fitted size is computed again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit.getFittedTextSize(this));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);

        // onTextChanged はsuper()の中でsetText()から呼ばれるので
        // このイベントハンドラはsuper()コンストラクタの途中に呼ばれる可能性あり
        // autoFitがnullの場合はまだ初期化されていないので、改めて設定する必要はない
        if (autoFit != null)
        {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit.getFittedTextSize(this));
        }
    }

    public void setFontFit(boolean fontFit)
    {
        autoFit.setFontFit(fontFit);
    }

    public void setMinTextSize(float size)
    {
        autoFit.setMinFontSize(size);
    }

    @Override
    public void setTextSize(float size)
    {
        super.setTextSize(size);
        // getTextSize returns pixels, so the maximum is always stored in px, whatever unit was
        // passed. For example, 14sp at a scaled density of 2 stores 28.
        autoFit.setMaxTextSize(getTextSize());
    }

    @Override
    public void setTextSize(
        int unit,
        float size)
    {
        super.setTextSize(unit, size);
        autoFit.setMaxTextSize(getTextSize());
    }
}
