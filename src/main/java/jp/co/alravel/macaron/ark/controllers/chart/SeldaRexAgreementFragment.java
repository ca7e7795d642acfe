package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the agreement layout's views and click handlers onto the base fragment's fields, and
 * creates instances through Builder.
 */
public final class SeldaRexAgreementFragment extends SpeedChartAttentionFragment implements y9.a_2, y9.b_2 {

    private View rootView;

    private final y9.c_2 injector = new y9.c_2();
    private final Map<Class<?>, Object> instanceCache =
            new HashMap<Class<?>, Object>();

    private void injectBindings(Bundle some) {
        y9.c_2.b(this);
    }

    @Override
    public void onViewCreated(View v, Bundle some) {
        super.onViewCreated(v, some);

        injector.a(this);
    }

    @Override
    public void P0(y9.a_2 v) {
        // e0 returns null before onCreateView and after t2. Any lookup may therefore be null, and
        // listeners are attached only to views that were found.
        agreementTextView = (TextView) v.e0(R.id.agreement_text_view);
        infoDisplayedCheckBox = (CheckBox) v.e0(R.id.information_displayed_checkbox);
        infoDisplayedCheckBoxText = (TextView) v.e0(R.id.information_displayed_checkbox_text);
        final View agreeButton = v.e0(R.id.agree_button);
        final View disagreeButton = v.e0(R.id.disagree_button);
        if (agreeButton != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SeldaRexAgreementFragment.this.onAgree();
                }
            });
        }
        if (disagreeButton != null) {
            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SeldaRexAgreementFragment.this.onDisagree();
                }
            });
        }
        if (infoDisplayedCheckBox != null) {
            infoDisplayedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton compoundButton, boolean checked) {
                    // The checkbox state goes straight to setAgreed.
                    SeldaRexAgreementFragment.this.setAgreed(
                            checked);
                }
            });
        }
        // Runs only after every field and listener above is set.
        afterViewsBound();
    }

    @Override
    public <T extends View> T e0(int viewId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void m2(Bundle some) {
        // The value returned here is passed back to c after super.m2, so the pair brackets
        // injectBindings and super.m2.
        final y9.c_2 oldReg =
                y9.c_2.c(injector);

        injectBindings(some);

        super.m2(some);

        y9.c_2.c(oldReg);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle some) {
        // The layout is inflated only when super supplies no view. It is not attached to the
        // container, because the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, some);
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.speed_order_agreement_fragment, container, false);
        }

        return rootView;
    }

    /**
     * After this, e0 returns null until onCreateView runs again.
     */
    @Override
    public void t2() {
        super.t2();

        // Set all View properties to null.
        rootView = null;
        agreementTextView = null;
        infoDisplayedCheckBox = null;
        infoDisplayedCheckBoxText = null;
    }

    public static class Builder
            extends
            x9.c_2<Builder, SpeedChartAttentionFragment> {
        @Override
        public SpeedChartAttentionFragment c() {
            SeldaRexAgreementFragment fragment = new SeldaRexAgreementFragment();
            fragment.x3(a);
            return fragment;
        }
    }
}
