/*
 * Empty subclass of CashBalanceScreen that chart fragments extend.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import app.seldarex.CashBalanceScreen;

public class ChartBaseFragment extends CashBalanceScreen {

}
