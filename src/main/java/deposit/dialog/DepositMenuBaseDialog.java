/*
 * Base dialog fragment that fills a container with one button per DepositMenus.findAll() entry,
 * each opening the SSO wallet with that menu's key, and shows a notice string. The dialog is
 * created without a title, stretched to match the parent in both directions, and made
 * non-cancelable once the activity exists. Subclasses must assign noticeLabel and buttonContainer
 * before calling setupViews, because it dereferences both. onCloseClicked is the dismissal path a
 * subclass wires to its close control.
 */
package deposit.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher;
import jp.co.alravel.macaron.ark.models.DepositMenus;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.form.TriggerButton;

import app.dialog.OrientationLockedDialogFragment;

public class DepositMenuBaseDialog extends OrientationLockedDialogFragment {
    protected TextView noticeLabel;
    protected LinearLayout buttonContainer;

    /**
     * Every button shares one LayoutParams instance, so all of them get the same margin on all
     * four sides.
     */
    private void addDepositMenuButtons() {
        int margin = getResources().getDimensionPixelSize(com.dmm.DMMBitcoin.R.dimen.app_button_margin);
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);

        for (final DepositMenus menu : DepositMenus.findAll()) {
            TriggerButton button = new TriggerButton(getActivity(), null, com.dmm.DMMBitcoin.R.attr.depositMenuButtonStyle);
            button.setText(menu.getDisplayLabel());
            // menu is final per iteration, so each listener launches with its own menu's SSO key
            // rather than the last one.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SsoWalletLauncher.launchSsoWallet(getActivity(), menu.getSsoKey());
                }
            });
            buttonContainer.addView(button, layoutParams);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = new Dialog(getActivity(), 0);
        Window window = dialog.getWindow();
        // Window features must be requested before content is added, which is why this happens
        // right after the Dialog is constructed.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog already exists here because onCreateDialog has run, so its window attributes
        // can be changed to full width and height.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        //キャンセルを「しない」
        this.setCancelable(false);
    }

    protected void setupViews() {
        // Buttons are appended to the container, so calling setupViews twice would add a second
        // set.
        addDepositMenuButtons();
        noticeLabel.setText(StringUtils.getResourceString(com.dmm.DMMBitcoin.R.string.M0332));
    }

    protected void onCloseClicked() {
        this.dismiss();
    }
}
