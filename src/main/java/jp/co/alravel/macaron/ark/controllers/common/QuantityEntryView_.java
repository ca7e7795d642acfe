/*
 * Builds the quantity entry view on top of SymbolQuantityView: it inflates the quantity entry
 * layout, finds the picker and description widgets and then sets up the picker. The view registers
 * itself as a binder in its own registry while constructed, and onFinishInflate inflates once and
 * then hands this view to that registry, after which bindViews runs the lookups and setupPicker.
 * The build methods return the view already inflated and bound.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

/**
 * Use the local static builder for instantiation
 */
public final class QuantityEntryView_
        extends
        SymbolQuantityView
        implements ViewFinder, ViewBindable {

    /**
     * Keeps inflation and binding to a single run even if onFinishInflate is called again.
     */
    private boolean viewInflated = false;
    private final ViewBinderRegistry notifier = new ViewBinderRegistry();

    public QuantityEntryView_(Context context) {
        super(context);
        initQuantityEntryView();
    }

    public QuantityEntryView_(Context context, AttributeSet attrs) {
        super(context,
                attrs);
        initQuantityEntryView();
    }

    public QuantityEntryView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initQuantityEntryView();
    }

    public static SymbolQuantityView build(Context context) {
        QuantityEntryView_ instance = new QuantityEntryView_(context);
        // Called directly because a view made in code is not inflated from XML.
        instance.onFinishInflate();
        return instance;
    }

    public static SymbolQuantityView build(Context description, AttributeSet attrs) {
        QuantityEntryView_ instance = new QuantityEntryView_(description, attrs);
        instance.onFinishInflate();
        return instance;
    }


    public static SymbolQuantityView build(Context context, AttributeSet attrs, int defStyle) {
        QuantityEntryView_ instance = new QuantityEntryView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void initQuantityEntryView() {
        // Register this view with its own notifier, then restore the previous one
        ViewBinderRegistry previousNotifier = ViewBinderRegistry.swapCurrent(notifier);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousNotifier);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        quantityPicker = finder.findView(R.id.quantity_entry_picker);
        descriptionView = finder.findView(R.id.quantity_description);

        // Called only after both fields are assigned; if the layout lacks the picker id,
        // quantityPicker is null at this point.
        setupPicker();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's field type decides the result type.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            // The layout must be attached before binding, since the lookups search this view's
            // children.
            inflate(getContext(), R.layout.common_quantity_entry_view, this);
            notifier.bindAll(this);
        }
        super.onFinishInflate();
    }

}
