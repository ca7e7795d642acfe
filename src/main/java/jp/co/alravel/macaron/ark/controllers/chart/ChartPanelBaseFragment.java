/*
 * An empty NavigationTabFragment subclass that adds no members.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import app.fragments.NavigationTabFragment;

public class ChartPanelBaseFragment extends NavigationTabFragment {
}
