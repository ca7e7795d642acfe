/*
 * Shows the BitMatch order attention text with an agreement check box and records the answer.
 * loadAttentionText needs attentionText and confirmText bound first, and it falls back to a
 * bundled HTML asset when ResourceFile has no text. Agree and disagree write the answer to
 * Property and push TaggedValue 0 or -1 to the hosting screen.
 */
package app.trade;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.dmm.DMMBitcoin.R;

import java.io.IOException;

import app.base.BaseFragment;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class BitMatchInformationFragment extends BaseFragment {
    protected TextView attentionText;
    protected CheckBox agreeCheckBox;
    protected TextView confirmText;

    protected void loadAttentionText() {
        ResourceFile resourceFile = ResourceFile.getInstance();
        CharSequence text;
        if (resourceFile != null && resourceFile.getBitMatchOrderAgreementText() != null) {
            text = resourceFile.getBitMatchOrderAgreementText();
        } else {
            // fall back to the bundled attention text, or nothing if it cannot be read
            text = "";
            try {
                text = HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(),
                        "res/bit_match_order_attention.txt"), 0);
            } catch (IOException e) {
            }
        }
        attentionText.setText(text);
        confirmText.setText(StringUtils.getResourceString(R.string.M0243));
    }

    protected void setAgreed(Boolean agree) {
        agreeCheckBox.setChecked(agree);
    }

    protected void onAgreeClicked() {
        // The check box state and the agreement are stored as separate flags. Agreeing with the
        // box unchecked stores displayed=false but agree=true.
        Property.setBitMatchInformationDisplayed(agreeCheckBox.isChecked());
        Property.setBitMatchInformationDisplayedIsAgree(true);
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
    }

    protected void onDisagreeClicked() {
        Property.setBitMatchInformationDisplayedIsAgree(false);
        // Disagreeing stores agree=false and clears the box, but leaves the stored displayed flag
        // as it was.
        agreeCheckBox.setChecked(false);
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }
}
