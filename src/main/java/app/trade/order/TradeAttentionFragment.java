/*
 * Shows the trade attention text and stores whether the user ticked the agreement box. The text
 * comes from ResourceFile when that is available, and otherwise from an HTML asset. Clicking agree
 * writes the box state to Property and pushes TaggedValue 0 to the screen host. Subclasses must
 * assign the view fields before any call.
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
public class TradeAttentionFragment extends BaseFragment {
  /**
   * 同意テキスト.
   */
  protected TextView tradeAttentionText;

  /**
   * 情報非表示設定チェックボックス.
   */
  protected CheckBox agreeCheckBox;

  /**
   * 情報非表示設定チェックボックステキスト.
   */
  protected TextView agreeCheckBoxText;

  protected void showAttentionText() {
    ResourceFile resourceFile = ResourceFile.getInstance();
    if (resourceFile != null && resourceFile.getTradeAgreementText() != null) {
      tradeAttentionText.setText(resourceFile.getTradeAgreementText());
    } else {
      CharSequence agreementString = "";
      try {
        // An IOException leaves the empty string, so nothing is shown.
        agreementString = HtmlCompat.fromHtml(AppUtils2.readAssetText(getActivity(), "res/trade_attention.txt"), 0);
      } catch (IOException e) {
        // nop
      }
      tradeAttentionText.setText(agreementString);
    }
    agreeCheckBoxText.setText(StringUtils.getResourceString(R.string.M0243));
  }

  /**
   * A null Boolean fails when it is unboxed.
   */
  protected void setAgreementChecked(Boolean isChecked) {
    agreeCheckBox.setChecked(isChecked);
  }

  /**
   * 同意ボタンクリック時の処理.
   */
  protected void onAgreeClicked() {
    // The stored agreement is the box state itself, so agreeing with the box unticked stores
    // false.
    Property.setTradeInformationDisplayedIsAgree(agreeCheckBox.isChecked());
    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
  }
}
