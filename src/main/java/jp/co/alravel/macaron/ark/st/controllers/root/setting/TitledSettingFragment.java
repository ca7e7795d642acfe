/*
 * Fills the theme-screen description from a single string resource by overriding the base
 * fragment's updateDescription hook; descriptionText must already be bound when it runs.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.home.ThemeSelectFragmentBase;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class TitledSettingFragment extends ThemeSelectFragmentBase {

    @Override
    protected void updateDescription() {
        descriptionText.setText(StringUtils.getResourceString(R.string.M0436));
    }
}
