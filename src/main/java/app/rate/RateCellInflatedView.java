/*
 * Rate cell that builds its own children in code. build creates the view and then calls
 * onFinishInflate by hand, which inflates rate_list_cell_view into this layout and fills the
 * widget fields of RateCellView through bindViews. The constructor registers the view as a binder
 * in its private registry, so registration is always done before onFinishInflate binds.
 */
package app.rate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.ark.controllers.rate.RateTextView;

public final class RateCellInflatedView extends RateCellView implements ViewFinder, ViewBindable {

    /**
     * Guards against inflating and binding twice if onFinishInflate is called again.
     */
    private boolean inflated = false;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public RateCellInflatedView(Context context) {
        super(context);
        // Makes this view's registry current only while registerBinder(this) runs, then puts the
        // previous registry back.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(this.injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    /**
     * A view created with only a Context gets no onFinishInflate from layout inflation, so it is
     * called here; without it every field stays null and setValue fails.
     */
    public static RateCellView build(Context context) {
        RateCellInflatedView v = new RateCellInflatedView(context);
        v.onFinishInflate();
        return v;
    }

    /**
     * The casts require each id in rate_list_cell_view to be the matching widget type; an absent
     * id leaves its field null.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        this.currencyPairIcon = (ImageView) finder.findView(R.id.currency_pair_icon_image_view);
        this.currencyPairName = (TextView) finder.findView(R.id.currency_pair_name_text_view);
        this.currencyPairCode = (TextView) finder.findView(R.id.currency_pair_code_text_view);
        this.spreadText = (TextView) finder.findView(R.id.spread_text_view);
        this.changeText = (TextView) finder.findView(R.id.change_text_view);
        this.askText = (RateTextView) finder.findView(R.id.ask_text_view);
        this.askChangeIcon = (ImageView) finder.findView(R.id.ask_change_from_previous_tick_image_view);
        this.bidText = (RateTextView) finder.findView(R.id.bid_text_view);
        this.bidChangeIcon = (ImageView) finder.findView(R.id.bid_change_from_previous_tick_image_view);
        this.highText = (TextView) finder.findView(R.id.high_text_view);
        this.lowText = (TextView) finder.findView(R.id.low_text_view);
        this.rateBody = (LinearLayout) finder.findView(R.id.rate_cell_body_view);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Passing this as the root attaches the inflated children directly under this
            // RelativeLayout, so findViewById in findView can reach them.
            inflate(getContext(), R.layout.rate_list_cell_view, this);
            this.injector.bindAll(this);
        }
        super.onFinishInflate();
    }

}
