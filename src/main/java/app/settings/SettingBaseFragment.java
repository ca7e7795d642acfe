/*
 * Base for settings screens, adding a helper that shows a string resource as message text in a
 * MessageDialogFragment obtained from DialogFactory under the activity tag
 * generic_setting_message_dialog.
 */
package app.settings;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.dialog.MessageDialogFragment;

/**
 * 設定画面共通処理。
 */
public abstract class SettingBaseFragment extends BaseFragment {

    protected void showMessageDialog(int stringId) {
        MessageDialogFragment dialog =
            DialogFactory.getOrCreateByActivityTag(getActivity(),
                MessageDialogFragment.class, "generic_setting_message_dialog");
        dialog.showMessageText(StringUtils.getResourceString(stringId));
    }
}
