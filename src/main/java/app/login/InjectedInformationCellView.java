/*
 * Inflates compulsorily_information_list_cell_view into itself and fills the parent's titleView
 * and dateView through its own ViewBinderRegistry. The constructors register the view as a binder.
 * onFinishInflate inflates the layout and binds the views once. The build methods call
 * onFinishInflate themselves, so a view created in code can take bind calls straight away.
 */
package app.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class InjectedInformationCellView extends CompulsorilyInformationCellView implements ViewFinder, ViewBindable {
    private boolean initialized = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public InjectedInformationCellView(Context context) {
        super(context);
        setUpInjection();
    }
    public InjectedInformationCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpInjection();
    }

    private void setUpInjection() {
        // Makes this view's injector current just long enough to register, then restores the
        // previous registry.
        ViewBinderRegistry originalInjector = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);

        ViewBinderRegistry.swapCurrent(originalInjector);
    }

    public static CompulsorilyInformationCellView build(Context context) {
        InjectedInformationCellView view = new InjectedInformationCellView(context);
        view.onFinishInflate();
        return view;
    }

    public static CompulsorilyInformationCellView build(Context context, AttributeSet attrs) {
        InjectedInformationCellView view = new InjectedInformationCellView(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        dateView = finder.findView(R.id.distributed_datetime);
        titleView = finder.findView(R.id.compulsorily_information_list_cell_title);
    }

    @Override
    public <T extends View> T findView(int id) {
        // Searches this view's own children, which come from the layout inflated in
        // onFinishInflate.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated and bound twice, for example if
        // onFinishInflate is reached more than once.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.compulsorily_information_list_cell_view,
                    this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
