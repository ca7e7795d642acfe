/*
 * A text view that shows a decimal rate and colours it by its last movement, using theme
 * attributes so the colour follows the current theme.
 */
package jp.co.alravel.macaron.ark.controllers.rate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import app.theme.ResourceUtils;

public class RateTextView extends AppCompatTextView {

  public RateTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The text is the formatted rate, with "--" passed as the fallback.
   */
  public void setRate(BigDecimal rate, RateStatus status, boolean enabled) {
    setText(StringUtils.formatDecimalWithFallback(rate, true, "--"));
    int colorRes;
    // A disabled view always takes the disabled colour, whatever the status. When enabled, any
    // status other than UP or DOWN, null included, gets the stable colour.
    if (enabled) {
      if (status == RateStatus.UP) {
        colorRes = R.attr.rateRiseTextColor;
      } else if (status == RateStatus.DOWN) {
        colorRes = R.attr.rateFallTextColor;
      } else {
        colorRes = R.attr.rateStableTextColor;
      }
    } else {
      colorRes = R.attr.disableTextColor;
    }

    // colorRes holds an attribute id, not a colour resource, so it is resolved against the theme.
    ResourceUtils.setTextColorFromAttr(this, colorRes);
  }
}
