/*
 * Builds a rate alert list row in code: the constructors register this view for binding in its own
 * registry, onFinishInflate inflates the row layout into itself and binds the symbol, side, rate
 * and delete views, and the delete button routes clicks to the base class's delete handler. The
 * static build methods exist for code-created rows, which the framework never finishes inflating,
 * so they call onFinishInflate themselves.
 */
package app.ratealert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Concrete implementation for {@link RateAlertCellView}.
 */
public final class RateAlertCellLayout extends RateAlertCellView implements ViewFinder, ViewBindable {

    /* --------------------------------------------------------------------
     * Building
     * -------------------------------------------------------------------- */

    public static RateAlertCellView build(Context context) {
        RateAlertCellLayout instance = new RateAlertCellLayout(context);
        // Created in code rather than inflated from XML, so nothing else would run the inflation
        // and binding.
        instance.onFinishInflate();
        return instance;
    }

    public static RateAlertCellView build(Context context,
                                             AttributeSet attrs) {
        RateAlertCellLayout instance = new RateAlertCellLayout(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /* --------------------------------------------------------------------
     * Lifecycle
     * -------------------------------------------------------------------- */

    private final ViewBinderRegistry viewInjector;
    /**
     * Guards onFinishInflate so the row layout is inflated and bound once, even when both build
     * and the framework call it.
     */
    private boolean inflated;

    public RateAlertCellLayout(Context context) {
        super(context);
        this.inflated = false;
        this.viewInjector = new ViewBinderRegistry();

        injectViews();
    }

    public RateAlertCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflated = false;
        this.viewInjector = new ViewBinderRegistry();

        injectViews();
    }

    private void injectViews() {
        // Swapping this view's registry in makes registerBinder record this view there, and the
        // previous current registry is put back so other views are unaffected.
        ViewBinderRegistry holdViewInjector =
                ViewBinderRegistry.swapCurrent(this.viewInjector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(holdViewInjector);
    }

    /* --------------------------------------------------------------------
     * View injection
     * -------------------------------------------------------------------- */

    @Override
    public void bindViews(ViewFinder finder) {
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        this.bidAskText = (TextView) finder.findView(R.id.rate_alert_bid_ask_text);
        this.rateText = (NumberTextView) finder.findView(R.id.rate_alert_rate_text);
        this.deleteButton = (ImageView) finder.findView(R.id.rate_alert_delete_button);

        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    onDeleteClicked();
                }
            });
        }
    }

    /* --------------------------------------------------------------------
     * ViewFinder
     * -------------------------------------------------------------------- */

    @Override
    public <T extends View> T findView(int id) {
        // Searches only this row's own subtree, so ids must belong to the inflated cell layout.
        return (T) findViewById(id);
    }

    /* --------------------------------------------------------------------
     * Others
     * -------------------------------------------------------------------- */

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // With this view as root, the inflated children are attached directly to this
            // LinearLayout, and binding must follow since the ids exist only afterwards.
            inflate(getContext(), R.layout.generic_setting_rate_alert_cell_view, this);
            this.viewInjector.bindAll(this);
        }

        super.onFinishInflate();
    }

}
