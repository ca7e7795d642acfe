/*
 * An image view that sizes one dimension from the other using the aspect ratio of its current
 * image. setImageBitmap, setImageDrawable and setImageResource each record the image's width and
 * height as the ratio, or 0 when there is none. onMeasure reads them and falls back to standard
 * ImageView measuring when the ratio is unknown or when it is not the case that exactly one
 * dimension is fixed. The ratio is saved and restored with the instance state, so it survives view
 * recreation.
 */
package jp.co.alravel.macaron.ark.viewcomponents.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoResizeImageView extends AppCompatImageView {
    /**
     * Width and height of the image, used only as a ratio; 0 in either means unknown.
     */
    private int aspectWidth;

    private int aspectHeight;

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private String describeMeasureMode(final int mode) {
        return "";
    }

    /**
     * Clamps a desired size to the spec and a maximum: UNSPECIFIED gives min(desired, max),
     * AT_MOST also caps it at the spec size, and EXACTLY returns the spec size unchanged.
     */
    private int resolveSize(final int desiredSize, final int maxSize, final int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
        case MeasureSpec.UNSPECIFIED:
            return Math.min(desiredSize, maxSize);
        case MeasureSpec.AT_MOST:
            return Math.min(Math.min(desiredSize, size), maxSize);
        case MeasureSpec.EXACTLY:
            return size;
        default:
            return desiredSize;
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        String.format("onLayout(%b, %d, %d, %d, %d) width=%d height=%d", changed, left, top, right, bottom, right - left, bottom - top);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        new StringBuilder().append("aspect w=").append(aspectWidth).append(" h=").append(aspectHeight);

        // Without a known ratio there is nothing to derive, and the divisions below need a nonzero
        // divisor.
        if (aspectWidth == 0 || aspectHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        String.format("MeasureSpec width=%s(%d) height=%s(%d)", describeMeasureMode(widthMode), widthSize,
                describeMeasureMode(heightMode), heightSize);

        // Continues only when exactly one dimension is EXACTLY; when both are, or neither is,
        // standard measuring is used.
        if ((widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) || widthMode == heightMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int desiredWidth = widthSize;
        int desiredHeight = heightSize;
        // Derives the free dimension from the fixed one with integer division; for a 300x150 image
        // and an exact height of 200, the width becomes 200 * 300 / 150 = 400.
        if (heightMode == MeasureSpec.EXACTLY) {
            desiredWidth = heightSize * aspectWidth / aspectHeight;
            new StringBuilder().append("desired width. w=").append(desiredWidth).append(" h=").append(heightSize);
        } else {
            desiredHeight = widthSize * aspectHeight / aspectWidth;
            new StringBuilder().append("desired height. w=").append(widthSize).append(" h=").append(desiredHeight);
        }

        // Padding is added to both sizes, but the fixed dimension is EXACTLY, so resolveSize
        // returns its spec size and the padding only affects the derived one.
        desiredWidth = desiredWidth + getPaddingLeft() + getPaddingRight();
        desiredHeight = desiredHeight + getPaddingTop() + getPaddingBottom();
        // The derived size is then limited by the view's max size and the parent's spec; for
        // example, 400 becomes 360 under AT_MOST 360.
        desiredWidth = resolveSize(desiredWidth, getMaxWidth(), widthMeasureSpec);
        desiredHeight = resolveSize(desiredHeight, getMaxHeight(), heightMeasureSpec);
        String.format("final desired width=%d height=%d", desiredWidth, desiredHeight);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        Parcelable superState = state;
        // Only a Bundle carries the ratio; any other state is passed to the superclass as is.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            aspectWidth = bundle.getInt("aspectWidth");
            aspectHeight = bundle.getInt("aspectHeight");
            superState = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state with the two ratio values, under the keys read back in
        // onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("aspectWidth", aspectWidth);
        bundle.putInt("aspectHeight", aspectHeight);
        return bundle;
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the ratio, which makes onMeasure use standard measuring.
        if (bm != null) {
            aspectWidth = bm.getWidth();
            aspectHeight = bm.getHeight();
            new StringBuilder().append("setImageBitmap w=").append(aspectWidth).append(" h=").append(aspectHeight);
        } else {
            aspectWidth = 0;
            aspectHeight = 0;
            new StringBuilder().append("setImageBitmap(null) w=").append(aspectWidth).append(" h=").append(aspectHeight);
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Intrinsic sizes are negative when a drawable has none, such as a plain color;
            // clamping them to 0 marks the ratio unknown.
            aspectWidth = Math.max(drawable.getIntrinsicWidth(), 0);
            aspectHeight = Math.max(drawable.getIntrinsicHeight(), 0);
            new StringBuilder().append("setImageDrawable w=").append(aspectWidth).append(" h=").append(aspectHeight);
        } else {
            aspectWidth = 0;
            aspectHeight = 0;
            new StringBuilder().append("setImageDrawable(null) w=").append(aspectWidth).append(" h=").append(aspectHeight);
        }
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        if (resId != 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the image's dimensions from the resource, without decoding its pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                aspectWidth = opts.outWidth;
                aspectHeight = opts.outHeight;
            } else {
                // Not a bitmap (e.g. a vector), so the drawable's intrinsic size is used instead.
                final Drawable drawable = getDrawable();
                aspectWidth = drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
                aspectHeight = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
            }
            new StringBuilder().append("setImageResource w=").append(aspectWidth).append(" h=").append(aspectHeight);
        } else {
            // Resource id 0 means no image, so the ratio is cleared.
            aspectWidth = 0;
            aspectHeight = 0;
            new StringBuilder().append("setImageResource(0) w=").append(aspectWidth).append(" h=").append(aspectHeight);
        }
    }
}
