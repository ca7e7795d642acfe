/*
 * Declares a circle draw component: the two factory overrides give DrawComponent a fresh empty
 * model and a CircleStyle, and the style's loadStyle fills a color set and an optional radius from
 * a config section, after the base style settings.
 */
package app.chart.drawstyle;

import app.chart.DrawComponent;
import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ColorSet;

public class CircleComponent extends DrawComponent<CircleComponent.CircleModel, CircleComponent.CircleStyle> {
	@Override
	protected CircleModel createAttributes() {
		return new CircleModel();
	}

	@Override
	protected CircleStyle createStyleAttributes() {
		return new CircleStyle();
	}

	public static class CircleStyle extends StyleAttributes {
		private final ColorSet baseModel = new ColorSet();
		private float radius;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			PointConverter converter = context.getOverlay();
			// Colors are loaded into the final baseModel in place, so the object returned by
			// getBaseModel stays the same across reloads.
			loadColors(context, config, status, baseModel);

			// Radius goes through toPixelsInt, so the stored float is a whole pixel count; without
			// the key the previous value, 0 at first, stays.
			if (config.hasKey("radius"))
				setRadius(converter.toPixelsInt(config.getFloat("radius")));
		}

		public ColorSet getBaseModel() {
			return baseModel;
		}

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

	}

	public static class CircleModel extends DrawComponentAttributes {
	}
}
