/*
 * Concrete web view fragment for the account cancellation page, created through its Builder with
 * an arguments bundle. During onCreate it makes its own binder registry current, registers itself,
 * and copies the url, data, background colour and help URL arguments into inherited fields before
 * the base onCreate runs. After the view is created, binding looks up the web view by id and calls
 * loadContent, so the page loads only once the root view exists. onDestroyView drops both views
 * again.
 */
package app.webview;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;

public final class AccountCancellationFragment extends WebViewFragment
        implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> componentMap = new HashMap<>();



    /**
     * Runs before the base onCreate, so the fields read here are already set when that method
     * executes.
     */
    private void injectDependencies(Bundle arg0) {

        ViewBinderRegistry.registerBinder(this);

        readArguments();

    }

    /**
     * build returns the fragment typed as WebViewFragment, with the builder's args attached.
     */
    public static class Builder
            extends FragmentBuilder<Builder, WebViewFragment> {

        @Override
        public WebViewFragment build() {
            final WebViewFragment fragment = new AccountCancellationFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each field is set only when its key is present, so missing keys keep inherited values. Null
     * args change nothing.
     */
    private void readArguments() {

        BaseBundle args = getArguments();
        if (args != null) {
            if (args.containsKey("url")) {
                url = args.getString("url");
            }
            if (args.containsKey("data")) {
                htmlData = args.getString("data");
            }
            if (args.containsKey("backgroundColor")) {
                backgroundColor = args.getInt("backgroundColor");
            }
            if (args.containsKey("helpUrl")) {
                this.helpUrl = args.getString("helpUrl");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here because findView only answers once onCreateView has set rootView.
        injector.bindAll(this);
    }

    /**
     * Assigns the inherited webView from the contents_view id and starts loading at once, so the
     * finder passed in must already hold the inflated layout.
     */
    @Override
    public void bindViews(ViewFinder finder) {

        this.webView = (WebView) finder.findView(R.id.contents_view);

        loadContent();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Returns null until onCreateView has produced a view, and again after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This fragment's injector is current only while injectDependencies and super.onCreate run. The
        // previous one is put back afterwards.
        ViewBinderRegistry lastInjector = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(lastInjector);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // A view from the base class is used as is. Only when it returns null is this fragment's
        // own layout inflated, and it is not attached to the container because the fragment
        // manager attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater
                    .inflate(
                            R.layout.account_cancellation_web_view_fragment, container, false
                    );
            return rootView;
        } else {
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped, so findView returns null until onCreateView runs again.
        rootView = null;
        this.webView = null;
    }
}
