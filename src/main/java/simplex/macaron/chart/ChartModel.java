/*
 * Lombok-generated mutable state bean for chart interaction, starting in NORMAL mode with OHLC
 * magnetic position and all toggles off.
 */
package simplex.macaron.chart;

import lombok.Data;
import simplex.macaron.chart.drawline.MagneticPosition;

@Data
public class ChartModel {
  private ChartMode chartMode = ChartMode.NORMAL;
  private boolean magneticModeEnabled;
  private boolean magnifyingGlassEnabled;
  private boolean dragSubjectEnabled;
  private MagneticPosition magneticPosition = MagneticPosition.OHLC;
}
