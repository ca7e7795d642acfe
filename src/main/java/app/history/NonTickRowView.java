package app.history;

import android.content.Context;
import android.view.View;

import com.dmm.DMMBitcoin.R;

public final class NonTickRowView extends HistoryTickRowView implements y9.a_2, y9.b_2 {
    private boolean inflated;
    private final y9.c_2 injector;

    /**
     * The adapter calls this by reflection. onFinishInflate is called directly because the view is
     * built in code, so the layout gets inflated and bound here.
     */
    public static HistoryTickRowView build(Context context) {
        NonTickRowView view = new NonTickRowView(context);
        view.onFinishInflate();
        return view;
    }

    public NonTickRowView(Context context) {
        super(context);
        this.inflated = false;
        this.injector = new y9.c_2();

        this.inject();
    }

    private void inject() {
        // The value returned by y9.c_2.c is handed back to it, so this injector is in place only
        // during the call.
        y9.c_2 originalInjector = y9.c_2.c(this.injector);
        y9.c_2.b(this);
        y9.c_2.c(originalInjector);
    }

    @Override
    public void P0(y9.a_2 viewFinder) {
        this.dateView = viewFinder.e0(R.id.rate_delivery_datetime_view);
        this.bidAskView = viewFinder.e0(R.id.bid_ask_text_view);
        this.openView = viewFinder.e0(R.id.open_text_view);
        this.lowView = viewFinder.e0(R.id.low_text_view);
        this.highView = viewFinder.e0(R.id.high_text_view);
        this.closeView = viewFinder.e0(R.id.close_text_view);
    }

    @Override
    public <T extends View> T e0(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate from inflating the layout again.
        if (!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.history_nontick_view, this);
            this.injector.a(this);
        }

        super.onFinishInflate();
    }
}
