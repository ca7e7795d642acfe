/*
 * Shows one notice inside the detail pager. The notice travels as a Serializable argument: the
 * builder's withInformation stores it, and injectDependencies reads it back before super.onCreate.
 * bindViews then fills the date and title through SystemInformationFragment.bindInformation, while
 * the body is loaded later, when the page becomes visible. The inflated view is kept in rootView
 * for findView and is cleared, along with the bound views, when the view is destroyed.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

public final class CompulsorilyInformationDetailFragment extends SystemInformationFragment implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * Returns null outside the span between onCreateView and onDestroyView. The cast to T is
     * unchecked.
     */
    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only while super.onCreate runs. information is read before the
        // superclass is created.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(original);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,  ViewGroup paramViewGroup, Bundle paramBundle)
    {
       // Inflates the notice content layout unattached when the superclass returns no view.
       if ((rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle)) == null) {
            rootView = paramLayoutInflater.inflate(R.layout.compulsorily_information_detail_content_fragment, paramViewGroup, false);
       }
       return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow onCreateView, because bindViews finds its views through findView, which
        // depends on rootView.
        injector.bindAll(this);
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, so viewDestroyed is already true when these views are cleared.
        super.onDestroyView();
        rootView = null;
        dateView = null;
        titleView = null;
        bodyView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

            Bundle fragmentArguments = getArguments();
            if (fragmentArguments != null) {
                // Without this key, information stays null and bindInformation fails when it reads
                // the timestamp, so every page needs withInformation.
                if (fragmentArguments.containsKey(EXTRA_SELECTEDCOMPULSORILYINFORMATION)) {
                    information = 
                        (CompulsorilyInformation) fragmentArguments.getSerializable(EXTRA_SELECTEDCOMPULSORILYINFORMATION);
                }
            } 
    }

    public static CompulsorilyInformationDetailBuilder builder() {
        return new CompulsorilyInformationDetailBuilder();
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // These casts throw ClassCastException if the layout gives these ids to other view types.
        dateView = (DateTextView) finder.findView(R.id.distributed_datetime);
        titleView = (TextView) finder.findView(R.id.compulsorily_information_title);
        bodyView = (TextView) finder.findView(R.id.compulsorily_information_body);
        bindInformation();
    }

    public static class CompulsorilyInformationDetailBuilder extends FragmentBuilder<CompulsorilyInformationDetailBuilder, SystemInformationFragment> {
        @Override
        public SystemInformationFragment build() {
           // Typed as SystemInformationFragment for callers, but this builder always creates this
           // concrete class with its arguments.
           CompulsorilyInformationDetailFragment fragment = new CompulsorilyInformationDetailFragment();
           fragment.setArguments(args);
           return fragment;
        }

        public CompulsorilyInformationDetailBuilder withInformation(CompulsorilyInformation value) {
                // The value is read back under the same key in injectDependencies. Passing null
                // stores the key with a null value, which leaves information null.
                args.putSerializable(EXTRA_SELECTEDCOMPULSORILYINFORMATION, value);
                return this;
        }
    }

    private final Map<Class<?>, Object> injectionCache = new HashMap<>();

    /**
     * Shared by the builder and injectDependencies, so both sides of the argument Bundle use the
     * same key.
     */
    protected static final String EXTRA_SELECTEDCOMPULSORILYINFORMATION = "selectedCompulsorilyInformation";
}
