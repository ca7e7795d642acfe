package simplex.macaron.chart.drawline;

/**
 * Layout rules for components; each constant names the ordering used when arranging them.
 */
public enum  ComponentArrangeType {

    /**
     * 按照数据的顺序来进行布局
     */
    PLOT_DATA,

    /**
     * 根据在绘图区域中的位置和数量, 进行顺序布局
     */
    PLOT_HORIZONTAL,

    /**
     * 根据在绘图区域中的位置和H范围, 进行顺序布局
     */
    PLOT_VERTICAL,

    /**
     * 根据在绘图区域中的位置和H范围, 进行顺序布局. 但是掠过 x 值
     */
    PLOT_VERTICAL_EXCLUDE_X,


    ;

}
