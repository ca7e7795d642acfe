/*
 * Drawer menu cell that picks a child row type for each entry, builds it, logs which kind was made
 * and binds it to the MenuInfo.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.alravel.macaron.ark.utils.DebugLog;

public class DrawerMenuCellParent extends DrawerMenuCellView {
  public DrawerMenuCellParent(Context context) {
    super(context);
  }

  public DrawerMenuCellParent(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawerMenuCellParent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected DrawerMenuCellView createChildCell(MenuInfo menu) {
    DrawerMenuCellView child;
    // An entry with children gets a DrawerMenuCellView2, which can create rows of its own; an
    // entry without children gets a DrawerMenuCellSingleView2, which cannot.
    if (menu.hasChildren()) {
      child = DrawerMenuCellView2.build(getContext());
      DebugLog.debug("Drawer", "build DrawerMenuCellView2_");
    } else {
      child = DrawerMenuCellSingleView2.build(getContext());
      DebugLog.debug("Drawer", "build DrawerMenuCellSingleView2_");
    }
    child.bind(menu);
    return child;
  }
}
