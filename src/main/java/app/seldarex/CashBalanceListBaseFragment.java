/*
 * Empty subclass of CashBalanceScreen that adds no members or behavior.
 */
package app.seldarex;

/**
 * Final concrete subclass created by the builder below.
 */
public class CashBalanceListBaseFragment extends CashBalanceScreen {}
