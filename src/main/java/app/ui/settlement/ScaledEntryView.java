/*
 * Resizes the inherited panel's images and text once it is attached, so that every size is a fixed
 * multiple of one unit equal to 1/68 of the display width.
 */
package app.ui.settlement;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderButtonPanel;
import jp.co.alravel.macaron.ark.utils.AppUtils;

public class ScaledEntryView extends BuySellOrderButtonPanel {

    public ScaledEntryView(Context context) {
        super(context);
    }

    public ScaledEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // one unit is 1/68 of the display width
        float scale = 1.0f * AppUtils.getDisplaySize(getContext()).x / 68;

        // With a 1360-pixel-wide display the unit is 20, so the panel becomes 340 px tall and the
        // spread image 540 px wide.
        getLayoutParams().height = (int) (17 * scale);

        spreadImage.getLayoutParams().width = (int) (27 * scale);
        bidChangeImage.getLayoutParams().width = bidChangeImage
            .getLayoutParams().height = (int) (3.3f * scale);
        askChangeImage.getLayoutParams().width = askChangeImage
            .getLayoutParams().height = (int) (3.3f * scale);

        // Text sizes are given in raw pixels, so they follow the same unit rather than the user's
        // font scale.
        bidRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * scale);
        askRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * scale);
        bidTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * scale);
        askTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * scale);
        spreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.125f * scale);
    }
}
