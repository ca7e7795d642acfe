/*
 * Frame layout label whose clicks all go through one public listener composite, which is
 * registered with the base view at construction.
 */
package app.home.tabs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.utils.ClickListenerComposite;

/**
 * クリックが可能なラベルビュー
 */
public class ClickableLabelView extends FrameLayout {

    protected TextView titleView;

    protected ImageView iconView;

    public final ClickListenerComposite clickHandler = new ClickListenerComposite();

    public ClickableLabelView(Context context) {
        super(context);

        // Registered through super because this class's own setOnClickListener only forwards into
        // the composite.
        super.setOnClickListener(clickHandler);
    }

    public void setTitleAndIcon(String title, int iconResId) {
        titleView.setText(title);
        iconView.setImageResource(iconResId);
    }

    /**
     * OnClickListenerのサポート実装。
     *
     * @param listener OnClickListener
     * @Deprecated ハンドラーに差し替え
     */
    @Override
    @Deprecated
    public void setOnClickListener(View.OnClickListener listener) {
        // A caller's listener is handed to the composite rather than replacing the composite on
        // the view.
        clickHandler.setClickListener(listener);
    }

}
