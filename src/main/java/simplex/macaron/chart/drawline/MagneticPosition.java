package simplex.macaron.chart.drawline;

/**
 * Chooses which values of each data item serve as snap targets for drawn points.
 */
public enum MagneticPosition {

    /**
     * 进行 Open / High / Low / Close 四个点的吸附
     */
    OHLC,

    /**
     * 将数据的最高点 [High] 和最低点 [Low] 作为目标磁吸点进行吸附
     */
    HIGH_LOW,

}
