/*
 * Builds the drawer menu cell for lifting the leverage restriction: it inflates its own layout
 * into itself and binds the inflated views to fields it inherits. Each constructor registers the
 * cell as an AndroidAnnotations view-changed listener on the cell's private notifier. The first
 * onFinishInflate then inflates the layout and fires that notifier, which calls onViewChanged to
 * find views through internalFindViewById and attach the title click handler. The static build
 * methods let code create a ready cell without XML, because they call onFinishInflate themselves.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

/**
 * レバレッジ制限解除メニューセル。
 *
 */
public final class LeverageRestrictionMenuCell extends LeverageRestrictionMenuCellView implements HasViews,
        OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so the layout is inflated and the views bound once even if
     * onFinishInflate is called again.
     */
    private boolean initialized = false;

    /**
     * Private to this cell; setupInjection registers the cell on it, so notifying it reaches this
     * cell's onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public LeverageRestrictionMenuCell(Context context) {
        super(context);
        setupInjection();
    }

    public LeverageRestrictionMenuCell(Context context, AttributeSet attributes) {
        super(context, attributes);
        setupInjection();
    }

    public LeverageRestrictionMenuCell(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        setupInjection();
    }

    /**
     * Returns a cell whose layout is already inflated and bound, since the framework calls
     * onFinishInflate only for views inflated from XML, not for one created with new.
     */
    public static jp.co.alravel.macaron.ark.controllers.home.LeverageRestrictionMenuCellView build(Context context) {
        final LeverageRestrictionMenuCell cell = new LeverageRestrictionMenuCell(context);
        cell.onFinishInflate();
        return cell;
    }

    public static jp.co.alravel.macaron.ark.controllers.home.LeverageRestrictionMenuCellView build(Context context, AttributeSet attributes) {
        final LeverageRestrictionMenuCell cell = new LeverageRestrictionMenuCell(context, attributes);
        cell.onFinishInflate();
        return cell;
    }

    public static jp.co.alravel.macaron.ark.controllers.home.LeverageRestrictionMenuCellView build(Context context, AttributeSet attributes, int defaultStyle) {
        final LeverageRestrictionMenuCell cell = new LeverageRestrictionMenuCell(context, attributes, defaultStyle);
        cell.onFinishInflate();
        return cell;
    }

    /**
     * While injector is the current notifier, registerOnViewChangedListener adds this cell to it;
     * putting the previous notifier back leaves the shared static slot as it was for whatever else
     * is being set up.
     */
    private void setupInjection() {
        // The value returned by the first OnViewChangedNotifier.replaceNotifier call is passed back after OnViewChangedNotifier.registerOnViewChangedListener(this), so
        // that call runs between the two.
        OnViewChangedNotifier previousRegistries = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousRegistries);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through internalFindViewById, so an id absent from the layout leaves
        // its field null instead of throwing.
        titleLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_title_layout);
        titleView = (TextView) finder.internalFindViewById(R.id.menu_title);
        childrenLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_children);
        // This id is written with the full name of the same resource class imported above.
        icon = (ImageView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.icon);
        arrowIcon = (ImageView) finder.internalFindViewById(R.id.arrow_icon);
        dividerTop = finder.internalFindViewById(R.id.drawer_menu_divider_top);
        dividerTopPartial = finder.internalFindViewById(R.id.drawer_menu_divider_top_partial);
        dividerBottom = finder.internalFindViewById(R.id.drawer_menu_divider_bottom);
        dividerBottomPartial = finder.internalFindViewById(R.id.drawer_menu_divider_bottom_partial);
        {
            // The click handler is attached only when the title layout was found, which avoids a
            // NullPointerException for a layout without it.
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        onTitleClick();
                    }
                });
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int resourceId) {
        // Searches this cell's own view tree, which holds the inflated layout once onFinishInflate
        // has run.
        return findViewById(resourceId);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Inflates with this cell as root, so the layout's views become its children before
            // injector.notifyViewChanged runs.
            inflate(getContext(), R.layout.drawer_menu_cell_leverage_restriction_cancellation_view, this);
            injector.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

}
