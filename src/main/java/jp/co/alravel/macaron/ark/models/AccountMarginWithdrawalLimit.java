/*
 * Value holder pairing a Currency with a BigDecimal withdrawal limit, with field-by-field
 * equality, a matching hash code and a readable string form. Both fields start null and change
 * only through the setters.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;

public class AccountMarginWithdrawalLimit {
    private Currency currency;
    private BigDecimal withdrawalLimit;

    /**
     * Returning instanceof here lets equals refuse a subclass that overrides canEqual, which keeps
     * equality symmetric between this class and such a subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AccountMarginWithdrawalLimit;
    }

    public Currency getCurrency() {
        return currency;
    }

    public BigDecimal getWithdrawalLimit() {
        return withdrawalLimit;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setWithdrawalLimit(BigDecimal withdrawalLimit) {
        this.withdrawalLimit = withdrawalLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AccountMarginWithdrawalLimit)) return false;
        AccountMarginWithdrawalLimit other = (AccountMarginWithdrawalLimit) o;
        if (!other.canEqual((Object) this)) return false;
        Currency this$currency = this.getCurrency();
        Currency other$currency = other.getCurrency();
        if (this$currency == null ? other$currency != null : !this$currency.equals(other$currency))
            return false;
        BigDecimal this$withdrawalLimit = this.getWithdrawalLimit();
        BigDecimal other$withdrawalLimit = other.getWithdrawalLimit();
        // BigDecimal.equals also compares scale, so limits of 1.0 and 1.00 make two otherwise
        // identical objects unequal.
        if (this$withdrawalLimit == null
                ? other$withdrawalLimit != null
                : !this$withdrawalLimit.equals(other$withdrawalLimit)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes each field's hash with multiplier 59 and uses 43 for a null field, so objects that
        // are equal under equals share a hash code.
        final int PRIME = 59;
        int result = 1;
        final Object $currency = this.getCurrency();
        result = result * PRIME + ($currency == null ? 43 : $currency.hashCode());
        final Object $withdrawalLimit = this.getWithdrawalLimit();
        result = result * PRIME + ($withdrawalLimit == null ? 43 : $withdrawalLimit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AccountMarginWithdrawalLimit(currency="
                + this.getCurrency()
                + ", withdrawalLimit="
                + this.getWithdrawalLimit()
                + ")";
    }
}
