/*
 * Models one cell of a wallet's crypto asset list: a currency, the symbol resolved for that
 * currency, a held amount, a rate and an amount in a base currency. Equality and hashing use only
 * the currency. Two cells for the same currency therefore compare equal whatever their amounts or
 * rates, while toString still prints every field.
 */
package jp.co.alravel.macaron.ark.st.models;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public class STWalletCryptoAssetListCellModel extends BaseModel {

  private Currency        currency;
  private Symbol          symbol;

  /**
   * Starts at BigDecimal.ZERO, so getAmount returns zero rather than null until setAmount is
   * called.
   */
  private BigDecimal      amount             = BigDecimal.ZERO;

  private Rate            rate;
  /**
   * Public, although it also has a getter and setter. It likewise starts at zero.
   */
  public BigDecimal       baseAmountCurrency = BigDecimal.ZERO;

  /**
   * Derives the symbol from the currency: it builds an OTCEX code pairing currency.code with JPY
   * and looks that code up with Symbol.findByCode. The currency must be non-null, because its code
   * is read here.
   */
  public STWalletCryptoAssetListCellModel(Currency currency) {
    this.currency = currency;
    this.symbol = Symbol.findByCode(Symbol.makeCode(SymbolCategoryType.OTCEX, currency.code, "JPY"));
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof STWalletCryptoAssetListCellModel;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof STWalletCryptoAssetListCellModel)) {
      return false;
    } else {
      final STWalletCryptoAssetListCellModel other = (STWalletCryptoAssetListCellModel) o;
      if (!other.canEqual(this)) {
        return false;
      } else {
        final Object this$currency = this.getCurrency();
        final Object other$currency = other.getCurrency();
        if (this$currency == null ? other$currency != null : !this$currency.equals(other$currency)) {
          return false;
        } else {
          return true;
        }
      }
    }
  }

  @Override
  public int hashCode() {
    // Agrees with equals, since only the currency feeds the hash. For example, a null currency
    // hashes to 59 + 43 = 102.
    return 59 + (this.getCurrency() == null ? 43 : this.getCurrency().hashCode());
  }

  @Override
  public String toString() {
    return "STWalletCryptoAssetListCellModel(currency=" + this.getCurrency() + ", symbol=" + this.getSymbol()
        + ", amount=" + this.getAmount() + ", rate=" + this.getRate() + ", baseAmountCurrency="
        + this.getBaseAmountCurrency() + ")";
  }

  public Currency getCurrency() {
    return this.currency;
  }

  public Symbol getSymbol() {
    return this.symbol;
  }

  public BigDecimal getAmount() {
    return this.amount;
  }

  public Rate getRate() {
    return this.rate;
  }

  public BigDecimal getBaseAmountCurrency() {
    return this.baseAmountCurrency;
  }

  public void setCurrency(final Currency currency) {
    this.currency = currency;
  }

  public void setSymbol(final Symbol symbol) {
    this.symbol = symbol;
  }

  public void setAmount(final BigDecimal amount) {
    this.amount = amount;
  }

  public void setRate(final Rate rate) {
    this.rate = rate;
  }

  public void setBaseAmountCurrency(final BigDecimal baseAmountCurrency) {
    this.baseAmountCurrency = baseAmountCurrency;
  }

}
