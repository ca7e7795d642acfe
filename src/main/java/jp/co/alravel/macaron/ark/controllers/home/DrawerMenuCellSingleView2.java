/*
 * Builds a single-entry drawer menu row by inflating drawer_menu_cell_single_view2 into itself and
 * filling the row fields inherited through DrawerMenuCellSingleViewBase, which cannot create child
 * cells. Constructors register the view on a private ViewBinderRegistry. onFinishInflate inflates
 * the layout on its first call and runs that registry with the view as finder, and the build
 * methods trigger this for views created in code. DrawerMenuCellParent creates these rows for
 * entries without children.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

public final class DrawerMenuCellSingleView2 extends DrawerMenuCellSingleViewBase implements ViewFinder, ViewBindable {
  /**
   * Guards against a repeated onFinishInflate adding a second copy of the layout and rebinding.
   */
  private boolean inflated = false;
  private final ViewBinderRegistry viewHelper = new ViewBinderRegistry();

  public DrawerMenuCellSingleView2(Context context) {
    super(context);
    initDelegate();
  }

  public DrawerMenuCellSingleView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDelegate();
  }

  public DrawerMenuCellSingleView2(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDelegate();
  }

  /**
   * Calls onFinishInflate itself because a view constructed with new never receives it from the
   * framework.
   */
  public static DrawerMenuCellSingleViewBase build(Context context) {
    DrawerMenuCellSingleView2 instance = new DrawerMenuCellSingleView2(context);
    instance.onFinishInflate();
    return instance;
  }

  public static DrawerMenuCellSingleViewBase build(Context context, AttributeSet attrs) {
    DrawerMenuCellSingleView2 instance = new DrawerMenuCellSingleView2(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static DrawerMenuCellSingleViewBase build(Context context, AttributeSet attrs, int defStyle) {
    DrawerMenuCellSingleView2 instance = new DrawerMenuCellSingleView2(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  // Registers this view as a binder on its own registry, then restores the previous current registry
  private void initDelegate() {
    ViewBinderRegistry backup = ViewBinderRegistry.swapCurrent(this.viewHelper);
    ViewBinderRegistry.registerBinder(this);
    // Restoring the previous current registry keeps later registrations elsewhere out of this
    // view's registry.
    ViewBinderRegistry.swapCurrent(backup);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    this.titleLayout = (ViewGroup) finder.findView(R.id.menu_title_layout);
    this.titleView = (TextView) finder.findView(R.id.menu_title);
    this.childrenLayout = (ViewGroup) finder.findView(R.id.menu_children);
    this.icon = (ImageView) finder.findView(com.dmm.DMMBitcoin.R.id.icon);
    this.arrowIcon = (ImageView) finder.findView(R.id.arrow_icon);
    this.dividerTop = finder.findView(R.id.drawer_menu_divider_top);
    this.dividerTopPartial = finder.findView(R.id.drawer_menu_divider_top_partial);
    this.dividerBottom = finder.findView(R.id.drawer_menu_divider_bottom);
    this.dividerBottomPartial = finder.findView(R.id.drawer_menu_divider_bottom_partial);

    // A layout without the title layout gets no click handling; otherwise a tap on the title row
    // reaches the inherited onTitleClick.
    if (this.titleLayout != null) {
      this.titleLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onTitleClick();
        }
      });
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T findView(int id) {
    // findViewById returns null when no view has the id, and the unchecked cast means a type
    // mismatch fails at the caller's assignment, not here.
    return (T) findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!this.inflated) {
      this.inflated = true;
      inflate(getContext(), R.layout.drawer_menu_cell_single_view2, this);
      this.viewHelper.bindAll(this);
    }

    super.onFinishInflate();
  }
}
