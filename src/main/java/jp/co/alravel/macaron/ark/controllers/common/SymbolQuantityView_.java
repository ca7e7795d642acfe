package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * Fills itself from common_symbol_quantity_view on the first onFinishInflate, binds the picker and
 * the description, then applies the attributes read by the constructor (setupPicker).
 */
public final class SymbolQuantityView_ extends SymbolQuantityView implements ViewFinder, ViewBindable {

    private boolean injected = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public SymbolQuantityView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        quantityPicker = finder.findView(R.id.quantity_number_picker);
        descriptionView = finder.findView(R.id.quantity_description);
        setupPicker();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.common_symbol_quantity_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
