/*
 * Builds the account opening entry of the drawer menu by inflating its layout into the cell and
 * binding the inflated views to inherited fields. Every constructor registers the cell on a
 * notifier it owns. The first onFinishInflate inflates the layout and fires the notifier, so
 * onViewChanged finds the views and wires the title click. The build factories call
 * onFinishInflate, which makes a cell created in code ready on return.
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
 * 口座開設メニューセル。
 *
 */
public final class OpenAccountMenuCell extends OpenAccountMenuCellView implements HasViews,
        OnViewChangedListener {

    /**
     * Keeps inflation and binding to a single run per cell, whatever number of times
     * onFinishInflate is called.
     */
    private boolean initialized = false;

    /**
     * Owned by this cell; firing it after inflation reaches this cell's onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public OpenAccountMenuCell(Context context) {
        super(context);
        setupInjection();
    }

    public OpenAccountMenuCell(Context context, AttributeSet attributes) {
        super(context, attributes);
        setupInjection();
    }

    public OpenAccountMenuCell(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        setupInjection();
    }

    /**
     * Needed because the framework does not call onFinishInflate for a view created with new, so
     * the layout would otherwise never be inflated.
     */
    public static OpenAccountMenuCellView build(Context context) {
        final OpenAccountMenuCell cell = new OpenAccountMenuCell(context);
        cell.onFinishInflate();
        return cell;
    }

    public static OpenAccountMenuCellView build(Context context, AttributeSet attributes) {
        final OpenAccountMenuCell cell = new OpenAccountMenuCell(context, attributes);
        cell.onFinishInflate();
        return cell;
    }

    public static OpenAccountMenuCellView build(Context context, AttributeSet attributes, int defaultStyle) {
        final OpenAccountMenuCell cell = new OpenAccountMenuCell(context, attributes, defaultStyle);
        cell.onFinishInflate();
        return cell;
    }

    /**
     * Registers this cell on injector while injector is current, then restores the earlier
     * notifier so the shared static state is unchanged.
     */
    private void setupInjection() {
        OnViewChangedNotifier previousRegistries = OnViewChangedNotifier.replaceNotifier(injector);
        // Runs between two OnViewChangedNotifier.replaceNotifier calls; the first call's result is passed back to the second.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousRegistries);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // An id absent from the layout yields null, and the field stays null.
        titleLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_title_layout);
        titleView = (TextView) finder.internalFindViewById(R.id.menu_title);
        childrenLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_children);
        // The resource class here is the same one imported above, written in full.
        icon = (ImageView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.icon);
        arrowIcon = (ImageView) finder.internalFindViewById(R.id.arrow_icon);
        dividerTop = finder.internalFindViewById(R.id.drawer_menu_divider_top);
        dividerTopPartial = finder.internalFindViewById(R.id.drawer_menu_divider_top_partial);
        dividerBottom = finder.internalFindViewById(R.id.drawer_menu_divider_bottom);
        dividerBottomPartial = finder.internalFindViewById(R.id.drawer_menu_divider_bottom_partial);
        {
            // The title handler is attached only if the title layout was found.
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
        // Looks only inside this cell, where onFinishInflate put the layout.
        return findViewById(resourceId);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Inflates with this cell as root before injector.notifyViewChanged runs.
            inflate(getContext(), R.layout.drawer_menu_cell_open_account_view, this);
            injector.notifyViewChanged(this);
        }
        // Runs the superclass hook on each call, first or repeated.
        super.onFinishInflate();
    }

}
