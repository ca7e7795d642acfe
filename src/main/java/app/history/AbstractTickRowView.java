/*
 * Base for history rows: the adapter casts each row view to this type and calls bindTick.
 */
package app.history;

import android.content.Context;
import android.widget.RelativeLayout;

import jp.co.alravel.macaron.ark.models.HistoryTick;

public abstract class AbstractTickRowView extends RelativeLayout {

    public AbstractTickRowView(Context context) {
        super(context);
    }

    public abstract void bindTick(HistoryTick pdt);
}
