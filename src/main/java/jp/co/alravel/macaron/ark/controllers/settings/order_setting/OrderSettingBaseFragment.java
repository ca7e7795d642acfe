/*
 * Order-setting screen base: loads three stored on/off settings into toggles, greys out the profit
 * and stop-loss rows while their toggles are off, and opens a detail screen in a dialog for
 * quantity, bit-match quantity, slippage, profit or stop-loss. Subclasses bind the protected
 * toggles and layouts and route their clicks to the protected on...Click methods. A detail screen
 * that reports a kind-zero result sets settingsChanged. Leaving through save, cancel or the
 * navigation close pushes a result to the host: 0 if anything was saved, otherwise -1.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

/**
 * 注文設定フラグメント
 */
public class OrderSettingBaseFragment extends BaseFragment implements INavigationBarListener{
    // 設定変更フラグ
    private boolean settingsChanged;
    // FIFO注文
    protected ToggleButton fifoOrderCheckbox;
    // 利確注文
    protected ToggleButton profitCheckbox;
    // 利確レイアウト
    protected LinearLayout profitLayout;
    // ロスカット注文
    protected ToggleButton  lossCutCheckbox;
    // ロスカットレイアウト
    protected LinearLayout  stopLossLayout;


    @Override
    protected void initialize() {
        // Fetching the detail dialog here attaches the result listener before any detail screen is
        // opened; the returned dialog is not kept, and each click handler fetches it again by the
        // same tag.
        super.initialize();
        // 詳細設定画面
        this.createDetailDialog();

    }

    /**
     * Loads the stored flags into the toggles and then applies the enabled state, so the rows
     * match the toggles even though no toggle-change event has fired yet; the toggle and layout
     * fields must already be bound.
     */
    @Override
    protected void setUpViews() {
        // FIFO注文
        fifoOrderCheckbox.setChecked(Property.isFifoOrder());
        // 利確注文
        profitCheckbox.setChecked(Property.isProfit());
        // ロスカット注文
        lossCutCheckbox.setChecked(Property.isLossCut());
        // レイアウト制御
        updateEnabledState();
    }

    /** 詳細設定画面の生成 */
    private BaseScreenDialog createDetailDialog() {
        // Looks the dialog up by a fixed fragment tag, creating it when needed; a new listener is
        // set on every call, so result handling is attached whichever call produced the dialog.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "order_detail_setting_dialog");
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost screenHost, DialogHost dialogHost, TaggedValue result) {
                super.onScreenPushed(screenHost, dialogHost, result);

                // 変更が行なわれたかチェックする
                if (result.isKindZero()) {
                    settingsChanged = true;
                }
            }
        });
        return dialog;
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView view, ActionType actionType) {
        // Closing from the navigation bar behaves like cancel and consumes the event; any other
        // action returns false so it is handled elsewhere.
        if (actionType == ActionType.CloseClick) {
            applySettings(false);
            return true;
        }
        return false;
    }

    protected void onToggleChanged() {
        updateEnabledState();
    }

    protected void onCancelClick(){
        applySettings(false);
    }

    protected void onBitMatchQuantityClick() {
        // Opens the same QUANTITY detail as onQuantityClick, but with the bit-match flag set,
        // which the detail page reads under the isBitMatch key.
        Bundle args = OrderSettingDetailPage.builder()
        .setOrderSettingType(OrderSettingDetailFragment.OrderSettingType.QUANTITY)
        .setBitMatch(true)
        .args();
        createDetailDialog().startScreenWithTitleAndArgs(
                OrderSettingDetailPage.class, getString(R.string.order_setting_detail_bit_match_quantity_title),
                args);
    }

    protected void onProfitClick() {
        Bundle args = OrderSettingDetailPage.builder()
                .setOrderSettingType(OrderSettingDetailFragment.OrderSettingType.PROFIT)
                .args();
        createDetailDialog().startScreenWithTitleAndArgs(
                OrderSettingDetailPage.class, getString(R.string.order_setting_detail_profit_title),
                args);
    }

    protected void onQuantityClick(){
        Bundle args = OrderSettingDetailPage.builder()
                .setOrderSettingType(OrderSettingDetailFragment.OrderSettingType.QUANTITY)
                .args();
        createDetailDialog().startScreenWithTitleAndArgs(
                OrderSettingDetailPage.class, getString(R.string.order_setting_detail_quantity_title),
                args);
    }

    protected void onSlippageClick(){
        Bundle args = OrderSettingDetailPage.builder()
                .setOrderSettingType(OrderSettingDetailFragment.OrderSettingType.SLIPPAGE)
                .args();
        createDetailDialog().startScreenWithTitleAndArgs(
                OrderSettingDetailPage.class, getString(R.string.order_setting_detail_slippage_title),
                args);
    }

    protected void onStopLossClick(){
        Bundle args = OrderSettingDetailPage.builder()
                .setOrderSettingType(OrderSettingDetailFragment.OrderSettingType.STOPLOSS)
                .args();
        createDetailDialog().startScreenWithTitleAndArgs(
                OrderSettingDetailPage.class, getString(R.string.order_setting_detail_stopLoss_title),
                args);
    }

    private void applySettings(boolean applyChanges) {
        TaggedValue result;
        // Example: the user saves a slippage detail (settingsChanged becomes true) and then
        // presses cancel; applyChanges is false, yet the result is 0. With no saved detail, cancel
        // or close yields -1.
        if (applyChanges || settingsChanged) {
            result = new TaggedValue(0);
        } else {
            result = new TaggedValue(-1);
        }
        ScreenRouter.findHost(this).pushScreen(this, result, true);
    }
    private void updateEnabledState() {
        // Each layout and its direct children follow their toggle; a disabled view does not run
        // its click listener, so the profit and stop-loss detail screens cannot be opened while
        // their toggle is off.
        profitLayout.setEnabled(profitCheckbox.isChecked());
        setChildrenEnabled(profitLayout, profitCheckbox.isChecked());
        stopLossLayout.setEnabled(lossCutCheckbox.isChecked());
        setChildrenEnabled(stopLossLayout, lossCutCheckbox.isChecked());
    }

    protected void onSaveClick(){
        // 変更内容を保存
        Property.setFifoOrder(fifoOrderCheckbox.isChecked());
        // The three flags are stored before the result is pushed, and a save always reports 0
        // through applySettings(true), whether or not any value differs from before.
        Property.setProfit(profitCheckbox.isChecked());
        Property.setLossCut(lossCutCheckbox.isChecked());

        // 注文設定を保存して戻る
        applySettings(true);
    }

    /**
     * Only direct children are changed; views nested deeper keep their own enabled state, and an
     * empty layout is left as it is.
     */
    private void setChildrenEnabled(LinearLayout node, boolean enabled) {
        final int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = node.getChildAt(i);
            child.setEnabled(enabled);
        }
    }

}
