/*
 * Shows the speed-chart order cautions and asks the user to agree to them. The text comes from the
 * loaded ResourceFile, and a separate method names a text asset. Agreeing stores the checkbox
 * state and an agreed flag, then pushes TaggedValue(0) to the host. Disagreeing unchecks the box,
 * stores false and pushes TaggedValue(-1).
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.seldarex.TextCheckScreen;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;

/**
 * スピードチャート注文の注意事項への同意画面。<br>
 */
public class SpeedChartAttentionFragment extends TextCheckScreen {

  @Override
  protected String getDescriptionText() {
    ResourceFile resourceFile = ResourceFile.getInstance();

    // Returns null when no ResourceFile instance is loaded.
    if (resourceFile == null) return null;

    return resourceFile.getSpeedChartOrderAgreementText();
  }

  @Override
  protected String getDescriptionFile() {
    return "speed_chart_order_attention.txt";
  }

  protected void setAgreed(Boolean agreement) {
    confirmCheckBox.setChecked(agreement);
  }

  protected void onAgree() {
    // The checkbox value is stored separately from the agreement itself, which is always true on
    // this path.
    Property.setSpeedChartTradeInformationDisplayed(confirmCheckBox.isChecked());
    Property.setSpeedChartTradeInformationDisplayedIsAgree(true);

    ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
  }

  protected void onDisagree() {
    // Disagreeing also clears the checkbox, so its stored state cannot stay checked.
    confirmCheckBox.setChecked(false);
    Property.setSpeedChartTradeInformationDisplayedIsAgree(false);
    TaggedValue taggedValue = new TaggedValue(-1);

    ScreenRouter.findHost(this).pushScreen(this, taggedValue, true);
  }
}
