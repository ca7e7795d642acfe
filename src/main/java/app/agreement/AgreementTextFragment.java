/*
 * Loads the agreement text and puts it into textView, which a subclass must set before it calls
 * showText.
 */
package app.agreement;

import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.io.IOException;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

public class AgreementTextFragment extends BaseFragment {
    protected TextView textView;

    private CharSequence loadAgreementText() {
        String agreementText;
        CharSequence charSequence = "";
        // Text from the ResourceFile singleton wins and is shown as plain text; only the bundled
        // asset is parsed as HTML in legacy mode (flag 0), and a failed read shows an empty
        // string.
        if (!(ResourceFile.getInstance() == null || (agreementText = ResourceFile.getInstance().getAgreementText()) == null)) {
            return agreementText;
        }
        try {
            return HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(), "res/agreement.txt"), 0);
        } catch (IOException e) {
            return charSequence;
        }
    }

    protected void showText() {
        this.textView.setText(loadAgreementText());
    }
}
