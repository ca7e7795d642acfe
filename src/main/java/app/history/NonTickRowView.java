/*
 * History row built in code and not from XML. build calls onFinishInflate by hand. On its first
 * call onFinishInflate inflates history_nontick_view into this view and fires the injector. That
 * calls onViewChanged, which fills the six fields that HistoryTickRowView.bindTick writes. The
 * constructor registers this view with its own injector, so only this view is notified.
 */
package app.history;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.dmm.DMMBitcoin.R;

public final class NonTickRowView extends HistoryTickRowView implements HasViews, OnViewChangedListener {
    private boolean inflated;
    private final OnViewChangedNotifier injector;

    /**
     * The adapter calls this reflectively. onFinishInflate is called here because no layout
     * inflater runs it for a view created in code, and without it the child views and fields would
     * stay empty.
     */
    public static HistoryTickRowView build(Context context) {
        NonTickRowView view = new NonTickRowView(context);
        view.onFinishInflate();
        return view;
    }

    public NonTickRowView(Context context) {
        super(context);
        this.inflated = false;
        this.injector = new OnViewChangedNotifier();

        // Registration must happen in the constructor, before build triggers notifyViewChanged.
        this.inject();
    }

    private void inject() {
        // The value returned by OnViewChangedNotifier.replaceNotifier is handed back to it, so this injector is in place only
        // during the call.
        OnViewChangedNotifier originalInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(originalInjector);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each id must exist in history_nontick_view, or the field stays null and bindTick fails.
        this.dateView = viewFinder.internalFindViewById(R.id.rate_delivery_datetime_view);
        this.bidAskView = viewFinder.internalFindViewById(R.id.bid_ask_text_view);
        this.openView = viewFinder.internalFindViewById(R.id.open_text_view);
        this.lowView = viewFinder.internalFindViewById(R.id.low_text_view);
        this.highView = viewFinder.internalFindViewById(R.id.high_text_view);
        this.closeView = viewFinder.internalFindViewById(R.id.close_text_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and notification happen once, even if onFinishInflate is called
        // again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.history_nontick_view, this);
            this.injector.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
