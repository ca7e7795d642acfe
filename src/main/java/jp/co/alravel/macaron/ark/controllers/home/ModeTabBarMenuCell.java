/*
 * Builds the drawer menu cell that holds a two-button mode switch, inflating its layout into the
 * cell and binding the views to inherited fields. Each constructor registers the cell on its
 * private AndroidAnnotations notifier; the first onFinishInflate inflates the layout and fires it.
 * onViewChanged then finds the common menu views and the mode switch views, attaches four click
 * handlers and finally calls setupModeSwitch. The build methods call onFinishInflate themselves so
 * a cell created in code comes back bound.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.modeswitch.ModeSwitchView;

/**
 * モード変更メニュー（タブ式）
 *
 */
public final class ModeTabBarMenuCell extends DrawerMenuCellModeTabBarView implements
        HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the views bound only on the first onFinishInflate call.
     */
    private boolean initialized = false;

    /**
     * Notifier belonging to this cell; firing it calls this cell's onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ModeTabBarMenuCell(Context context) {
        super(context);
        setupInjection();
    }

    public ModeTabBarMenuCell(Context context, AttributeSet attributes) {
        super(context, attributes);
        setupInjection();
    }

    public ModeTabBarMenuCell(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        setupInjection();
    }

    /**
     * A cell made in code gets its layout only through this explicit onFinishInflate call, since
     * the framework calls it only after XML inflation.
     */
    public static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellModeTabBarView build(Context context) {
        final ModeTabBarMenuCell cell = new ModeTabBarMenuCell(context);
        cell.onFinishInflate();
        return cell;
    }

    public static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellModeTabBarView build(Context context, AttributeSet attributes) {
        final ModeTabBarMenuCell cell = new ModeTabBarMenuCell(context, attributes);
        cell.onFinishInflate();
        return cell;
    }

    public static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellModeTabBarView build(Context context, AttributeSet attributes, int defaultStyle) {
        final ModeTabBarMenuCell cell = new ModeTabBarMenuCell(context, attributes, defaultStyle);
        cell.onFinishInflate();
        return cell;
    }

    /**
     * Registration goes to injector while it is current, then the previous notifier is put back,
     * so other components' setup is unaffected.
     */
    private void setupInjection() {
        OnViewChangedNotifier previousRegistries = OnViewChangedNotifier.replaceNotifier(injector);
        // Runs between two OnViewChangedNotifier.replaceNotifier calls; the first call's result is passed back to the second.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousRegistries);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any id missing from the layout leaves its field null rather than throwing.
        titleLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_title_layout);
        titleView = (TextView) finder.internalFindViewById(R.id.menu_title);
        childrenLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_children);
        icon = (ImageView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.icon);
        arrowIcon = (ImageView) finder.internalFindViewById(R.id.arrow_icon);
        dividerTop = finder.internalFindViewById(R.id.drawer_menu_divider_top);
        dividerTopPartial = finder.internalFindViewById(R.id.drawer_menu_divider_top_partial);
        dividerBottom = finder.internalFindViewById(R.id.drawer_menu_divider_bottom);
        dividerBottomPartial = finder.internalFindViewById(R.id.drawer_menu_divider_bottom_partial);
        // The switch and its two buttons are kept in fields, unlike the help view below, which is
        // only a local used to attach a handler.
        modeSwitchView = (ModeSwitchView) finder.internalFindViewById(R.id.mode_switch);
        exModeButton = (Button) finder.internalFindViewById(R.id.mode_switch_left);
        stModeButton = (Button) finder.internalFindViewById(R.id.mode_switch_right);
        // Not stored in a field; it is found here only so a click handler can be set on it.
        final View view1 = finder.internalFindViewById(R.id.mode_help);
        {
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        onTitleClick();
                    }
                });
            }
            // The left button calls onMenuItemTapped, and the right button below calls
            // animateForward; each handler is set only if its button exists.
            if (exModeButton != null) {
                exModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        onMenuItemTapped();
                    }
                });
            }
            // Skipped when the layout has no right button, leaving it without a handler.
            if (stModeButton != null) {
                stModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        animateForward();
                    }
                });
            }
            // The help view gets its handler only when present.
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        openQuickGuide();
                    }
                });
            }
        }
        // Runs after every field is assigned and every handler attached, so setupModeSwitch sees
        // the bound views.
        setupModeSwitch();
    }

    @Override
    public <T extends View> T internalFindViewById(int resourceId) {
        // Searches this cell's view tree, which holds the inflated layout after onFinishInflate.
        return findViewById(resourceId);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Inflates with this cell as root before injector.notifyViewChanged runs.
            inflate(getContext(), R.layout.drawer_menu_cell_mode_tab_bar_view, this);
            injector.notifyViewChanged(this);
        }
        // The superclass onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

}
