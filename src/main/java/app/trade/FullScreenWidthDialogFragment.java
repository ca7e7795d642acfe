/*
 * Base for dialogs that outside touches cannot dismiss and that end up at 85% of the screen width
 * with wrapped height. onCreateDialog builds a plain Dialog at full width. onActivityCreated,
 * which runs once the dialog exists, then overwrites the width in the window attributes.
 */
package app.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import app.dialog.OrientationLockedDialogFragment;

public abstract class FullScreenWidthDialogFragment extends OrientationLockedDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme id 0 selects the default dialog theme.
        Dialog dialog = new Dialog(getActivity(), 0);
        // Starts at full width; onActivityCreated narrows it afterwards while the height stays wrapped.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        // ダイアログの幅を画面幅の85%にする
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example a 1080-pixel-wide display gives 918 pixels; the cast drops any fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面外の領域を押下してもダイアログを消させない
        setCancelable(false);
    }

}
