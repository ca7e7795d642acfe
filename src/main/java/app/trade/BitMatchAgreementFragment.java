/*
 * Concrete agreement screen for BitMatchAgreementBase: it inflates order_agreement_fragment, binds
 * the text view, checkbox and label into the base fields, and wires both buttons and the checkbox
 * to the base handlers. onCreate makes this fragment's injector current while it registers itself.
 * onCreateView stores the root view, onViewCreated runs binding against it, and onDestroyView
 * drops the root and the bound views. Instances come from builder(), which passes the builder's
 * arguments on.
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

public final class BitMatchAgreementFragment extends BitMatchAgreementBase implements ViewFinder, ViewBindable {
    private View rootView;
    /**
     * Per-fragment registry; onCreate makes it current and onViewCreated binds through it.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentsByClass = new HashMap();

    private void injectMembers(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    public static class BitMatchAgreementFragmentBuilder extends FragmentBuilder<BitMatchAgreementFragmentBuilder, BitMatchAgreementBase> {
        @Override
        public BitMatchAgreementBase build() {
            // Returns the concrete subclass typed as the base, carrying the builder's args through
            // setArguments.
            BitMatchAgreementFragment fragment = new BitMatchAgreementFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static BitMatchAgreementFragmentBuilder builder() {
        return new BitMatchAgreementFragmentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after onCreateView has set rootView, so findView can resolve ids.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        agreementText = (TextView) finder.findView(R.id.agreement_text_view);
        informationCheckBox = (CheckBox) finder.findView(R.id.information_displayed_checkbox);
        informationCheckBoxText = (TextView) finder.findView(R.id.information_displayed_checkbox_text);

        View agreeButton = finder.findView(R.id.agree_button);
        View disagreeButton = finder.findView(R.id.disagree_button);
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

        if (informationCheckBox != null) {
            informationCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setInformationChecked(isChecked);
                }
            });
        }

        // Runs last so the fields it writes to are already bound.
        showAgreementText();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then give null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only around injectMembers and super.onCreate; the registry returned
        // here is put back afterwards.
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when it returns null, with
        // attachToRoot false so the container is not modified here.
        if ((rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.order_agreement_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the bound fields so no reference to the destroyed view tree stays.
        rootView = null;

        agreementText = null;
        informationCheckBox = null;
        informationCheckBoxText = null;
    }
}
