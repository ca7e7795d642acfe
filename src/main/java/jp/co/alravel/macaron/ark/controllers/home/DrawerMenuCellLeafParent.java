/*
 * Drawer menu cell whose child rows are all built as DrawerMenuCellView3 instances and bound to
 * their MenuInfo before being returned; those children extend DrawerMenuCellLeafBase and so cannot
 * create children of their own.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

public class DrawerMenuCellLeafParent extends DrawerMenuCellView {
  public DrawerMenuCellLeafParent(Context context) {
    super(context);
  }

  public DrawerMenuCellLeafParent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawerMenuCellLeafParent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected DrawerMenuCellView createChildCell(MenuInfo menu) {
    DrawerMenuCellView child = DrawerMenuCellView3.build(getContext());
    child.bind(menu);
    return child;
  }
}
