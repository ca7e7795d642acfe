/*
 * Top settings list that edits pending multi-factor and rate interval values and writes them to
 * Property only when saveSettings runs, which then closes the current screen. setUpViews fills the
 * pending values from Property the first time, and the toggle and the enum picker dialog change
 * them. onActivityResult settles a toggle that needed confirmation. The other rows open child
 * screens with a title, or the SSO wallet for multi-factor setup.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import app.mailevent.MailEventListWithReloadFragment;
import app.ratealert.RateAlertDestinationFragment;
import app.ratealert.RateAlertFragment;
import app.screen.ScreenRouter;
import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * 設定画面HOME一覧。
 *
 */
public class SettingsListFragment extends SettingBaseFragment {

    /**
     * Null until setUpViews reads Property; after that it holds the unsaved choice.
     */
    protected Boolean multiFactorEnabled;

    /**
     * Same rule as multiFactorEnabled: null means not yet loaded.
     */
    protected RateIntervalType rateInterval;

    protected View multiFactorRow;

    protected View rateIntervalRow;

    protected ToggleButton multiFactorToggle;

    protected Button rateIntervalText;

    private EnumSelectDialog showRateIntervalDialog() {

        EnumSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
            EnumSelectFragment.class, "selectRateInterval");

        // The chosen value only updates the pending field and the button text; Property is written
        // in saveSettings.
        dialog.setOnEnumSelectedListener(new EnumSelectDialog.OnEnumSelectedListener() {

            @Override
            public void onEnumSelected(Enum<?> type) {
                rateInterval = (RateIntervalType)type;
                updateRateIntervalText();
            }
        });

        return dialog;
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void setUpViews() {

        // The null checks keep pending edits when setUpViews runs again in the same instance.
        if(rateInterval == null) {
            rateInterval = Property.getRateInterval();
        }

        if(multiFactorEnabled == null) {
            multiFactorEnabled = Property.isMultiFactorAuthentication();
        }

        multiFactorToggle.setChecked(multiFactorEnabled);

        updateRateIntervalText();
        // Sets the selection listener on the dialog that DialogFactory returns for the tag, before
        // any picker is opened.
        showRateIntervalDialog();
    }

    /**
     * 多要素認証設定の状態を更新する。
     */
    protected void onMultiFactorToggled() {

        // When the call returns true, the pending value is left alone here; onActivityResult with
        // request code 1 then takes the toggle on RESULT_OK or flips it back.
        if(!AppUtils2.showMultiFactorAuthenticationIfEnabled(this, true)) {

            multiFactorEnabled = multiFactorToggle.isChecked();
        }
    }

    protected void goBack() {
        // Leaves without writing the pending values, unlike saveSettings.
        ScreenRouter.findHost(this).closeCurrent();
    }

    /**
     * 経済指標アラートメールの設定画面を開く。
     */
    protected void openWelmeVanSettings() {
        openChildFragment(WelmeVanScreen.class, R.string.generic_setting_economic_indicator_title);
    }

    /**
     * メール通知の設定画面を開く。
     */
    protected void openMailEventSettings() {
        openChildFragment(MailEventListWithReloadFragment.class, R.string.generic_setting_mail_event_title);
    }

    /**
     * 多要素認証の設定画面を開く。
     */
    protected void openMultiFactorSettings() {
        // SSOウォレットに遷移して多要素認証の設定に画面遷移する
        SsoWalletLauncher.launchSsoWallet(getActivity(), SsoWalletLoginForwardKey.MULTI_FACTOR_AUTHENTICATION_SETTING.toCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1) {

            if(resultCode == Activity.RESULT_OK) {

                multiFactorEnabled = multiFactorToggle.isChecked();

            } else {
                // Reverting the toggle leaves multiFactorEnabled at its earlier value.
                multiFactorToggle.setChecked(!multiFactorToggle.isChecked());
            }
        }
    }

    /**
     * マーケティング広告の設定画面を開く。
     */
    protected void openMarketingNotificationSettings() {
        openChildFragment(MarketingNotificationScreen.class, R.string.setting_dialog_title_marketing_notification);
    }

    /**
     * レートアラートの設定画面を開く。
     */
    protected void openRateAlertSettings() {
        openChildFragment(RateAlertFragment.class, R.string.setting_dialog_title_rate_alert);
    }

    protected void openRateAlertDestSettings() {
        openChildFragment(RateAlertDestinationFragment.class, R.string.setting_dialog_title_rate_alert_dest);
    }

    protected void showRateIntervalPicker() {

        EnumSelectFragment.EnumSelectFragmentBuilder builder = EnumSelectFragment.builder();
        // Offers every RateIntervalType value with the pending one preselected.
        builder.setEnumTypes(AppUtils2.enumValuesAsList(RateIntervalType.values()));
        builder.setSelectedEnumType(rateInterval);

        EnumSelectDialog dialog = showRateIntervalDialog();
        dialog.showIfNotShowing(builder.args());
    }

    /**
     * 設定を保存する。
     */
    protected void saveSettings() {

        // Both pending values must be set, normally by setUpViews, because the Boolean is unboxed
        // here.
        Property.setMultiFactorAuthentication(multiFactorEnabled);
        Property.setRateInterval(rateInterval);

        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void updateRateIntervalText() {
        // Shows the localized name of the pending interval, not the stored one.
        rateIntervalText.setText(ResourceUtils.getEnumString(getActivity(), rateInterval));
    }
}
