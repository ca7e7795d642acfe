/*
 * Shows the disclaimer confirmation screen and connects its views to the logic inherited from
 * DisclaimerFragment. onCreate makes this fragment's own ViewBinderRegistry current while it
 * registers itself. onCreateView keeps the root view, and onViewCreated then has the registry call
 * bindViews. bindViews looks up the texts, check boxes and buttons through findView, attaches
 * click handlers, and finally calls setUp. onDestroyView drops the root view and the view fields,
 * so the next created view can bind them again. The nested builder returns a new instance that
 * carries the builder's arguments.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class DisclaimerConfirmFragment extends DisclaimerFragment implements ViewFinder, ViewBindable {

    /**
     * This registry belongs to this fragment; bindAll in onViewCreated uses it to drive bindViews.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> injectables = new HashMap<>();

    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, findView returns null
     * for every id.
     */
    private View rootView;

    /**
     * Registers this fragment with whichever registry is current; onCreate arranges for that to be
     * this fragment's own injector.
     */
    private void injectMembers(Bundle icicle) {
        ViewBinderRegistry.registerBinder(this);
    }

    public static DisclaimerConfirmFragmentBuilder builder() {
        return new DisclaimerConfirmFragmentBuilder();
    }

    /**
     * Binding happens here because onCreateView has already stored rootView, which findView
     * resolves ids against.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // These lookups fill the superclass fields that bindTexts and onAgreeClicked read.
        body1Text = finder.findView(R.id.body1_text);
        body2Text = finder.findView(R.id.body2_text);
        body3Text = finder.findView(R.id.body3_text);
        body32Text = finder.findView(R.id.body3_2_text);
        body33Text = finder.findView(R.id.body3_3_text);
        body34Text = finder.findView(R.id.body3_4_text);
        body35Text = finder.findView(R.id.body3_5_text);
        agreeButton = finder.findView(R.id.agree);
        // A check box missing from the layout is left out of the list, so the agree rule covers
        // only the boxes that were found. For example, without privacy_checkbox the list holds
        // eight boxes, and checking those eight activates the button.
        ArrayList<CheckBox> tmp_checkBoxes = new ArrayList<>();
        CheckBox tmp_checkBoxes_0 = finder.findView(R.id.body1_checkbox);
        CheckBox tmp_checkBoxes_1 = finder.findView(R.id.other_checkbox);
        CheckBox tmp_checkBoxes_2 = finder.findView(R.id.privacy_checkbox);
        CheckBox tmp_checkBoxes_3 = finder.findView(R.id.entry_checkbox);
        CheckBox tmp_checkBoxes_4 = finder.findView(R.id.body3_checkbox);
        CheckBox tmp_checkBoxes_5 = finder.findView(R.id.body3_2_checkbox);
        CheckBox tmp_checkBoxes_6 = finder.findView(R.id.body3_3_checkbox);
        CheckBox tmp_checkBoxes_7 = finder.findView(R.id.body3_4_checkbox);
        CheckBox tmp_checkBoxes_8 = finder.findView(R.id.body3_5_checkbox);
        // These buttons only receive listeners and are not kept in fields.
        android.view.View other_button1 = finder.findView(R.id.other_button1);
        android.view.View other_button2 = finder.findView(R.id.other_button2);
        android.view.View other_button3 = finder.findView(R.id.other_button3);
        android.view.View privacy_button = finder.findView(R.id.privacy_button);
        android.view.View entry_button = finder.findView(R.id.entry_button);
        android.view.View cancel_button = finder.findView(R.id.cancel);
        if (tmp_checkBoxes_0 != null) tmp_checkBoxes.add(tmp_checkBoxes_0);
        if (tmp_checkBoxes_1 != null) tmp_checkBoxes.add(tmp_checkBoxes_1);
        if (tmp_checkBoxes_2 != null) tmp_checkBoxes.add(tmp_checkBoxes_2);
        if (tmp_checkBoxes_3 != null) tmp_checkBoxes.add(tmp_checkBoxes_3);
        if (tmp_checkBoxes_4 != null) tmp_checkBoxes.add(tmp_checkBoxes_4);
        if (tmp_checkBoxes_5 != null) tmp_checkBoxes.add(tmp_checkBoxes_5);
        if (tmp_checkBoxes_6 != null) tmp_checkBoxes.add(tmp_checkBoxes_6);
        if (tmp_checkBoxes_7 != null) tmp_checkBoxes.add(tmp_checkBoxes_7);
        if (tmp_checkBoxes_8 != null) tmp_checkBoxes.add(tmp_checkBoxes_8);
        // Each handler is attached only when its view exists, so a layout without that button
        // simply lacks the action.
        if (other_button1 != null) {
            other_button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.openRulesPdf();
                }
            });
        }
        if (other_button2 != null) {
            other_button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.openOverviewSpotPdf();
                }
            });
        }
        if (other_button3 != null) {
            other_button3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.openOverviewLeveragePdf();
                }
            });
        }
        if (privacy_button != null) {
            privacy_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.openPrivacyPdf();
                }
            });
        }
        if (entry_button != null) {
            entry_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.openCommitmentPdf();
                }
            });
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.onAgreeClicked();
                }
            });
        }
        if (cancel_button != null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisclaimerConfirmFragment.this.onCancelClicked();
                }
            });
        }
        // checkBoxes must be assigned before setUp, because setUp attaches listeners to every box
        // in this list. setUp also fills the text fields assigned above.
        checkBoxes = tmp_checkBoxes;
        setUp();
    }

    @Override
    public <T extends View> T findView(int id) {
        // The caller's target type decides the cast, so assigning a view to a field of the wrong
        // type fails with ClassCastException at that assignment.
        return rootView == null ? null : (T)rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle icicle) {
        // swapCurrent returns the registry that was current before. Restoring it after
        // super.onCreate lets injectMembers register into this fragment's injector while leaving
        // the shared current registry as it was.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        injectMembers(icicle);
        super.onCreate(icicle);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view. It is not attached to
        // the container, because the fragment framework adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_disclaimer_confirm_dialog, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping these references lets the destroyed view hierarchy be released while the
        // fragment lives on. The list in checkBoxes and the button listeners are not cleared here.
        super.onDestroyView();
        rootView = null;
        body1Text = null;
        body2Text = null;
        body3Text = null;
        body32Text = null;
        body33Text = null;
        body34Text = null;
        body35Text = null;
        agreeButton = null;
    }

    /**
     * build is typed to return DisclaimerFragment, so callers receive the base type.
     */
    public static class DisclaimerConfirmFragmentBuilder extends FragmentBuilder<DisclaimerConfirmFragmentBuilder, DisclaimerFragment> {

        @Override
        public DisclaimerFragment build() {
            // args is the bundle that FragmentBuilder accumulates from the builder's calls.
            DisclaimerConfirmFragment objectInstance = new DisclaimerConfirmFragment();
            objectInstance.setArguments(args);
            return objectInstance;
        }
    }
}
