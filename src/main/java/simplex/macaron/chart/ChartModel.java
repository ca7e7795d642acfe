package simplex.macaron.chart;

import lombok.Data;
import simplex.macaron.chart.drawline.MagneticPosition;

/**
 * Lombok generates the accessors. Defaults are NORMAL mode, OHLC magnetic position and all flags
 * false.
 */
@Data
public class ChartModel {
  private ChartMode chartMode = ChartMode.NORMAL;
  private boolean isEnableMagneticMode;
  private boolean isEnableMagnifyingGlass;
  private boolean isEnableDragSubject;
  private MagneticPosition magneticPosition = MagneticPosition.OHLC;
}
