/*
 * Dialog fragment base that, after the superclass step of onActivityCreated, sets its window width
 * to 95% of the display width.
 */
package app.trade.cancel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import app.dialog.OrientationLockedDialogFragment;

/**
 * 画面幅の95%の幅で表示されるダイアログ。
 */

public abstract class ScreenWidthDialog extends OrientationLockedDialogFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ダイアログの幅を画面幅の95%にする
        Dialog dlg = this.getDialog();
        WindowManager.LayoutParams wlp = dlg.getWindow().getAttributes();
        // E.g. a 1080 px wide display: 1080 * 0.95 = 1026.0, cast to 1026; the cast drops any
        // fraction.
        int width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.95);
        wlp.width = width;
        dlg.getWindow().setAttributes(wlp);
    }
}
