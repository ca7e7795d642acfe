/*
 * Contract through which the parent order screen drives an order form: resetting, pausing,
 * reporting readiness, bit match and quantity, pushing rates and symbols and refreshing quotes;
 * SeldaRexFormFragment implements it for the OTCEX category.
 */
package app.seldarex;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public interface SeldaRexView {
  void resetToDefault();

  void setPausedState(boolean pause);

  boolean isCancelable();

  boolean isChangeable();

  boolean isReady();

  void onSymbolUpdated(Symbol symbol);

  boolean isBitMatch();

  void updateRate(Rate rate);

  BigDecimal getQuantity();

  void setSlippageEnabled(boolean enabled);

  void reset();

  void changeSymbol(Symbol symbol);

  void refreshQuote();

  SymbolCategoryType getCategoryType();
}
