package jp.co.alravel.macaron.ark.controllers.order.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import app.ui.settlement.SlippageRowView;

/**
 * Binds the corss_order_button_view layout and fills in its title and value text once both text
 * views are found.
 */
public final class CrossOrderButtonView_ extends SlippageRowView
    implements ViewFinder, ViewBindable {

    private boolean inflated = false;
    private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();

    public CrossOrderButtonView_(Context context) {
        super(context);
        registerBinders();
    }

    public CrossOrderButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerBinders();
    }

    public CrossOrderButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerBinders();
    }

    /**
     * Factory for {@link CrossOrderButtonView_} using Android Context.
     *
     * @param context The Android Context
     * @return The CrossOrderButtonView_ instance
     */
    public static SlippageRowView build(Context context) {
        // Views created in code never get onFinishInflate from the framework, so it is called here
        // to inflate and bind.
        CrossOrderButtonView_ view_instance = new CrossOrderButtonView_(context);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link CrossOrderButtonView_} using Android Context and AttributeSet.
     *
     * @param context The Android Context
     * @param attrs   The Android AttributeSet
     * @return The CrossOrderButtonView_ instance
     */
    public static SlippageRowView build(Context context, AttributeSet attrs) {
        CrossOrderButtonView_ view_instance = new CrossOrderButtonView_(context, attrs);
        view_instance.onFinishInflate();
        return view_instance;
    }

    /**
     * Factory for {@link CrossOrderButtonView_} using Android Context and AttributeSet.
     *
     * @param context      The Android Context
     * @param attrs        The Android AttributeSet
     * @param defStyleAttr The Android defStyleAttr
     * @return The CrossOrderButtonView_ instance
     */
    public static SlippageRowView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CrossOrderButtonView_ view_instance = new CrossOrderButtonView_(context, attrs,
            defStyleAttr);
        view_instance.onFinishInflate();
        return view_instance;
    }

    private void registerBinders() {
        // Swaps in this view's registry just long enough to register it, then restores the
        // previous registry.
        ViewBinderRegistry previousRegistry =
            ViewBinderRegistry.swapCurrent(binderRegistry);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.titleView = (TextView) finder.findView(R.id.title_text_view);
        this.valueView = (TextView) finder.findView(R.id.value_text_view);
        // applyText runs only after both text views are assigned, so the text lands on the views
        // just bound.
        applyText();
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation and a second applyText if onFinishInflate is called again.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.corss_order_button_view, this);
            binderRegistry.bindAll(this);
        }
        super.onFinishInflate();
    }
}
