/*
 * Drawer menu cell type that cannot hold sub-menus: its child-cell factory always throws
 * UnsupportedOperationException, so any attempt to build a child row for it fails.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

public class DrawerMenuCellLeafBase extends DrawerMenuCellView {
  public DrawerMenuCellLeafBase(Context context) {
    super(context);
  }

  public DrawerMenuCellLeafBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawerMenuCellLeafBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected DrawerMenuCellView createChildCell(MenuInfo menu) {
    throw new UnsupportedOperationException("cannot create sub menu");
  }
}
