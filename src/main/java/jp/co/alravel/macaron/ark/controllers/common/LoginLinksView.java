/*
 * Compound view with three labels for login and account-opening links. It fills the label texts
 * from string resources and opens either the login screen or the account-opening screen.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;

/**
 * ログインと新規口座開設に対するリンクテキスト
 */
public class LoginLinksView extends LinearLayout {

    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;

    public LoginLinksView(Context context) {
        super(context, null);
    }

    public LoginLinksView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LoginLinksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * All three label fields must be assigned before this runs, since it sets text on each of
     * them.
     */
    protected void setLabelTexts() {
        firstLabel.setText(StringUtils.getResourceString(R.string.M0242));
        secondLabel.setText(StringUtils.getResourceString(R.string.M0334));
        thirdLabel.setText(StringUtils.getResourceString(R.string.M0332));
    }

    protected void openDialog() {
        // The view's context must be an AppCompatActivity, or the cast fails.
        ScreenNavigator2.showLogin((AppCompatActivity) this.getContext());
    }

    protected void openAccountScreen() {
        // The URL for the current theme under this key is passed as the tag of the account-opening
        // screen.
        String divisionType = UrlUtils.getUrlForCurrentTheme(getContext(), "open_account_from_login");
        ScreenNavigator2.openScreenWithTag(getContext(), Screen.OpenAccount, divisionType);
    }
}
