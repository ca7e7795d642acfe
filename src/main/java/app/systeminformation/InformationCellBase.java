/*
 * Holds a cell's date and title views and fills them from one header, showing its datetime and
 * title in a colour that depends on whether it was read.
 */
package app.systeminformation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.models.SystemInformation;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public class InformationCellBase extends LinearLayout {
  protected DateTextView dateView;

  protected TextView titleView;

  public InformationCellBase(Context context) {
    super(context);
  }

  public InformationCellBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The view fields must be set first, as InformationCell.build does. A read header colours both
   * texts from the alreadyReadTextColor theme attribute, an unread one from defaultTextColor.
   */
  public void bind(SystemInformation.Header header) {
    dateView.setDate(header.getDatetime());
    titleView.setText(header.getTitle());

    final DateTextView dateText;
    final int textColor;
    if (header.isRead()) {
      dateText = dateView;
      textColor = R.attr.alreadyReadTextColor;
    } else {
      dateText = dateView;
      textColor = R.attr.defaultTextColor;
    }
    ResourceUtils.setTextColorFromAttr(dateText, textColor);
    ResourceUtils.setTextColorFromAttr(titleView, textColor);
  }
}
