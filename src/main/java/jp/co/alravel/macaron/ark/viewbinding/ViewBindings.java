/*
 * Static helpers that set listeners directly on views: a click listener on any View, and
 * item-click and item-selected listeners on an AdapterView. Each call replaces whatever listener
 * was set before.
 */
package jp.co.alravel.macaron.ark.viewbinding;

import android.view.View;
import android.widget.AdapterView;

import adapter.listeners.ItemClickListener;
import adapter.listeners.ItemSelectedListener;

public final class ViewBindings {
    public static void bindClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static <T> void bindItemClick(AdapterView<?> view, ItemClickListener<T> listener) {
        view.setOnItemClickListener(listener);
    }

    public static <T> void bindItemSelected(AdapterView<?> view, ItemSelectedListener<T> listener) {
        view.setOnItemSelectedListener(listener);
    }
}
