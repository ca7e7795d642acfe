/*
 * Shows one CompulsorilyInformation entry as a row. bind copies the entry's message title and
 * timestamp into the title and date views, then sets both text colours from the theme attribute
 * defaultTextColor.
 */
package app.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public class CompulsorilyInformationCellView extends LinearLayout {

    protected TextView titleView;

    protected DateTextView dateView;

    public CompulsorilyInformationCellView(Context context) {
        super(context);
    }

    public CompulsorilyInformationCellView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both views must already be assigned, because this class never sets them and bind
     * dereferences each one. The colours are applied again on every call.
     */
    public void bind(CompulsorilyInformation info) {
        titleView.setText(info.getInfoMessageTitle());
        dateView.setDate(info.getTimestamp());

        ResourceUtils.setTextColorFromAttr(titleView, R.attr.defaultTextColor);
        ResourceUtils.setTextColorFromAttr(dateView, R.attr.defaultTextColor);
    }
}
