/*
 * Unchecked exception for chart resource lookups; NewsManager catches it to fall back to default
 * settings.
 */
package simplex.macaron.chart;

public final class ChartResourceException extends RuntimeException {
  private static final long serialVersionUID = 3564557494118862126L;
  
  public ChartResourceException(String message) {
    super(message);
  }
  
  public ChartResourceException(Throwable cause) {
    super(cause);
  }
}
