/*
 * Binds an agreement screen's views to behaviour inherited from SpeedChartAttentionFragment.
 * During onCreate the fragment registers itself with its own OnViewChangedNotifier. After the view
 * exists, onViewCreated fires that notifier, which calls onViewChanged to look up the views,
 * attach click and check listeners, and show the description. View lookups go through rootView,
 * which onCreateView sets and onDestroyView clears. A static Builder creates instances with their
 * arguments attached.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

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

public final class SeldaRexAgreementFragment extends SpeedChartAttentionFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    /**
     * Holds this fragment as its listener once onCreate has run; onViewCreated fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instanceCache =
            new HashMap<Class<?>, Object>();

    /**
     * The Bundle is ignored. The registration goes to whichever notifier is current, and onCreate
     * has just made that the injector.
     */
    private void injectBindings(Bundle some) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View v, Bundle some) {
        super.onViewCreated(v, some);

        // Runs after super.onViewCreated, when rootView is already set by onCreateView, so the
        // lookups in onViewChanged can succeed.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews v) {
        // internalFindViewById returns null before onCreateView and after onDestroyView. Any lookup may therefore be null, and
        // listeners are attached only to views that were found.
        descriptionText = (TextView) v.internalFindViewById(R.id.agreement_text_view);
        confirmCheckBox = (CheckBox) v.internalFindViewById(R.id.information_displayed_checkbox);
        footerText = (TextView) v.internalFindViewById(R.id.information_displayed_checkbox_text);
        // The buttons stay local because they are only needed to attach listeners; the other three
        // views are kept in fields.
        final View agreeButton = v.internalFindViewById(R.id.agree_button);
        final View disagreeButton = v.internalFindViewById(R.id.disagree_button);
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
        if (confirmCheckBox != null) {
            confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton compoundButton, boolean checked) {
                    // Every change of the checkbox state, in either direction, is forwarded to
                    // setAgreed.
                    SeldaRexAgreementFragment.this.setAgreed(
                            checked);
                }
            });
        }
        // Runs even when some lookups returned null.
        showDescription();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        if (rootView == null) {
            return null;
        }
        // findViewById searches rootView and its descendants, so only views inflated into this
        // fragment's layout are found.
        return rootView.findViewById(viewId);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle some) {
        // The value returned here is passed back to replaceNotifier after super.onCreate, so the pair brackets
        // injectBindings and super.onCreate.
        final OnViewChangedNotifier oldReg =
                OnViewChangedNotifier.replaceNotifier(injector);

        injectBindings(some);

        super.onCreate(some);

        // Restores the previous notifier, so registrations made after onCreate do not land on this
        // fragment's injector.
        OnViewChangedNotifier.replaceNotifier(oldReg);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle some) {
        // The parent's view is kept when it creates one. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        rootView = super.onCreateView(inflater, container, some);
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.speed_order_agreement_fragment, container, false);
        }

        return rootView;
    }

    /**
     * After this, internalFindViewById returns null until onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Set all View properties to null.
        rootView = null;
        descriptionText = null;
        confirmCheckBox = null;
        footerText = null;
    }

    public static class Builder
            extends
            FragmentBuilder<Builder, SpeedChartAttentionFragment> {
        @Override
        public SpeedChartAttentionFragment build() {
            // The declared return type is SpeedChartAttentionFragment, but the object is always
            // this subclass; args comes from FragmentBuilder.
            SeldaRexAgreementFragment fragment = new SeldaRexAgreementFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
