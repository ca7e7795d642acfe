/*
 * StyledRadioButton subclass that runs setUpCheckListener once it has finished inflating. Each
 * constructor registers the instance as a listener on its own OnViewChangedNotifier. The first
 * onFinishInflate call fires that notifier, which reaches onViewChanged and so setUpCheckListener.
 * The build factories call onFinishInflate themselves, so instances created in code get the same
 * one-time setup as ones inflated from layout.
 */
package jp.co.alravel.macaron.ark.viewcomponents.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.ui.StyledRadioButton;

public final class AppValueRadioButton_ extends StyledRadioButton implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier injector;

    public AppValueRadioButton_(Context context) {
        super(context);
        this.injector = new OnViewChangedNotifier();
        this.initialized = false;
        initViews();
    }

    public AppValueRadioButton_(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.injector = new OnViewChangedNotifier();
        this.initialized = false;
        initViews();
    }

    public static StyledRadioButton build(Context context) {
        final AppValueRadioButton_ appValueRadioButton_ = new AppValueRadioButton_(context);
        appValueRadioButton_.onFinishInflate();
        return appValueRadioButton_;
    }

    public static StyledRadioButton build(Context context, AttributeSet attributeSet) {
        final AppValueRadioButton_ appValueRadioButton_ = new AppValueRadioButton_(context, attributeSet);
        appValueRadioButton_.onFinishInflate();
        return appValueRadioButton_;
    }

    private void initViews() {
        final OnViewChangedNotifier registry = this.injector;
        // replaceNotifier installs this instance's notifier as the current one and returns the
        // previous, so the registration below lands on this view's own notifier.
        final OnViewChangedNotifier swapCurrent = OnViewChangedNotifier.replaceNotifier(registry);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores the previous notifier so registrations made elsewhere afterwards are not
        // captured by this button.
        OnViewChangedNotifier.replaceNotifier(swapCurrent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.setUpCheckListener();
    }

    @Override
    public <T extends View> T internalFindViewById(int n) {
        // Delegates view lookups to the button's own findViewById.
        return this.findViewById(n);
    }

    @Override
    public void onFinishInflate() {
        if (!this.initialized) {
            // The flag is set before notifying, so a second onFinishInflate, such as one following
            // a build call, does not repeat setUpCheckListener.
            this.initialized = true;
            this.injector.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
