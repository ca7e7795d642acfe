/*
 * Base fragment that fills descriptionText and footerText. showDescription uses the subclass's
 * getDescriptionText when ResourceFile has an instance and that text is non-null. Otherwise it
 * reads the HTML asset at res/ plus getDescriptionFile, renders it with HtmlCompat, and shows
 * empty text if reading fails.
 */
package app.seldarex;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.io.IOException;

import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import app.base.BaseFragment;

/**
 * 画面共通部品を配置するための基底Fragment2です。
 *
 *
 */
public abstract class TextCheckScreen extends BaseFragment {

    /**
     * 参考情報
     */
    protected TextView descriptionText;

    /**
     * 同意するチェックボックスラベル
     */
    protected CheckBox confirmCheckBox;

    /**
     * 追記情報
     */
    protected TextView footerText;

    /**
     * 参考情報を取得します。
     *
     * @return descriptionText
     */
    protected abstract String getDescriptionText();

    /**
     * 参考情報ファイルを取得します。
     */
    protected abstract String getDescriptionFile();

    /**
     * 参考情報を表示します。
     */
    protected void showDescription() {
        // getDescriptionText is called twice, once for the null check and once for display, so
        // both calls must return the text to show.
        if (ResourceFile.getInstance() != null && getDescriptionText() != null) {
            descriptionText.setText(getDescriptionText());
        } else {
            CharSequence descriptionStr = "";
            try {
                String html = AppUtils2.readAssetText(this.getActivity(), "res/" + this.getDescriptionFile());
                // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
                descriptionStr = HtmlCompat.fromHtml(html, 0);
            } catch (IOException e) {
                // 無い場合は空にする
            }
            descriptionText.setText(descriptionStr);
        }
        // 追記文言
        footerText.setText(StringUtils.getResourceString(com.dmm.DMMBitcoin.R.string.M0243));
    }
}
