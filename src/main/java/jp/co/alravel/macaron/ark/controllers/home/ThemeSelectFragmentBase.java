/*
 * Keeps the theme screen's selection logic: two check boxes with labels act as a pair of radio
 * buttons for the dark and light themes. loadCurrentTheme shows the stored theme and the
 * description; the select methods move the check between the pair, and saveTheme hands the chosen
 * theme to the host activity. All methods write to the view fields, so they must run after a
 * subclass has bound them.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import app.screen3.ThemeScreenListener;

/**
 * テーマ変更基底フラグメント
 *
 */
public class ThemeSelectFragmentBase extends BaseFragment {

    /** ダークテーマチェックボックス */
    protected CheckBox darkCheckBox;

    /** ダークテーマラベル */
    protected TextView darkLabel;

    /** ライトテーマチェックボックス */
    protected CheckBox lightCheckBox;

    /** ライトテーマラベル */
    protected TextView lightLabel;

    /** 説明文 */
    protected TextView descriptionText;

    /**
     * テーマの選択状態を表示に反映します。
     *
     * @param appTheme テーマ情報
     */
    private void applyTheme(AppTheme appTheme) {
        // Sets both pairs on each call so exactly one theme is shown as checked; for example WHITE
        // unchecks dark, deactivates its label and checks light. A null theme throws
        // NullPointerException at the switch.
        switch (appTheme) {
            case BLACK:
                darkCheckBox.setChecked(true);
                darkLabel.setActivated(true);
                lightCheckBox.setChecked(false);
                lightLabel.setActivated(false);
                break;
            case WHITE:
                darkCheckBox.setChecked(false);
                darkLabel.setActivated(false);
                lightCheckBox.setChecked(true);
                lightLabel.setActivated(true);
                break;
            default:
                // Any theme other than BLACK or WHITE has no check box pair here and is rejected.
                throw new IllegalArgumentException();
        }
    }

    /**
     * 現在のテーマ設定を表示に反映します。
     */
    protected void loadCurrentTheme() {
        // The stored theme is read from Property each time, so a choice not yet saved is replaced
        // by the stored one.
        applyTheme(Property.getAppTheme());
        updateDescription();
    }

    /**
     * ダークテーマを選択状態にします。
     */
    protected void selectDarkTheme() {
        // Does nothing when dark is already checked, so a repeated tap does not run applyTheme
        // again.
        if (darkCheckBox.isChecked()) {
            return;
        }
        applyTheme(AppTheme.BLACK);
    }

    /**
     * ライトテーマを選択状態にします。
     */
    protected void selectLightTheme() {
        // Returns early when light is already checked; otherwise light becomes checked and dark is
        // cleared.
        if (lightCheckBox.isChecked()) {
            return;
        }
        applyTheme(AppTheme.WHITE);
    }

    /**
     * 選択中のテーマをアクティビティに渡します。
     */
    protected void saveTheme() {
        // The dark check box is the only source for the pending choice, so anything not dark is
        // saved as WHITE. The result of getActivity() must implement ThemeScreenListener or the cast
        // throws.
        final AppTheme newTheme = darkCheckBox.isChecked() ? AppTheme.BLACK : AppTheme.WHITE;
        ((ThemeScreenListener) getActivity()).applyTheme(newTheme, null);
    }

    /**
     * 説明文を更新します。
     */
    protected void updateDescription() {
        // The description text comes from a fixed string resource and does not depend on the
        // selected theme.
        descriptionText.setText(StringUtils.getResourceString(R.string.M0435));
    }
}
