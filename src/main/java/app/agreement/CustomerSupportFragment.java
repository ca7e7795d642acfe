/*
 * Shows the attention text inherited from AttentionTextFragment, reusing the
 * agreement_common_fragment layout and its agreement_text view. onCreate swaps this fragment's
 * ViewBinderRegistry in while it registers itself as a binder, then restores the previous
 * registry. Once the view exists, onViewCreated has the registry bind, which sets textView through
 * findView and shows the text. rootView links view creation to lookups, and clearing it in
 * onDestroyView makes later lookups return null.
 */
package app.agreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class CustomerSupportFragment extends AttentionTextFragment implements ViewFinder, ViewBindable {
    private View rootView;
    private final ViewBinderRegistry lifecycleHelper = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();

    private void initInjection(Bundle bundle) {
        ViewBinderRegistry.registerBinder(this);
    }

    /**
     * Creates the concrete fragment but returns it typed as AttentionTextFragment, handing over
     * the arguments the builder collected.
     */
    public static class CustomerSupportBuilder extends FragmentBuilder<CustomerSupportBuilder, AttentionTextFragment> {
        @Override
        public AttentionTextFragment build() {
            CustomerSupportFragment fragment = new CustomerSupportFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    public static CustomerSupportBuilder builder() {
        return new CustomerSupportBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Binding must follow onCreateView, which sets rootView, because findView returns null
        // while rootView is unset.
        this.lifecycleHelper.bindAll(this);
    }

    @Override // app.injection.ViewBindable
    public void bindViews(ViewFinder viewFinder) {
        this.textView = (TextView) viewFinder.findView(R.id.agreement_text);
        showText();
    }

    @Override // app.injection.ViewFinder
    public <T extends View> T findView(int i) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // this fragment's registry is current while it is being created
        ViewBinderRegistry current = ViewBinderRegistry.swapCurrent(this.lifecycleHelper);
        initInjection(bundle);
        super.onCreate(bundle);
        // Puts back the registry that swapCurrent returned, so the swap covers only initInjection
        // and super.onCreate.
        ViewBinderRegistry.swapCurrent(current);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = onCreateView;
        if (onCreateView == null) {
            // Inflates only when the parent supplied no view, passing false so the fragment
            // machinery attaches the view rather than the parent at inflate time.
            this.rootView = layoutInflater.inflate(R.layout.agreement_common_fragment, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After super.onDestroyView, the view references are cleared so findView returns null.
        this.rootView = null;
        this.textView = null;
    }
}
