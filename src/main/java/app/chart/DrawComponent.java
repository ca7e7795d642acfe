/*
 * The base for a configurable chart component that holds one attributes object and one style per
 * DrawComponentStatus. The attributes come from the subclass's createAttributes, which runs inside
 * this constructor before any subclass field initializers. load fills the attributes and then, for
 * every status, builds a style from the "default" section and overlays the section named after
 * that status when there is one.
 */
package app.chart;

import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;

import java.util.HashMap;
import java.util.Map;

public abstract class DrawComponent<IATTR extends DrawComponentAttributes, SATTR extends StyleAttributes> {

    private final IATTR attributes;

    private final Map<DrawComponentStatus, SATTR> statusStyles;

    public DrawComponent() {
        super();
        attributes = createAttributes();
        statusStyles = new HashMap<>();
    }

    protected abstract IATTR createAttributes();

    protected abstract SATTR createStyleAttributes();

    /**
     * @return the attributes
     */
    public IATTR getAttributes() {
        return attributes;
    }

    public SATTR getStyle(DrawComponentStatus status) {
        // This returns null until load has run.
        return statusStyles.get(status);
    }

    public <T extends DrawComponent> T load(ChartContext context, ConfigSource source) {
        attributes.loadAttributes(context, source);

        ConfigSource styleSource = source.getSection("style");

        for (DrawComponentStatus status : DrawComponentStatus.values()) {
            SATTR style = createStyleAttributes();
            // Defaults are applied first, so a status section needs only the keys it changes. For
            // example, a section with only strokeWidth keeps the default visible and paintStyle.
            style.loadStyle(context, styleSource.getSection("default"), status);
            if (styleSource.hasKey(status.getName())) {
                style.loadStyle(context, styleSource.getSection(status.getName()), status);
            }
            statusStyles.put(status, style);
        }
        // The method returns itself, cast to the caller's type, so that creation and loading can
        // be chained.
        return (T) this;
    }
}
