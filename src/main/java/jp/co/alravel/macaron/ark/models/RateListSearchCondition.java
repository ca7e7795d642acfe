/*
 * Holds a list of Symbols used as a rate list search condition and returns the subset with a given
 * trade type. The list is the caller's own reference from setSymbols, so clear empties that same
 * list. Both clear and the filter accept a null list.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.alravel.macaron.ark.enums.TradeType;

public class RateListSearchCondition {
    private List<Symbol> symbols;

    /**
     * Compares trade types by identity, so a null tradeType matches only symbols whose trade type
     * is also null.
     */
    private static boolean matchesTradeType(TradeType tradeType, Symbol s) {
        return s.getTradeType() == tradeType;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RateListSearchCondition;
    }

    /**
     * 銘柄リストをクリアします
     */
    public void clear() {
        if (symbols != null) {
            symbols.clear();
        }
    }

    /**
     * Always returns a new list, empty when no symbols were set, so callers can change the result
     * without touching the stored list.
     */
    public List<Symbol> getSymbolsByTradeType(TradeType tradeType) {
        if (symbols != null) {
            return symbols.stream()
                    .filter(s -> matchesTradeType(tradeType, s))
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public List<Symbol> getSymbols() {
        return this.symbols;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RateListSearchCondition)) return false;
        RateListSearchCondition other = (RateListSearchCondition) o;
        if (!other.canEqual((Object) this)) return false;
        // Two conditions are equal when their lists are equal element by element, or when both
        // lists are null.
        List<Symbol> this$symbols = this.getSymbols();
        List<Symbol> other$symbols = other.getSymbols();
        if (this$symbols == null ? other$symbols != null : !this$symbols.equals(other$symbols))
            return false;
        return true;
    }

    public void setSymbols(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $symbols = this.getSymbols();
        result = result * PRIME + ($symbols == null ? 43 : $symbols.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RateListSearchCondition(super="
                + super.toString()
                + ", symbols="
                + this.getSymbols()
                + ")";
    }
}
