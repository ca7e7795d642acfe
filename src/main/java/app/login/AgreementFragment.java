/*
 * Supplies the agreement text and the agree and disagree results for subclasses that own the
 * actual views.
 */
package app.login;

import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

import java.io.IOException;

public class AgreementFragment extends BaseFragment {

    protected TextView agreementText;

    /**
     * 同意内容を取得します.
     * 
     * @return テキスト
     */
    private CharSequence loadAgreementText() {
        // ResourceFile's text is used when both the instance and its text are present. Otherwise
        // the bundled asset is read and parsed as HTML, and a read failure yields an empty string
        // so setText still receives a value.
        CharSequence sequence = null;
        ResourceFile file = ResourceFile.getInstance();
        if (file != null) {
            sequence = file.getAgreementText();
        }

        if (sequence != null) {
            return sequence;
        }
        // 取得できない場合は同梱のファイルから読み込む
        try {
            String text = AppUtils2.readAssetText(getActivity(), "res/agreement.txt");
            return HtmlCompat.fromHtml(text, 0);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 同意事項の内容を設定します.
     */
    protected void updateAgreementText() {
        agreementText.setText(loadAgreementText());
    }

    /**
     * 同意ボタンをクリックしたときの処理です.
     */
    public void onAgreeClick() {
        // Agreement pushes 0 and onDisagreeClick pushes -1, so whoever receives the pushed value
        // can tell the two answers apart.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
    }

    /**
     * 拒否ボタンをクリックしたときの処理です.
     */
    public void onDisagreeClick() {
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }

}
