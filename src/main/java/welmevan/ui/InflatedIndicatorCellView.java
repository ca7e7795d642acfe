/*
 * Creates an IndicatorCellView whose view fields come from the economic_indicator_cell_view
 * layout. Each constructor registers the cell on its own ViewBinderRegistry. onFinishInflate,
 * acting only on its first call, inflates the layout into the cell and calls bindAll; bindViews
 * assigns each field by looking up its id through findView. Cells made in code must go through
 * build, which runs that step itself.
 */
package welmevan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.FlagImageView;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 経済指標のセル。
 *
 */
public final class InflatedIndicatorCellView extends IndicatorCellView implements ViewFinder, ViewBindable {

    private boolean inflated = false;

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public InflatedIndicatorCellView(Context context) {
        super(context);
        initInjection();
    }

    public InflatedIndicatorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjection();
    }

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so build calls it
     * directly. This loads the layout and binds the fields before the cell is returned.
     */
    public static IndicatorCellView build(Context context) {
        InflatedIndicatorCellView layout = new InflatedIndicatorCellView(context);
        layout.onFinishInflate();
        return layout;
    }

    public static IndicatorCellView build(Context context, AttributeSet attrs) {
        InflatedIndicatorCellView layout = new InflatedIndicatorCellView(context, attrs);
        layout.onFinishInflate();
        return layout;
    }

    private void initInjection() {
        // The cell registers on its own registry, which is current only for this call; restoring
        // origin leaves the shared current registry as it was.
        ViewBinderRegistry origin = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(origin);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.date = (DateTextView) finder.findView(R.id.distributed_datetime);
        this.title = (TextView) finder.findView(R.id.economic_indicator_title);
        this.flag = (FlagImageView) finder.findView(R.id.national_flag);
        this.nationalName = (TextView) finder.findView(R.id.national_name);
        this.result = (TextView) finder.findView(R.id.economic_result);
        this.lastTimeResult = (TextView) finder.findView(R.id.economic_last_time_result);
        this.predicted = (TextView) finder.findView(R.id.economic_predicted);
        this.importanceImage = (ImageView) finder.findView(R.id.importance_image);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding the layout's children again and binding them
        // twice.
        if (!inflated) {
            inflated = true;
            // The children are inflated into this view itself, so findView, which searches this
            // view, can locate them while bindAll runs.
            inflate(getContext(), R.layout.economic_indicator_cell_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
