/*
 * Holds the behaviour of the marketing notification settings screen, with its views bound by a
 * subclass. setUpViews sets the annotation text and, only on a fresh creation, checks the stored
 * group from Property. The save action writes the checked value to Property and to the dispatcher,
 * then confirms with a dialog.
 */
package app.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.navigator.ScreenEventDispatcher;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

public class MarketingNotificationBase extends SettingBaseFragment {

    protected ValueRadioGroup marketingRadioGroup;

    protected TextView annotationText;

    /**
     * True only when onCreate received no saved state.
     */
    private boolean firstLoad = false;

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void setUpViews() {
        annotationText.setText(StringUtils.getResourceString(R.string.M0358));

        if(firstLoad) {
            // Clearing the flag keeps any later setUpViews call in this instance from overwriting
            // the user's pick.
            marketingRadioGroup.setCheckedValue(Property.getMarketingNotificationGroup());
            firstLoad = false;
        }
    }

    /**
     * キャンセルボタンがクリックされた時の処理。
     */
    protected void onCancelClicked() {
        // Only the progress indicator is hidden; the radio selection and the stored group stay
        // unchanged.
        hideProgress();
    }

    protected void saveMarketingNotification() {

        String marketingGroup = marketingRadioGroup.getCheckedValue();

        Property.setMarketingNotificationGroup(marketingGroup);
        ScreenEventDispatcher.getInstance().updateMarketingGroup(marketingGroup);

        hideProgress();
        showMessageDialog(R.string.M0359);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so it reflects this creation only.
        firstLoad = savedInstanceState == null;
    }
}
