/*
 * Symbol name view that inflates its layout, then binds the icon and name children through a
 * per-instance ViewBinderRegistry and applies the text style. Constructors register the view as a
 * binder. The first onFinishInflate inflates, binds and then calls the base onFinishInflate. The
 * build factories trigger the same path for views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class SymbolView_ extends SymbolNameView implements
    ViewFinder, ViewBindable {

    private boolean injected = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public SymbolView_(Context context) {
        super(context);
        injectViews();
    }

    public SymbolView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public SymbolView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectViews();
    }

    /**
     * Runs onFinishInflate itself because no framework inflation happens for a code-built view.
     */
    public static SymbolNameView build(Context context) {
        SymbolView_ instance = new SymbolView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SymbolNameView build(Context context, AttributeSet attrs) {
        SymbolView_ instance = new SymbolView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SymbolNameView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SymbolView_ instance = new SymbolView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The registry swap is scoped to this call, so only this view's registry receives the binder.
     */
    private void injectViews() {
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        symbolIconView = finder.findView(R.id.icon_view);
        symbolNameView = finder.findView(R.id.symbol_name);
        // Must follow both lookups, since styling works on the freshly bound views.
        applyTextStyle();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating common_symbol_view twice and duplicating the children.
        if (!injected) {
            injected = true;
            // Children are added before bindAll so the finder can locate icon_view and
            // symbol_name.
            inflate(getContext(), R.layout.common_symbol_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }

}
