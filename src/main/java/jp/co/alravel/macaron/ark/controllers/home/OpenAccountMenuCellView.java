/*
 * Drawer menu cell type with no sub menu: it passes its constructors to DrawerMenuCellView and
 * refuses to build child cells.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 口座開設メニューセルビューです。
 *
 */
public class OpenAccountMenuCellView extends DrawerMenuCellView {

    public OpenAccountMenuCellView(Context context) {
        super(context);
    }

    public OpenAccountMenuCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenAccountMenuCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected DrawerMenuCellView createChildCell(MenuInfo item) {
        // Every request fails with UnsupportedOperationException, so this cell has no children.
        throw new UnsupportedOperationException("cannot create sub menu");
    }
}
