/*
 * Shows the streaming-order agreement text and records the user's answer. showAttentionText uses
 * the agreement text held by ResourceFile when there is one, and otherwise renders an HTML asset.
 * The agree and disagree handlers write their result to Property and then push a TaggedValue to
 * the screen host: 0 for agree and -1 for disagree, so the receiving screen can tell the answers
 * apart. Subclasses must assign the three view fields before any of these methods run, because
 * none of them checks for null.
 */
package app.trade.order;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.base.BaseFragment;

import com.dmm.DMMBitcoin.R;

import java.io.IOException;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import app.screen2.TaggedValue;
import app.screen.ScreenRouter;

/**
 * 同意スクリーンの場合の基底クラス.
 *
 */
public class AgreementBaseFragment extends BaseFragment {
  /** 同意テキスト. */
  protected TextView agreementText;

  /** 情報非表示設定チェックボックス. */
  protected CheckBox informationCheckBox;

  /** 情報非表示設定チェックボックステキスト. */
  protected TextView informationCheckBoxText;

  protected void showAttentionText() {
    ResourceFile resourceFile = ResourceFile.getInstance();
    if (resourceFile != null && resourceFile.getStreamingOrderAgreementText() != null) {
      agreementText.setText(resourceFile.getStreamingOrderAgreementText());
    } else {
      CharSequence agreementString = "";
      try {
        // If reading the asset throws IOException, the empty string set above is shown, so the
        // screen stays blank instead of failing.
        agreementString = HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(), "res/streaming_order_attention.txt"), 0);
      } catch (IOException e) {
        // nop
      }
      agreementText.setText(agreementString);
    }
    informationCheckBoxText.setText(StringUtils.getResourceString(R.string.M0243));
  }

  /**
   * A null Boolean fails here when it is unboxed.
   */
  protected void setAgreementChecked(Boolean isChecked) {
    informationCheckBox.setChecked(isChecked);
  }

  /**
   * 同意ボタンクリック時の処理.
   */
  protected void onAgreeClicked() {
    // The checkbox state is stored first, then the agreement flag, and only after both is the
    // screen pushed.
    Property.setStreamingInformationDisplayed(informationCheckBox.isChecked());
    Property.setStreamingInformationDisplayedIsAgree(true);
    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
  }

  /**
   * 非同意ボタンクリック時の処理.
   */
  protected void onDisagreeClicked() {
    Property.setStreamingInformationDisplayedIsAgree(false);
    // Only the box in the view is cleared; the stored displayed setting is not written on this
    // path.
    informationCheckBox.setChecked(false);
    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
  }
}
