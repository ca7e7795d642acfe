/*
 * Horizontal or vertical strip of child views where each child with an id becomes a tab once
 * initTabs runs. Clicks are turned into tab indexes by indexOfId and passed to the listener, and
 * setCurrentItem marks one tab activated while restyling text tabs. The optional text style comes
 * from the TabBar styleable attribute read in the constructor.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import com.dmm.DMMBitcoin.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


public class TabBar extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {

        /**
         * クリックされました。
         *
         * @param view view
         * @param index 位置
         */
        void onTabClick(View view, int index);
    }

    // -------------------------------------------------------------------------
    // private

    private List<View> tabs = new ArrayList<>();

    /**
     * Stays null when the attribute is absent, which turns off all typeface changes in
     * applyTabStyle.
     */
    private Integer textStyle;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
        // Reads index 0 of the TabBar styleable as an int style value.
        if (attributes.hasValue(0)) {
            textStyle = attributes.getInt(0, 0);
        }
        attributes.recycle();
    }

    private boolean isTab(View view) {
        // Children without an id are left as plain views and never become tabs.
        return view.getId() != NO_ID;
    }

    private void applyTabStyle(View view, boolean active) {

        if (textStyle == null) {
            return;
        }
        if (view instanceof TextView) {
            // Active text tabs get textStyle and all others get Typeface.NORMAL, so switching tabs
            // also resets the old one.
            int fontStyle = Typeface.NORMAL;
            if (active) {
                fontStyle = textStyle;
            }
            ((TextView) view).setTypeface(null, fontStyle);
        }
    }

    /**
     * Linear search that returns the first tab with the id and throws IllegalArgumentException
     * when none matches, including before initTabs has filled the list.
     */
    public int indexOfId(int resId) {
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            if (tabs.get(i).getId() == resId) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Until this runs the tab list is empty, so clicks and setCurrentItem find nothing; it should
     * follow the children being added.
     */
    protected void initTabs() {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (isTab(child)) {
                child.setOnClickListener(this);
                tabs.add(child);
            }
        }
    }

    public OnTabClickListener tabBarListener;

    @Override
    public void onClick(View v) {
        if (tabBarListener == null) {
            return;
        }
        // Runs only when a listener is set; the index comes from the tab list, not the child
        // position.
        tabBarListener.onTabClick(v, indexOfId(v.getId()));
    }

    @Override
    public void removeViewAt(int index) {
        // The child is read before removal because the index no longer points to it afterwards.
        View child = getChildAt(index);
        super.removeViewAt(index);
        if (isTab(child)) {
            tabs.remove(child);
        }
    }

    // -------------------------------------------------------------------------
    // public

    /**
     * 選択項目を変更します
     *
     * @param index 変更先の項目
     */
    public void setCurrentItem(int index) {
        // Example with three tabs and index 1: tab 1 is activated and styled, tabs 0 and 2 become
        // normal and not activated; an index outside the range leaves every tab inactive.
        for (int i = 0, size = this.tabs.size(); i < size; i++) {
            View child = this.tabs.get(i);
            applyTabStyle(child, i == index);
            child.setActivated(i == index);
        }
    }

    /**
     * 選択項目を変更します
     *
     * @param resId 変更先のリソースID
     */
    public void setCurrentItemById(int resId) {
        setCurrentItem(indexOfId(resId));
    }

    /**
     * 項目をクリックされたときの動作を設定します
     *
     * @param listener 動作
     */
    public void setTabBarListener(OnTabClickListener listener) {
        this.tabBarListener = listener;
    }

}
