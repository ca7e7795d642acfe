/*
 * Backs an agreement screen: it fills a text view with agreement text and a checkbox label, then
 * handles agree and disagree. The text comes from the ResourceFile singleton when that holds some,
 * otherwise from an HTML asset parsed into styled text. Agreeing records the checkbox state and an
 * agreed flag through Property before pushing a TaggedValue of 0 to the screen host. Disagreeing
 * clears the agreed flag, unchecks the box and pushes -1. Subclasses must bind the three view
 * fields before showAgreementText or either click handler runs.
 */
package app.trade;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.dmm.DMMBitcoin.R;

import java.io.IOException;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

public class BitMatchAgreementBase extends BaseFragment {
    protected TextView agreementText;
    protected CheckBox informationCheckBox;
    protected TextView informationCheckBoxText;

    protected void showAgreementText() {
        ResourceFile resourceFile = ResourceFile.getInstance();
        // Falls back to the asset when the singleton is null or has no agreement text.
        if (resourceFile != null && resourceFile.getBitMatchStreamingOrderAgreementText() != null) {
            this.agreementText.setText(resourceFile.getBitMatchStreamingOrderAgreementText());
        } else {
            CharSequence textFromResource = "";
            try {
                textFromResource = HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(), "res/bit_match_streaming_order_attention.txt"), 0);
            } catch (IOException e) {
                // 例外が発生した場合、空を設定する
            }
            this.agreementText.setText(textFromResource);
        }
        this.informationCheckBoxText.setText(StringUtils.getResourceString(R.string.M0243));
    }

    protected void setInformationChecked(Boolean flg) {
        // Called by the subclass's change listener with the box's new state.
        this.informationCheckBox.setChecked(flg);
    }

    protected void onAgreeClicked() {
        Property.setStreamingBitMatchInformationDisplayed(this.informationCheckBox.isChecked());
        Property.setStreamingBitMatchInformationDisplayedIsAgree(true);
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
    }

    protected void onDisagreeClicked() {
        Property.setStreamingBitMatchInformationDisplayedIsAgree(false);
        this.informationCheckBox.setChecked(false);
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }
}
