/*
 * Shows the agreement confirmation dialog content and wires its buttons. During creation the
 * fragment registers itself as a view binder while its own injector is current. Once the view
 * exists, it binds the agreement text and the agree and disagree buttons through findView. Button
 * clicks go to AgreementFragment's handlers, which push a result to the screen host. The views are
 * dropped in onDestroyView, and after that findView returns null.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class AgreementConfirmFragment extends AgreementFragment implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * Returns null before onCreateView and after onDestroyView, while rootView is unset. The cast
     * to T is unchecked, so asking for the wrong view type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's injector is current only for the duration of super.onCreate, and the previous
        // one is restored afterwards. Registrations made during creation therefore land here and
        // do not leak into other fragments.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(original);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,  ViewGroup paramViewGroup, Bundle paramBundle)
    {
       // A view returned by the superclass is used as is. Otherwise the layout is inflated
       // unattached, because the fragment framework adds the returned view to the container
       // itself.
       if ((rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle)) == null) {
            rootView = paramLayoutInflater.inflate(R.layout.login_agreement_confirm_dialog, paramViewGroup, false);
       }
       return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has stored rootView, so the findView lookups in bindViews
        // can reach the inflated views.
        injector.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing agreementText as well keeps the fragment from holding a view of the destroyed
        // hierarchy.
        agreementText = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    public static AgreementConfirmBuilder builder() {
        return new AgreementConfirmBuilder();
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // A missing agree or disagree button is skipped. updateAgreementText writes to
        // agreementText without a check, so the layout must contain agreement_text.
        agreementText = finder.findView(R.id.agreement_text);
        View agree = finder.findView(R.id.agree);
        View disagree = finder.findView(R.id.disagree);
        if (agree != null) {
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    AgreementConfirmFragment.this.onAgreeClick();
                }
            });
        }
        if (disagree != null) {
            disagree.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View paramView) {
                      AgreementConfirmFragment.this.onDisagreeClick();
                  }
            });
        }
        updateAgreementText();
    }

    public static class AgreementConfirmBuilder extends FragmentBuilder<AgreementConfirmBuilder, AgreementFragment> {
        @Override
        public AgreementFragment build() {
           AgreementConfirmFragment fragment = new AgreementConfirmFragment();
           fragment.setArguments(args);
           return fragment;
        }

    }

    private final Map<Class<?>, Object> injectionCache = new HashMap<>();
}
