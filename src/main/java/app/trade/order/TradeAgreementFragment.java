/*
 * Concrete agreement screen on top of TradeAttentionFragment. It inflates its layout when the
 * parent gives none, and once the view exists it binds the attention text, the agreement checkbox
 * and its label by id. It routes the agree button to onAgreeClicked and checkbox changes to
 * setAgreementChecked, then shows the attention text. Creation swaps in this fragment's
 * ViewBinderRegistry so the registration lands there, and the view references are cleared when the
 * view is destroyed.
 */
package app.trade.order;

import android.view.View;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class TradeAgreementFragment
        extends TradeAttentionFragment
        implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    private View rootView;

    private void injectAndRestore(android.os.Bundle savedInstanceState) {
        // Only registers this fragment as a binder with the registry current at that moment; the
        // Bundle is not read.
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.tradeAttentionText = finder.findView(R.id.agreement_text_view);
        this.agreeCheckBox = finder.findView(R.id.information_displayed_checkbox);
        this.agreeCheckBoxText = finder.findView(R.id.information_displayed_checkbox_text);
        android.view.View agree_buttonView = finder.findView(R.id.agree_button);
        if (agree_buttonView != null) {
            agree_buttonView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onAgreeClicked();
                }
            });
        }
        // Without the checkbox in the layout, no change listener is attached.
        if (this.agreeCheckBox != null) {
            this.agreeCheckBox.setOnCheckedChangeListener(
                    new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                            // Each change of checked state is forwarded with its new value,
                            // whether it comes from the user or from code.
                            setAgreementChecked(isChecked);
                        }
                    });
        }
        // Runs last, after the text view has been looked up.
        showAttentionText();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends android.view.View> T findView(int id) {
        // Yields null whenever no view is attached, which the null checks in bindViews rely on.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Register with this fragment's registry while creating, then put the previous one back
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(this.injector);
        // Called while this fragment's injector is current and before super.onCreate.
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // The fixed layout is used only when the parent returns no view, and it is not
            // attached to the container here.
            this.rootView = inflater.inflate(R.layout.trade_agreement_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // The view fields are nulled so they no longer point into the destroyed layout; bindViews
        // assigns them again for the next view.
        this.tradeAttentionText = null;
        this.agreeCheckBox = null;
        this.agreeCheckBoxText = null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder
            extends FragmentBuilder<Builder, TradeAttentionFragment> {

        @Override
        public TradeAttentionFragment build() {
            TradeAgreementFragment fragment = new TradeAgreementFragment();
            // This builder adds no args of its own; whatever it collected is handed over
            // unchanged.
            fragment.setArguments(args);
            return fragment;
        }

    }
}
