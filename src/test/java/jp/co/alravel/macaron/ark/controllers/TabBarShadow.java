package jp.co.alravel.macaron.ark.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's ShadowTabHost adds each tab's indicator view to the TabHost itself, over the tabs'
 * content; Android adds it to the host's TabWidget (the tab bar). This shadow moves it there, one
 * equal share of the bar each as TabWidget gives; selecting tabs stays Robolectric's.
 * Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabBarShadow extends ShadowTabHost {
    @RealObject private TabHost host;

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        if (indicator != null) {
            host.removeView(indicator);
            // TabWidget.addView(View) would also put its own click listener on the indicator
            ((ViewGroup) host.findViewById(android.R.id.tabs)).addView(indicator,
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
