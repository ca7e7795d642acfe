/*
 * Shrinks a TextView's text size to fit on one line: the constructor records the view's current
 * size as the maximum and reads the fit flag and minimum from styled attributes, and
 * computeFittedSize steps down from the maximum by one unit until the whole text fits the view's
 * width inside its compound padding. The fit flag and minimum can be saved to and restored from a
 * Bundle.
 */
package app.text.autofit;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;


public class AutoFitHelper {
	/**
	 * Weak, so the helper does not keep the view alive; setFitEnabled does nothing once it is
	 * gone.
	 */
	private WeakReference<TextView> textViewRef;
	private float minTextSize;
	private float maxTextSize = 0f;
	private boolean fitEnabled;

	public AutoFitHelper(Context context, AttributeSet attrs, TextView textView) {
		this.textViewRef = new WeakReference<>(textView);
		maxTextSize = textView.getTextSize();
		readAttributes(context, attrs);
	}

	private float findFittingSize(CharSequence text, int maxWidth, TextPaint textPaint) {
		// Measures on a copy so the view's own paint keeps its size.
		textPaint = new TextPaint(textPaint);
		float maxSize = maxTextSize;

		textPaint.setTextSize(maxSize);
		// Example: max 20, min 12 and text that first fits at 17 returns 17; text that never fits
		// returns 12.
		for (int len = text.length(); maxWidth < textPaint.measureText(text, 0, len); len = text.length()) {
			if (minTextSize >= maxSize)
				return minTextSize;

			maxSize -= 1;
			textPaint.setTextSize(maxSize);
		}

		return maxSize;
	}

	public float computeFittedSize(TextView textView) {
		if (fitEnabled) {
			int maxWidth = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
			return findFittingSize(textView.getText(), maxWidth, textView.getPaint());
		}

		return textView.getTextSize();
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	public void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.AutoFitText);
		fitEnabled = attr.getBoolean(0, false);
		setFitEnabled(fitEnabled);

		// The minimum defaults to 1 when the attribute is unset; fitEnabled was already assigned
		// above, so it holds even if the view is gone.
		minTextSize = attr.getDimension(1, 1f);
		attr.recycle();
	}

	public boolean isFitEnabled() {
		return fitEnabled;
	}

	public void restoreState(Bundle bundle) {
		// Restores both fields directly, without touching the view's single-line mode.
		fitEnabled = bundle.getBoolean("isFontFit");
		minTextSize = bundle.getFloat("minFontSize");
	}

	public Parcelable saveState(Bundle bundle) {
		bundle.putBoolean("isFontFit", fitEnabled);
		bundle.putFloat("minFontSize", minTextSize);
		return bundle;
	}

	public void setFitEnabled(boolean isFontFit) {
		TextView textView = textViewRef.get();
		if (textView == null)
			return;

		fitEnabled = isFontFit;
		textView.setSingleLine(isFontFit);
	}

	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
	}
}
