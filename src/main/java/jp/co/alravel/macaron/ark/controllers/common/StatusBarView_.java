/*
 * Connection status view that inflates its own layout and binds its two child views through a
 * per-instance ViewBinderRegistry. Constructors register the view as a binder in that registry.
 * The first onFinishInflate inflates the layout, then calls bindAll so bindViews can find the ids,
 * then runs the base onFinishInflate. The build factories invoke onFinishInflate for views created
 * in code.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class StatusBarView_ extends ConnectionStatusView implements
    ViewFinder, ViewBindable {

    private boolean injected = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public StatusBarView_(Context context) {
        super(context);
        injectViews();
    }

    public StatusBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public StatusBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectViews();
    }

    /**
     * Code-created views are never inflated by the framework, so onFinishInflate is called here to
     * run inflation and binding.
     */
    public static ConnectionStatusView build(Context context) {
        StatusBarView_ instance = new StatusBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ConnectionStatusView build(Context context, AttributeSet attrs) {
        StatusBarView_ instance = new StatusBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConnectionStatusView build(Context context, AttributeSet attrs, int defStyleAttr) {
        StatusBarView_ instance = new StatusBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this view's registry only for the registration, then puts the previous current
     * registry back.
     */
    private void injectViews() {
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The ids must exist in common_status_bar_view, which is inflated just before bindAll.
        statusText = finder.findView(R.id.connection_status_view);
        updatedDate = finder.findView(R.id.updated_datetime_view);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once; a second onFinishInflate call only reaches the base.
        if (!injected) {
            injected = true;
            // Inflating before bindAll is required, since the finder looks the children up in this
            // view.
            inflate(getContext(), R.layout.common_status_bar_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }

}
