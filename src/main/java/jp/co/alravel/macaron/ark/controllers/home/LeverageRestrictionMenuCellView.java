/*
 * Drawer menu cell type with no sub menu: its constructors pass straight through to
 * DrawerMenuCellView, and it refuses to create child cells.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

/**
 * レバレッジ制限解除メニューセルビューです。
 *
 */
public class LeverageRestrictionMenuCellView extends DrawerMenuCellView {

    public LeverageRestrictionMenuCellView(Context context) {
        super(context);
    }

    public LeverageRestrictionMenuCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeverageRestrictionMenuCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected DrawerMenuCellView createChildCell(MenuInfo item) {
        // Any request for a child cell fails with UnsupportedOperationException instead of
        // returning a cell.
        throw new UnsupportedOperationException("cannot create sub menu");
    }
}
