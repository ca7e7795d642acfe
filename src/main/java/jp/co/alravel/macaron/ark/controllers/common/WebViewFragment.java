/*
 * Concrete BaseWebViewFragment that takes its url, HTML data and background color from fragment
 * arguments and starts loading as soon as its views are bound. onCreate reads the arguments while
 * this fragment's registry is current, and onCreateView keeps the root. bindAll in onViewCreated
 * calls bindViews, which finds the WebView and calls loadContent. The builder adds no setters of
 * its own, so the arguments are whatever is put into its args.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import com.dmm.DMMBitcoin.R;
import org.androidannotations.api.builder.FragmentBuilder;

public final class WebViewFragment extends BaseWebViewFragment implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

    private View rootView;

    private void injectAndReadArguments(Bundle savedInstanceState) {

        // コントローラごとにインジェクションハンドラを登録
        ViewBinderRegistry.registerBinder(this);

        // 引数
        readArguments();

    }

    /**
     * Keys are url, data and backgroundColor. A missing key leaves its field as is, so
     * backgroundColor stays 0 and no background is applied. If both url and data are present, url
     * is loaded and data is ignored.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("url")) {
            url = arguments.getString("url");
        }
        if (arguments.containsKey("data")) {
            htmlData = arguments.getString("data");
        }
        if (arguments.containsKey("backgroundColor")) {
            backgroundColor = arguments.getInt("backgroundColor");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // コンポーネントのインジェクション
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {

        // インタフェース
        webView = (WebView) finder.findView(R.id.contents_view);

        // webView must be found first, because loadContent dereferences it at once; the layout
        // therefore needs the contents_view id.
        loadContent();
    }

    @Override
    public <T extends View> T findView(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous registry is restored after super.onCreate, so this one is current only
        // while this fragment sets up.
        ViewBinderRegistry before = ViewBinderRegistry.swapCurrent(this.injector);

        // 引数とインジェクションの準備
        injectAndReadArguments(savedInstanceState);

        // コンポーネントの準備
        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(before);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fragment's own WebView layout when the superclass returns no view.
        if (view == null) {
            view = inflater.inflate(R.layout.webview_fragment, container, false);
        }
        rootView = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropping webView releases the destroyed WebView. The next bindViews finds a fresh one
        // and calls loadContent again.
        webView = null;
    }

    public static WebViewFragmentBuilder builder() {
        return new WebViewFragmentBuilder();
    }

    /**
     * Builder class for {@link WebViewFragment}.
     */
    public static class WebViewFragmentBuilder extends
            FragmentBuilder<WebViewFragmentBuilder, BaseWebViewFragment> {

        @Override
        public BaseWebViewFragment build() {
            // Arguments go through setArguments, so readArguments can find them when onCreate runs.
            WebViewFragment result = new WebViewFragment();
            result.setArguments(args);
            return result;
        }
    }

}
