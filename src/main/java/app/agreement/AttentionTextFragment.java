/*
 * Loads the attention text and puts it into textView, which a subclass must set before it calls
 * showText.
 */
package app.agreement;

import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.io.IOException;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

public class AttentionTextFragment extends BaseFragment {
    protected TextView textView;

    private CharSequence loadAttentionText() {
        String attentionText;
        CharSequence charSequence = "";
        // Text from the ResourceFile singleton wins and is shown as plain text; only the bundled
        // asset is parsed as HTML in legacy mode (flag 0), and a failed read shows an empty
        // string.
        if (!(ResourceFile.getInstance() == null || (attentionText = ResourceFile.getInstance().getAttentionText()) == null)) {
            return attentionText;
        }
        try {
            return HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(), "res/attention.txt"), 0);
        } catch (IOException e) {
            return charSequence;
        }
    }

    protected void showText() {
        this.textView.setText(loadAttentionText());
    }
}
