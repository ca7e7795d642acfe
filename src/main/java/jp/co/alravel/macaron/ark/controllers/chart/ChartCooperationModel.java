/*
 * Carries chart state from one chart-activity session to the next: order-panel mode, quantity,
 * FIFO and loss-cut flags, chart mode and a bit-match flag. Lombok @Data generates the accessors.
 * The constructor seeds the quantity and flags from stored settings.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

import lombok.Data;

import simplex.macaron.chart.ChartMode;

@Data
public class ChartCooperationModel {
    private boolean chartOrderMode = false;
    private BigDecimal chartOrderQuantity;
    private boolean fifoOrder = false;
    private boolean lossCut = false;
    private ChartMode chartMode = ChartMode.NORMAL;
    private boolean bitMatch = false;
    public ChartCooperationModel() {
        // bitMatch is still false at this point, so the default quantity is always looked up with
        // false.
        this.chartOrderQuantity = SymbolSetting.find(Symbol.getDefaultOrderSymbol())
                .getUserQuantity(bitMatch);

        this.fifoOrder = Property.isFifoOrder();
        this.lossCut = Property.isLossCut();
    }
}
