/*
 * Holds the logic of the disclaimer agreement screen. A subclass assigns the view fields and
 * checkBoxes and then calls setUp, which fills the texts and ties the agree button's activated
 * state to the check boxes. It also prepares the message dialog and progress controller. The
 * document buttons open policy URLs with an ACTION_VIEW intent. Agreeing saves a
 * DisclaimerAgreement in a background task and, on success, pushes a tagged result to the screen
 * host; cancelling pushes -1 at once. onDestroy cancels any save task still held.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.Iterator;
import java.util.List;

import app.base.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.models.DisclaimerAgreement;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class DisclaimerFragment extends BaseFragment {

    protected TextView body1Text;

    protected TextView body2Text;

    protected TextView body3Text;

    protected TextView body32Text;

    protected TextView body33Text;

    protected TextView body34Text;

    protected TextView body35Text;

    protected Button agreeButton;

    /**
     * This list is filled by a subclass before setUp, and both bindCheckBoxes and its listener
     * read it.
     */
    List<CheckBox> checkBoxes;

    /**
     * Holds the latest save task, which is replaced on each agree; onDestroy cancels whichever one
     * is held.
     */
    private CancelableTask<DisclaimerAgreement, Void> agreementTask;
    private ProgressDialogController agreementController;
    private MessageDialogFragment messageDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (agreementTask != null) {
            agreementTask.cancelTask();
        }
    }

    /**
     * The text fields, agreeButton and checkBoxes must be set before this runs. The dialog and
     * controller it creates are later used by onAgreeClicked and saveAgreement.
     */
    protected void setUp() {

        bindTexts();
        bindCheckBoxes();

        messageDialog = DialogFactory
                .getOrCreateByFragment(this, MessageDialogFragment.class);

        agreementController = new ProgressDialogController(getActivity());
    }

    private void bindTexts() {
        body1Text.setText(StringUtils.getResourceString(R.string.M0121));
        body2Text.setText(StringUtils.getResourceString(R.string.M0122));
        body3Text.setText(StringUtils.getResourceString(R.string.M0123));
        body32Text.setText(StringUtils.getResourceString(R.string.M0351));
        // M0352 is a format string whose placeholder takes the theme's URL for the given key. The
        // result is parsed as HTML, and the movement method set next makes its links clickable.
        body33Text.setText(StringUtils
                .fromHtml(String.format(StringUtils.getResourceString(R.string.M0352),
                        UrlUtils.getUrlForCurrentTheme(getActivity(), "policy_regulation_peps_url"))));
        body33Text.setMovementMethod(LinkMovementMethod.getInstance());
        body34Text.setText(StringUtils.getResourceString(R.string.M0353));
        body35Text.setText(StringUtils.getResourceString(R.string.M0354));
    }

    private void bindCheckBoxes() {

        // The agree button is active only while every check box is checked.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0,
                    boolean checked) {
                // The listener ignores which box changed and re-checks the whole list, stopping at
                // the first unchecked box. With nine boxes, checking eight leaves the button
                // inactive and checking the ninth activates it.
                Iterator<CheckBox> it = checkBoxes.iterator();
                while (it.hasNext()) {
                    CheckBox cb = it.next();
                    if (!cb.isChecked()) {
                        agreeButton.setActivated(false);
                        return;
                    }
                }

                agreeButton.setActivated(true);
            }

        };

        for (CheckBox cb : checkBoxes) {
            cb.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Each open method looks up a URL by key, wraps it in an ACTION_VIEW intent, and starts it
     * through AppUtils2.startFragmentActivitySafely.
     */
    protected void openRulesPdf() {
        String actionUrl = UrlUtils.getUrl(getActivity(), "policy_regulation_rules_pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        AppUtils2.startFragmentActivitySafely(this, intent);
    }

    protected void openCommitmentPdf() {
        String actionUrl = UrlUtils.getUrl(getActivity(), "policy_regulation_commitment_pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        AppUtils2.startFragmentActivitySafely(this, intent);
    }

    protected void openOverviewSpotPdf() {
        String actionUrl = UrlUtils.getUrl(getActivity(), "policy_regulation_overview_spot_pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        AppUtils2.startFragmentActivitySafely(this, intent);
    }

    protected void openOverviewLeveragePdf() {
        String actionUrl = UrlUtils.getUrl(getActivity(), "policy_regulation_overview_leverage_pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        AppUtils2.startFragmentActivitySafely(this, intent);
    }

    protected void openPrivacyPdf() {
        String actionUrl = UrlUtils.getUrl(getActivity(), "policy_regulation_privacy_pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        AppUtils2.startFragmentActivitySafely(this, intent);
    }

    public void onAgreeClicked() {
        // The button's activated state is checked rather than its enabled state, so it still
        // receives clicks. An incomplete form shows message M0221 instead of saving.
        if (!agreeButton.isActivated()) {
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0221));
            return;
        }

        saveAgreement(true);
    }

    public void onCancelClicked() {
        // Pushes TaggedValue -1, the same value a save with agree false would push.
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(-1), true);
    }

    private void saveAgreement(final boolean agree) {
        // The host activity is cast to ErrorListener, so an activity that does not implement it
        // fails here with ClassCastException.
        agreementTask = new CancelableTask<DisclaimerAgreement, Void>(
                (ErrorListener) DisclaimerFragment.this.getActivity(), agreementController) {

            @Override
            protected Void runInBackground(DisclaimerAgreement[] params) {
                // Only the first element is read; execute below passes exactly one agreement.
                DisclaimerAgreement agreement = params[0];
                agreement.save();

                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);

                // 0 when agreed, -1 otherwise (the same value the cancel button sends)
                int requestCode = agree ? 0 : -1;
                ScreenRouter.findHost(DisclaimerFragment.this).pushScreen(DisclaimerFragment.this, new TaggedValue(requestCode), true);
            }
        };

        DisclaimerAgreement agreement = new DisclaimerAgreement();
        // displayNextTime is the inverse of agree. onAgreeClicked always passes true, so it stores
        // false and the success path pushes 0.
        agreement.setDisplayNextTime(!agree);

        agreementTask.execute(agreement);
    }
}
