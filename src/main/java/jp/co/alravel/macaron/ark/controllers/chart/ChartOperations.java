/*
 * Operations that an order panel over a chart provides: choosing the symbol, reading the quantity
 * and the pressing and loss-cut flags, enabling the slider, indicators and ordering, and refresh
 * and reset.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;

public interface ChartOperations {

    ChartOrderPanelBase getOrderSetting();

    void setSymbol(jp.co.alravel.macaron.ark.models.Symbol symbol);

    boolean isSymbolSet();

    void setHSliderEnabled(boolean enabled);

    BigDecimal getQuantity();

    void setDefaultSymbol(Symbol symbol);

    SymbolCategoryType getCategoryType();

    boolean isPressing();
    boolean isLossCut();
    void refresh();
    void setIndicatorsVisible(boolean visible);
    void setOrderEnabled(boolean enabled);
    void reset();
}
