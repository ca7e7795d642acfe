/*
 * A collapsible drawer menu cell. bind takes a MenuInfo describing the title, icon, children,
 * login rule and dividers, and builds child cells through the abstract createChildCell when the
 * menu starts opened. updateMenuStates is then driven with a map from menu item to State and the
 * login flags; it applies the open state, visibility, enabled look and dividers, and recurses into
 * every child cell. Opening and closing move the children container by its top margin, either at
 * once or with a 300 ms animation that keeps the cell scrolled into view.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.theme.ResourceUtils;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class DrawerMenuCellView extends FrameLayout {

    protected ImageView icon;

    protected TextView titleView;

    protected ViewGroup titleLayout;

    protected ImageView arrowIcon;

    protected ViewGroup childrenLayout;

    protected View dividerTop;

    protected View dividerTopPartial;

    protected View dividerBottom;

    protected View dividerBottomPartial;

    /**
     * updateMenuStates and the methods it calls read this without a null check, so they require a
     * prior bind with a non-null value.
     */
    private MenuInfo menuInfo;

    /**
     * Copy of the last State applied from the state map; new entries are compared against it so an
     * unchanged state triggers no re-layout or animation. It stays null until a map entry for this
     * item arrives.
     */
    private State state;

    public DrawerMenuCellView(Context context) {
        super(context);
    }

    public DrawerMenuCellView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DrawerMenuCellView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    /**
     * Adds one child cell per child MenuInfo, each full width and wrap height, then shows the
     * closed arrow; the container's margin is not changed here.
     */
    private void createChildMenu() {
        DebugLog.debug("Drawer", "create child menu of " + menuInfo.getTitle());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (MenuInfo childMenuInfo : menuInfo.getChildren()) {
            DrawerMenuCellView childView = createChildCell(childMenuInfo);
            childrenLayout.addView(childView, params);
        }
        arrowIcon.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), R.attr.drawerMenuParentArrowIconClosed));
    }

    /**
     * Top margin that lines the children's bottom edge up with the title's bottom edge, so they
     * take no space below it; e.g. children 400 px tall and a 60 px title give -340.
     */
    private int getInvisibleChildrenTopMargin() {
        return -(childrenLayout.getMeasuredHeight() - titleLayout.getMeasuredHeight());
    }

    /**
     * Places the children directly under the title.
     */
    private int getVisibleChildrenTopMargin() {
        return titleLayout.getMeasuredHeight();
    }

    /**
     * Sets the arrow for the new state, measures title and children, then either jumps to the
     * target margin or animates between the two margins. Both margin helpers read measured
     * heights, so the measure calls must come first.
     */
    private void setChildrenOpened(boolean opened, boolean animation) {
        int arrowIconAttr;
        if (opened) {
            arrowIconAttr = R.attr.drawerMenuParentArrowIconOpened;
        } else {
            arrowIconAttr = R.attr.drawerMenuParentArrowIconClosed;
        }
        arrowIcon.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), arrowIconAttr));

        // UNSPECIFIED lets each layout report its full content height regardless of the current
        // margin or parent size.
        int maxSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleLayout.measure(maxSpec, maxSpec);
        childrenLayout.measure(maxSpec, maxSpec);
        if (AppUtils2.isSdkAtLeast(19)) {
            childrenLayout.measure(maxSpec, maxSpec);
        }

        if (!animation) {
            setChildrenTopMargin(opened ? getVisibleChildrenTopMargin() : getInvisibleChildrenTopMargin());
            return;
        }

        ValueAnimator valueAnimator;
        if (opened) {
            valueAnimator = ValueAnimator.ofInt(getInvisibleChildrenTopMargin(), getVisibleChildrenTopMargin());
        } else {
            valueAnimator = ValueAnimator.ofInt(getVisibleChildrenTopMargin(), getInvisibleChildrenTopMargin());
        }
        valueAnimator.setDuration(300); // milliseconds
        // Both listeners read the state field, which updateMenuStates sets before starting the
        // animation, to decide whether to scroll.
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    /**
     * set divider visibilities
     */
    private void setDividerVisibilities(int dividerTopVisibility, int dividerTopPartialVisibility,
                                        int dividerBottomVisibility, int dividerBottomPartialVisibility) {
        if (dividerTop != null) {
            dividerTop.setVisibility(dividerTopVisibility);
        }
        if (dividerTopPartial != null) {
            dividerTopPartial.setVisibility(dividerTopPartialVisibility);
        }
        if (dividerBottom != null) {
            dividerBottom.setVisibility(dividerBottomVisibility);
        }
        if (dividerBottomPartial != null) {
            dividerBottomPartial.setVisibility(dividerBottomPartialVisibility);
        }
    }

    /**
     * The parent of the children container must give it MarginLayoutParams or this cast fails;
     * reassigning the params requests a new layout.
     */
    private void setChildrenTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childrenLayout.getLayoutParams();
        params.topMargin = topMargin;
        childrenLayout.setLayoutParams(params);
    }

    // /////////////////
    // public methods //
    // /////////////////

    public void createChildMenuIfNeeded() {
        // Children are built only once: a menu without children, or a container that already holds
        // views, is left alone and only logged.
        if (menuInfo.hasChildren() && childrenLayout.getChildCount() <= 0) {
            createChildMenu();
            return;
        }
        DebugLog.debug("Drawer", "skip create child menu of " + menuInfo.getTitle());
    }

    /**
     * Subclasses decide which cell type renders a child entry.
     */
    protected abstract DrawerMenuCellView createChildCell(MenuInfo menuInfo);

    /**
     * The cell is cleared before filling so a reused cell keeps no old children or title; binding
     * null leaves it empty. The open or closed margin is applied later by updateMenuStates, not
     * here.
     */
    public void bind(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;

        if (childrenLayout != null) {
            childrenLayout.removeAllViews();
        }
        titleView.setText(null);

        if (this.menuInfo == null) {
            return;
        }

        titleView.setText(this.menuInfo.getTitle());

        // Zero means no icon; the stored id is a theme attribute that is resolved to a drawable
        // resource.
        if (icon != null && this.menuInfo.getIconResId() != 0) {
            icon.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), this.menuInfo.getIconResId()));
        }

        if (arrowIcon != null && this.menuInfo.isLinkArrowShown()) {
            arrowIcon.setImageResource(ResourceUtils.getResourceIdFromAttr(getContext(), R.attr.drawerMenuChildArrowLinkIcon));
        }

        // updateMenuStates builds children only when the open state differs from this flag, so a
        // menu that starts opened must build them here.
        if (this.menuInfo.isOpened()) {
            createChildMenuIfNeeded();
        }
    }

    public boolean isLogoutHidden() {
        switch (menuInfo.getLoginBehavior()) {
            case DISABLE_LOGOUT:
            case GONE_LOGOUT:
                return true;
            default:
                return false;
        }
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    /**
     * Title clicks go to the menu's listener with this cell; without a bound menu or a listener
     * they are ignored.
     */
    protected void onTitleClick() {
        if (menuInfo != null && menuInfo.getListener() != null) {
            menuInfo.getListener().onCellClick(this);
        }
    }

    /**
     * Only menus with children react; leaf cells have nothing to open or close.
     */
    protected void updateState(State newState, boolean animation) {
        if (menuInfo.hasChildren()) {
            setChildrenOpened(newState.isOpened(), animation);
        }
    }

    /**
     * Scrolls just enough to bring the cell's bottom, plus the title height when the menu asks for
     * it, into view, without pushing the cell's top above the visible top. Example: cell top 500
     * and height 200 give bottom 700; scroll view top 100, height 620 and padding 20 give bound
     * bottom 700; with a 60 px title, 700 > 640 holds and it scrolls by min(400, 60) = 60.
     */
    protected void scrollToVisible() {
        // The cell must sit under a root view that has a ScrollView with this id.
        ScrollView scrollView = (ScrollView) getRootView().findViewById(R.id.scroll_layout);

        int[] pos = new int[2];

        getLocationInWindow(pos);
        int itemTop = pos[1];
        int itemBottom = itemTop + getMeasuredHeight();
        scrollView.getLocationInWindow(pos);
        int boundTop = pos[1];
        int boundBottom = boundTop + scrollView.getHeight() - (scrollView.getPaddingBottom() + scrollView.getPaddingTop());

        int autoHeight = 0;
        if (menuInfo.isTitleHeightIncluded()) {
            autoHeight = titleLayout.getMeasuredHeight();
        }

        if (itemBottom > boundBottom - autoHeight) {
            scrollView.scrollBy(0, Math.min(itemTop - boundTop, itemBottom - boundBottom + autoHeight));
        }
    }

    /**
     * Picks which of the four divider views show; divider views missing from the layout are
     * skipped by setDividerVisibilities.
     */
    protected void updateDividers() {
        switch (menuInfo.dividerType) {
            case TOP_LONG_BOTTOM_SHORT: {
                setDividerVisibilities(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
            } break;
            case TOP_SHORT_BOTTOM_SHORT: {
                setDividerVisibilities(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
            } break;
            case BOTTOM_LONG: {
                setDividerVisibilities(View.GONE, View.GONE, View.VISIBLE, View.GONE);
            } break;
            case BOTTOM_SHORT: {
                setDividerVisibilities(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            } break;
        }
    }

    /**
     * Visibility and enabled state follow the login rule: GONE_LOGIN while logged in hides and
     * disables the cell, GONE_NOT_EX_ONLY_OR_LOGOUT shows and enables it only when logged in and
     * isEx, and DISABLE_LOGOUT leaves visibility alone and enables it only when logged in.
     * Behaviours without a setVisibility call never change visibility here.
     */
    protected void updateEnabled(boolean loginChecked, boolean isEx) {
        boolean enabled = loginChecked;
        switch (menuInfo.loginBehavior) {
            case GONE_LOGIN: {
                setVisibility(loginChecked ? View.GONE : View.VISIBLE);
                enabled = !loginChecked;
            } break;
            case GONE_LOGOUT: {
                setVisibility(loginChecked ? View.VISIBLE : View.GONE);
            } break;
            case DISABLE_LOGOUT: {
                // do nothing
            } break;
            case GONE_NOT_EX_ONLY_OR_LOGOUT: {
                setVisibility(loginChecked&&isEx ? View.VISIBLE : View.GONE);
                enabled = loginChecked&&isEx;
            } break;
            case ENABLE_ALWAYS:
            default: {
                enabled = true;
            }
        }
        setMenuEnabled(enabled);
    }

    /**
     * menu の表示・非表示を更新する
     *
     * @param menuStateMap メニュー TITLE・選択状態
     * @param loginChecked ログイン状態 TRUE=ログイン済み
     * @param animation    アニメーション有効化
     * @param adjustHeight 高さ調整 TRUE=メニューの表示・非表示が変更されていれば高さを再設定する
     */
    public void updateMenuStates(Map<DrawerFragment.MenuItem, State> menuStateMap, boolean loginChecked, boolean isEx, boolean animation, boolean adjustHeight) {
        // Only an entry that differs from the stored state is applied, and a copy is kept so later
        // edits to the map's State object do not change what this cell believes it shows.
        State newState = menuStateMap.get(menuInfo.getItem());
        if (newState != null && !AppUtils2.equalsNullSafe(newState, state)) {
            state = newState.copy();
            updateState(newState, animation);
        }

        // Enabled state and dividers are refreshed on every call, even when the open state is
        // unchanged.
        updateEnabled(loginChecked, isEx);

        updateDividers();

        if (menuInfo.hasChildren()) {
            // this.state must be set by now, so the map must have held an entry for this item on
            // this or an earlier call.
            if (adjustHeight && this.state.isOpened()
                    && this.state.isOpened() != menuInfo.isOpened()) { // only has child menu and open
                createChildMenuIfNeeded(); // open したが menu が未作成なことがある
            }

            // Each child cell is updated recursively with the same arguments, and any change in a
            // child's visibility is recorded.
            int childCount = childrenLayout.getChildCount();
            boolean isNeedAdjustHeight = false;
            for (int i = 0; i < childCount; i++) {
                View v = childrenLayout.getChildAt(i);

                if (v instanceof DrawerMenuCellView) {
                    int oldVisibility = v.getVisibility();
                    DrawerMenuCellView menuCellView = (DrawerMenuCellView) v;
                    menuCellView.updateMenuStates(menuStateMap, loginChecked, isEx, animation, adjustHeight);

                    isNeedAdjustHeight = isNeedAdjustHeight || (oldVisibility != menuCellView.getVisibility());
                }
            }

            // A closed menu whose children changed visibility has a new content height, so the
            // hiding margin is recomputed without animation.
            if (!this.state.isOpened() && isNeedAdjustHeight) {
                setChildrenOpened(false, false);
            }

            // With adjustHeight, a state that differs from the menu's initial flag is applied
            // without animation, snapping the margin to match.
            if (adjustHeight && this.state.isOpened() != menuInfo.isOpened()) {
                setChildrenOpened(this.state.isOpened(), false);
            }
        }
    }

    /**
     * The title layout gets the activated state rather than enabled, so its click listener keeps
     * working and only its drawable state changes.
     */
    protected void setMenuEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
        if (titleLayout != null) {
            titleLayout.setActivated(enabled);
        }

        if (icon != null) {
            icon.setEnabled(enabled);
        }
        if (arrowIcon != null) {
            arrowIcon.setEnabled(enabled);
        }
    }

    // ////////////////
    // inner classes //
    // ////////////////

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        // Applies each animated margin and, while opening, keeps scrolling so the growing cell
        // stays in view.
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (Integer) valueAnimator.getAnimatedValue();
            setChildrenTopMargin(value);

            if (state.isOpened()) {
                scrollToVisible();
            }
        }
    };

    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        // After an opening animation, one more scroll is posted to the main thread so it runs
        // after the layout requested by the final margin.
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (state.isOpened()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollToVisible();
                    }
                });
            }
        }
    };

    /**
     * Receives title clicks from onTitleClick.
     */
    public interface CellListener {

        void onCellClick(DrawerMenuCellView cell);
    }

    public interface ExpandableCellListener extends CellListener {

        void onCellExpand();
    }

    public enum LoginBehavior {

        ENABLE_ALWAYS, // ログイン状態に係わらず常に有効
        DISABLE_LOGOUT, // ログアウト状態のとき無効
        GONE_LOGIN, // ログイン状態のときのみ非表示になる
        GONE_LOGOUT, // ログインしている状態のときのみ表示する
        GONE_NOT_EX_ONLY_OR_LOGOUT // ログアウト状態のとき，または，非ExのときGone
    }

    /**
     * updateDividers maps each value to the dividers it shows; e.g. BOTTOM_LONG shows only the
     * full bottom divider, TOP_SHORT_BOTTOM_SHORT only the two partial ones.
     */
    public enum DividerType {

        TOP_LONG_BOTTOM_SHORT,
        TOP_SHORT_BOTTOM_SHORT,
        BOTTOM_LONG,
        BOTTOM_SHORT
    }

    /**
     * Describes one menu entry and its subtree. The children list cannot be modified, and a null
     * array becomes an empty list, so getChildren and hasChildren never see null.
     */
    public static class MenuInfo {

        private final DrawerFragment.MenuItem item;

        private final CharSequence title;

        private boolean opened;

        private LoginBehavior loginBehavior;

        private final List<MenuInfo> children;

        private final CellListener listener;

        private final boolean titleHeightIncluded;

        private final DividerType dividerType;

        private final int iconResId;

        private final boolean linkArrowShown;

        public MenuInfo(DrawerFragment.MenuItem item, CharSequence title, boolean opened, LoginBehavior loginBehavior, MenuInfo[] children,
                        CellListener listener, boolean titleHeightIncluded, DividerType dividerType, int iconResId, boolean linkArrowShown) {

            this.item = item;
            this.title = title;
            this.opened = opened;
            this.loginBehavior = loginBehavior;
            this.children = (children != null) ? Collections.unmodifiableList(Arrays.asList(children)) : Collections.emptyList();
            this.listener = listener;
            this.titleHeightIncluded = titleHeightIncluded;
            this.dividerType = dividerType;
            this.iconResId = iconResId;
            this.linkArrowShown = linkArrowShown;
        }

        /**
         * Walks the tree depth first, putting each entry's initial State under its item; if two
         * entries share an item, the one visited later wins.
         */
        private void fillStates(Map<DrawerFragment.MenuItem, State> map) {
            State state = this.createState();
            map.put(item, state);
            for (MenuInfo menuInfo : children) {
                menuInfo.fillStates(map);
            }
        }

        public List<MenuInfo> getChildren() {
            return children;
        }

        public int getIconResId() {
            return iconResId;
        }

        /**
         * Compares every field, including the whole children list and the listener, matching the
         * fields hashed in hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MenuInfo menuInfo = (MenuInfo) o;

            return opened == menuInfo.opened
                    && titleHeightIncluded == menuInfo.titleHeightIncluded
                    && iconResId == menuInfo.iconResId
                    && linkArrowShown == menuInfo.linkArrowShown
                    && item == menuInfo.item && Objects.equals(title, menuInfo.title)
                    && loginBehavior == menuInfo.loginBehavior
                    && Objects.equals(children, menuInfo.children)
                    && Objects.equals(listener, menuInfo.listener)
                    && dividerType == menuInfo.dividerType;
        }

        public LoginBehavior getLoginBehavior() {
            return loginBehavior;
        }

        public DrawerFragment.MenuItem getItem() {
            return item;
        }

        public CharSequence getTitle() {
            return title;
        }

        @Override
        public int hashCode() {

            return Objects.hash(item, title, opened, loginBehavior, children, listener, titleHeightIncluded, dividerType,
                    iconResId, linkArrowShown);
        }

        public CellListener getListener() {
            return listener;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public boolean isOpened() {
            return opened;
        }

        public boolean isTitleHeightIncluded() {
            return titleHeightIncluded;
        }

        public boolean isLinkArrowShown() {
            return linkArrowShown;
        }

        /**
         * A fresh State carrying the entry's initial opened flag.
         */
        public State createState() {
            State state = new State();
            state.setOpened(opened);
            return state;
        }

        /**
         * Holds the initial state of this entry and every descendant, e.g. a root with two
         * children of distinct items yields three entries; the returned map cannot be modified.
         */
        public Map<DrawerFragment.MenuItem, State> getStateMap() {
            HashMap<DrawerFragment.MenuItem, State> map = new HashMap<DrawerFragment.MenuItem, State>();
            fillStates(map);
            return Collections.unmodifiableMap(map);
        }
    }

    /**
     * Per-item runtime state; Serializable so a map of them can be saved in a Bundle, and
     * Cloneable so copy can duplicate it.
     */
    public static class State implements Serializable, Cloneable {

        private static final long serialVersionUID = -4722516884546315846L;

        private boolean opened;

        @Override
        protected State clone() throws CloneNotSupportedException {
            return (State) super.clone();
        }

        /**
         * clone cannot fail because the class is Cloneable, so the checked exception is only
         * wrapped; the copy shares nothing since the only field is a boolean.
         */
        public State copy() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException("unexpected error", e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            State state = (State) o;

            return opened == state.opened;
        }

        @Override
        public int hashCode() {

            return Objects.hash(opened);
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public void toggleOpened() {
            this.opened = !this.opened;
        }
    }
}
