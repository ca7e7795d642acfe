package simplex.macaron.chart.data.renderer;

/**
 * How a candlestick dataset is drawn: a close line, candle boxes, or OHLC bars.
 */
public enum RendererType {
    LINE_RENDERER,
    BOX_RENDERER,
    BAR_RENDERER
}
