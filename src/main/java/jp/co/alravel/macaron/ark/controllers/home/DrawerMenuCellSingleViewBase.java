/*
 * Drawer menu cell for single entries without sub-menus: its child-cell factory always throws
 * UnsupportedOperationException, so DrawerMenuCellSingleView2 rows built on it cannot hold
 * children.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

public class DrawerMenuCellSingleViewBase extends DrawerMenuCellView {
  public DrawerMenuCellSingleViewBase(Context context) {
    super(context);
  }

  public DrawerMenuCellSingleViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawerMenuCellSingleViewBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected DrawerMenuCellView createChildCell(MenuInfo menu) {
    throw new UnsupportedOperationException("cannot create sub menu");
  }
}
