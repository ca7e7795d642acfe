/*
 * Builds a RateSettingCellView in code, inflating the cell layout into itself and wiring its
 * delete and drag controls to the inherited requestDelete and startDrag. The constructor registers
 * the view with its own viewBinder. build then calls onFinishInflate, which inflates once and runs
 * bindAll so that bindViews can find the child views.
 */
package app.ui.ratesetting;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class InflatedRateSettingCellView extends RateSettingCellView implements ViewFinder, ViewBindable {

    /**
     * Guards against a repeated onFinishInflate call adding a second copy of the layout or binding
     * again.
     */
    private boolean inflated = false;

    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();

    public InflatedRateSettingCellView(Context context) {
        super(context);
        // viewBinder is swapped in just for the registration, and the previously current registry
        // is restored.
        final ViewBinderRegistry previousCurrent = ViewBinderRegistry.swapCurrent(viewBinder);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousCurrent);
    }

    public static RateSettingCellView build(Context context) {
        InflatedRateSettingCellView view = new InflatedRateSettingCellView(context);
        // The view is created in code rather than from XML, so onFinishInflate is called here to
        // trigger inflation and binding.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        symbolView = (SymbolNameView) viewFinder.findView(R.id.symbol_view);
        View deleteButton = viewFinder.findView(R.id.symbol_delete_item);
        View dragButton = viewFinder.findView(R.id.drag_item);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDelete();
                }
            });
        }

        if (dragButton != null) {
            dragButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the handle. startDrag acts only on
                    // ACTION_DOWN, so later events are swallowed without effect.
                    startDrag(event);
                    return true;
                }
            });
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // inflate contentView
            inflate(getContext(), R.layout.rate_setting_cell_view, this);

            viewBinder.bindAll(this);
        }
        super.onFinishInflate();
    }

}
