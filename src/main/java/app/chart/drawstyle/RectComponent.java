/*
 * Declares a rectangle draw component whose style holds a color set plus a width and height in
 * pixels, all loaded from config on top of the base style settings.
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

public class RectComponent extends DrawComponent<RectComponent.RectModel, RectComponent.RectStyle> {
	@Override
	protected RectModel createAttributes() {
		return new RectModel();
	}

	@Override
	protected RectStyle createStyleAttributes() {
		return new RectStyle();
	}

	public static class RectModel extends DrawComponentAttributes {

	}

	public static class RectStyle extends StyleAttributes {
		/**
		 * Final, so loadColors updates this one instance and getBaseModel always returns it.
		 */
		private final ColorSet baseModel = new ColorSet();
		private float width;
		private float height;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			// Converter taken from the chart overlay; both sizes go through it.
			PointConverter converter = context.getOverlay();
			loadColors(context, config, status, baseModel);

			// toPixelsInt yields whole pixels that are widened into the float fields; a missing
			// width or height leaves the old value, 0 before the first load.
			if (config.hasKey("width"))
				setWidth(converter.toPixelsInt(config.getFloat("width")));

			if (config.hasKey("height"))
				setHeight(converter.toPixelsInt(config.getFloat("height")));
		}

		public ColorSet getBaseModel() {
			return baseModel;
		}

		public float getHeight() {
			return height;
		}

		public float getWidth() {
			return width;
		}

		public void setHeight(float height) {
			this.height = height;
		}

		public void setWidth(float width) {
			this.width = width;
		}
	}
}
