package app.chart;

import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import simplex.macaron.chart.PointConverter;

public class DrawComponentAttributes {

    private int id;
    private String name;
    private float hitTestMargin;

    /**
     * @return the hitTestMargin
     */
    public float getHitTestMargin() {
        return hitTestMargin;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Missing keys fall back to id 0, name null and margin 0. The margin is converted to pixels
     * through the overlay, and that int result is stored as float.
     */
    protected void loadAttributes(ChartContext context, ConfigSource source) {
        PointConverter converter = context.getOverlay();
        setId(source.getIntOrDefault("id", 0));
        setName(source.getStringOrDefault("name", null));
        setHitTestMargin(converter.toPixelsInt(source.getFloatOrDefault("hitTestMargin", 0)));
    }

    /**
     * @param hitTestMargin the hitTestMargin to set
     */
    public void setHitTestMargin(float hitTestMargin) {
        this.hitTestMargin = hitTestMargin;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
