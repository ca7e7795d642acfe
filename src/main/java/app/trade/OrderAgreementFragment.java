/*
 * Order agreement screen that inflates the same order_agreement_fragment layout and ids as
 * BitMatchAgreementFragment but binds them into BitMatchInformationFragment's fields and handlers.
 * bindViews takes the text view, checkbox and label, attaches the agree and disagree buttons and
 * the checkbox listener, and then loads the attention text. The lifecycle order is the same:
 * onCreate registers with this fragment's injector, onCreateView sets rootView, onViewCreated
 * binds and onDestroyView clears the root and bound views.
 */
package app.trade;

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

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 注文前同意画面.
 */
public final class OrderAgreementFragment extends BitMatchInformationFragment implements ViewFinder, ViewBindable {
    /**
     * Set only in onCreateView. It is null before that and after onDestroyView, so findView then returns null
     * and every lookup in bindViews yields null.
     */
    private View rootView;
    /**
     * Made current only during onCreate; onViewCreated binds through it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByClass = new HashMap();

    /**
     * Runs while injector is current, so this fragment is registered with its own registry.
     */
    private void injectMembers(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    /**
     * The instance is always an OrderAgreementFragment even though build() is typed as
     * BitMatchInformationFragment, and it carries the builder's args through setArguments.
     */
    public static class OrderAgreementFragmentBuilder extends FragmentBuilder<OrderAgreementFragmentBuilder, BitMatchInformationFragment> {
        @Override
        public BitMatchInformationFragment build() {
            OrderAgreementFragment fragment = new OrderAgreementFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Entry point for creating the fragment; set any arguments on the builder before build().
     */
    public static OrderAgreementFragmentBuilder builder() {
        return new OrderAgreementFragmentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits for onViewCreated, since findView needs rootView from onCreateView.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        attentionText = (TextView) finder.findView(R.id.agreement_text_view);
        agreeCheckBox = (CheckBox) finder.findView(R.id.information_displayed_checkbox);
        confirmText = (TextView) finder.findView(R.id.information_displayed_checkbox_text);

        View agreeButton = finder.findView(R.id.agree_button);
        View disagreeButton = finder.findView(R.id.disagree_button);
        // Listeners are attached only to views that were found; a missing button or checkbox is
        // skipped silently.
        if (agreeButton != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onAgreeClicked();
                }
            });
        }

        if (disagreeButton != null) {
            disagreeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDisagreeClicked();
                }
            });
        }

        if (agreeCheckBox != null) {
            agreeCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checkbox changes are passed straight to the superclass with the new state.
                    setAgreed(isChecked);
                }
            });
        }

        // Called after all three fields are assigned, so it sees the bound views.
        loadAttentionText();
    }

    @Override
    public <T extends View> T findView(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only for injectMembers and super.onCreate, so binders registered in
        // between land in this fragment's injector. The registry returned here is put back
        // afterwards.
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the superclass supplies no view; attachToRoot is false
        // because the fragment manager adds the returned view itself.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.order_agreement_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the three bound fields so nothing keeps the old view tree after it is
        // destroyed.
        rootView = null;

        attentionText = null;
        agreeCheckBox = null;
        confirmText = null;
    }
}
