/*
 * Tab indicator view that builds itself in code: onFinishInflate inflates its title-and-icon
 * layout once, then binds titleView and iconView through its own ViewBinderRegistry.
 */
package app.home.tabs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

public final class TabItemView extends ClickableLabelView implements ViewFinder, ViewBindable {

    private boolean inflated = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    {
        // Runs before the constructor body but after injector is set, so registration lands in
        // this instance's own registry.
        initInjector();
    }

    private void initInjector() {
        // Makes injector current only for registerBinder, then restores whichever registry was
        // current before.
        ViewBinderRegistry parent = ViewBinderRegistry.swapCurrent(injector);
        {
            ViewBinderRegistry.registerBinder(this);
        }
        ViewBinderRegistry.swapCurrent(parent);
    }

    public TabItemView(Context context) {
        super(context);
    }

    public static ClickableLabelView build(Context context) {
        TabItemView view = new TabItemView(context);
        // Calls onFinishInflate itself, because a view created in code is not inflated from XML.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bindViews(ViewFinder inj) {
        titleView = inj.findView(R.id.title_text_view);
        iconView = inj.findView(R.id.icon_image_view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag keeps the layout from being added twice if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.trade_tab_content_view, this);
            injector.bindAll(this);
        }

        super.onFinishInflate();
    }
}
