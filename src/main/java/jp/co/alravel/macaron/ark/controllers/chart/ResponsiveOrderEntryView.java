/*
 * Sizes a buy/sell order button panel to the screen on attach. One unit is the shorter display
 * side divided by 68. The panel height is 17 units in portrait and 14 in landscape, and the images
 * and the rate, label and spread text are sized in pixels from the same unit.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderButtonPanel;
import jp.co.alravel.macaron.ark.utils.AppUtils;

public class ResponsiveOrderEntryView extends BuySellOrderButtonPanel {

    public ResponsiveOrderEntryView(final Context context) {
        super(context);
    }

    public ResponsiveOrderEntryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveOrderEntryView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int orientation;
        int refSize;
        // Example: a 1080×2340 portrait screen takes 1080, so the unit is 1080/68 ≈ 15.88 and the
        // height is (int)(17 × 15.88) = 270 px.
        if (AppUtils.getDisplaySize(this.getContext()).x < AppUtils.getDisplaySize(this.getContext()).y) {
            orientation = AppUtils.getDisplaySize(this.getContext()).x;
            refSize = 17;
        } else {
            orientation = AppUtils.getDisplaySize(this.getContext()).y;
            refSize = 14;
        }
        // Despite its name, orientation holds a length in pixels, the shorter side.
        float sizeRatio = orientation * 1.0f / 68;
        // Needs layout params to be present, so it runs after super, once the view is attached to
        // a parent.
        getLayoutParams().height = (int) (refSize * sizeRatio);

        // With a unit of 15.88 the spread image is (int)428.8 = 428 px wide and each change arrow
        // is 52 px square.
        spreadImage.getLayoutParams().width = (int) (27 * sizeRatio);
        bidChangeImage.getLayoutParams().width = (int) (3.3f * sizeRatio);
        bidChangeImage.getLayoutParams().height = (int) (3.3f * sizeRatio);
        askChangeImage.getLayoutParams().width = (int) (3.3f * sizeRatio);
        askChangeImage.getLayoutParams().height = (int) (3.3f * sizeRatio);


        // Pixel units make the text follow the screen size instead of the user's font scale; a
        // 15.88 unit gives 79.4 px rates.
        bidRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * sizeRatio);
        askRateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5 * sizeRatio);

        bidTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * sizeRatio);
        askTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.777778f * sizeRatio);
        // 50/16f is 3.125 units, about 49.6 px for a 15.88 unit.
        spreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (50 / 16f) * sizeRatio);
    }
}
