/*
 * Shows the speed-trading notice with a confirmation checkbox. Agreeing stores the checkbox state
 * and agreement in Property and pushes a TaggedValue of 0; disagreeing unchecks the box, stores
 * disagreement and pushes -1.
 */
package app.seldarex;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.ResourceFile;

import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

/**
 * スピードトレード確認画面を表示します.
 */
public class SpeedTradeInformationDialog extends TextCheckScreen {

    @Override
    protected String getDescriptionText() {
        ResourceFile resourceFile = ResourceFile.getInstance();
        if (resourceFile == null) {
            // With no ResourceFile instance, null is returned.
            return null;
        }
        return resourceFile.getSeldaRexAgreementText();
    }

    @Override
    protected String getDescriptionFile() {
        return "speed_order_attention.txt";
    }

    protected void setAttentionChecked(Boolean checked) {
        confirmCheckBox.setChecked(checked);
    }

    /**
     * 同意時の処理を定義します.
     */
    protected void onAgree() {
        // チェック状態を確認画面の表示済み設定として保存
        Property.setSpeedTradeInformationDisplayed(confirmCheckBox.isChecked());

        Property.setSpeedTradeInformationDisplayedIsAgree(true);

        // Tells the host screen the result; disagreeing pushes -1 instead.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
    }

    /**
     * 不同意時の処理を定義します.
     */
    protected void onDisagree() {
        confirmCheckBox.setChecked(false);

        Property.setSpeedTradeInformationDisplayedIsAgree(false);

        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }
}
