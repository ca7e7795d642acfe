/*
 * Code-built MarginItemView that inflates its own row layout and fills the three view fields. Each
 * constructor registers the view as a binder on a private registry. build then calls
 * onFinishInflate, which inflates the layout into this view once and binds, so a view from build
 * is ready for the setters at once.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class MarginItemViewImpl extends MarginItemView implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private boolean inflated = false;

    public MarginItemViewImpl(Context context) {
        super(context);
        this.injectDependencies();
    }

    public MarginItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectDependencies();
    }

    /**
     * Views created in code never get onFinishInflate from a layout inflater, so build calls it to
     * trigger inflation and binding.
     */
    public static MarginItemView build(Context context) {
        MarginItemViewImpl view = new MarginItemViewImpl(context);
        view.onFinishInflate();
        return view;
    }

    public static MarginItemView build(Context context, AttributeSet attrs) {
        MarginItemViewImpl view = new MarginItemViewImpl(context, attrs);
        view.onFinishInflate();
        return view;
    }

    private void injectDependencies() {
        // The current registry is swapped for this view's own and restored right after.
        // registerBinder therefore lands here without changing the registry other code sees.
        ViewBinderRegistry currentBinder = ViewBinderRegistry.swapCurrent(injector);

        ViewBinderRegistry.registerBinder(this);

        ViewBinderRegistry.swapCurrent(currentBinder);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        labelView = viewFinder.findView(R.id.label_view);
        valueView = viewFinder.findView(R.id.value_view);
        unitView = viewFinder.findView(R.id.unit_view);
    }

    @Override
    public <T extends View> T findView(int id) {
        // Searches this view's own subtree, which holds the children inflated from the row layout.
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen at most once per view, even if
        // onFinishInflate runs again.
        if (!this.inflated) {
            this.inflated = true;
            // Passing this as the root attaches the layout's children directly to this
            // LinearLayout, which is why findViewById and bindAll can reach them.
            View.inflate(this.getContext(), R.layout.account_margin_item_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
