/*
 * View binding for a TabBar through a per-instance ViewBinderRegistry. The constructors register
 * the view in its own registry. The first onFinishInflate calls bindAll, which reaches bindViews
 * and so initTabs, and this runs before the base onFinishInflate. The build factories call
 * onFinishInflate themselves for views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class SimpleTabBar_ extends TabBar implements
    ViewFinder, ViewBindable {

    private boolean injected = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public SimpleTabBar_(Context context) {
        super(context);
        injectViews();
    }

    public SimpleTabBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public SimpleTabBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectViews();
    }

    /**
     * Calls onFinishInflate directly because a view built in code is never inflated by the
     * framework.
     */
    public static TabBar build(Context context) {
        SimpleTabBar_ instance = new SimpleTabBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TabBar build(Context context, AttributeSet attrs) {
        SimpleTabBar_ instance = new SimpleTabBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TabBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        SimpleTabBar_ instance = new SimpleTabBar_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Temporarily makes this instance's registry current so the registration lands there, then
     * restores the previous one so other views' registries are untouched.
     */
    private void injectViews() {
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The finder is not used; tab setup needs no looked-up children.
        initTabs();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes binding happen once even if onFinishInflate is called both by build and
        // by the framework.
        if (!injected) {
            injected = true;
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }

}
