/*
 * Sends one click to several listeners: every added listener runs in insertion order, then the
 * single replaceable listener from setClickListener runs last if set.
 */
package jp.co.alravel.macaron.ark.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ClickListenerComposite implements View.OnClickListener {

    private final List<View.OnClickListener> listeners;

    private View.OnClickListener clickListener;

    public ClickListenerComposite() {
        this.listeners = new ArrayList<>();
    }

    public void addListener(View.OnClickListener listener) {
        // Duplicates are kept, so adding the same listener twice runs it twice; nothing removes a
        // listener.
        this.listeners.add(listener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        for (View.OnClickListener listener : listeners) {
            listener.onClick(v);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
