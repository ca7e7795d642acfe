/*
 * Declares a line draw component whose style carries a color, a path effect for the line, a second
 * path effect for its extensions, and flags for extending at the start and stop ends. loadStyle
 * reads each of these from an optional config key; pathEffect and extendPathEffect come from
 * nested sections parsed by ChartAttributeParser with the chart context.
 */
package app.chart.drawstyle;

import android.graphics.PathEffect;

import app.chart.DrawComponent;
import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import chart.geometry.ChartAttributeParser;

import simplex.macaron.chart.drawline.component.DrawComponentStatus;

public class ExtendedLineComponent extends DrawComponent<ExtendedLineComponent.ExtendedLineModel, ExtendedLineComponent.ExtendedLineStyle> {
	@Override
	protected ExtendedLineModel createAttributes() {
		return new ExtendedLineModel();
	}

	@Override
	protected ExtendedLineStyle createStyleAttributes() {
		return new ExtendedLineStyle();
	}

	public static class ExtendedLineModel extends DrawComponentAttributes {

	}

	public static class ExtendedLineStyle extends StyleAttributes {
		/**
		 * getPathEffect and getExtendPathEffect return null until their keys are loaded.
		 */
		private PathEffect pathEffect;
		private PathEffect extendPathEffect;

		private int color;
		private boolean startExtension;
		private boolean stopExtension;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			// Each key is optional and checked on its own: a missing key keeps the field's current
			// value, so loading a second config overlays the first rather than resetting it.
			if (config.hasKey("color"))
				setColor(config.getColor("color"));

			if (config.hasKey("pathEffect"))
				setPathEffect(ChartAttributeParser.parsePathEffect(context, config.getSection("pathEffect")));

			if (config.hasKey("startExtension"))
				setStartExtension(config.getBoolean("startExtension"));

			if (config.hasKey("stopExtension"))
				setStopExtension(config.getBoolean("stopExtension"));

			if (config.hasKey("extendPathEffect"))
				setExtendPathEffect(ChartAttributeParser.parsePathEffect(context, config.getSection("extendPathEffect")));

		}

		public int getColor() {
			return color;
		}

		public PathEffect getExtendPathEffect() {
			return extendPathEffect;
		}

		public PathEffect getPathEffect() {
			return pathEffect;
		}

		public boolean isStartExtension() {
			return startExtension;
		}

		public boolean isStopExtension() {
			return stopExtension;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setStartExtension(boolean startExtension) {
			this.startExtension = startExtension;
		}

		public void setStopExtension(boolean stopExtension) {
			this.stopExtension = stopExtension;
		}

		public void setExtendPathEffect(PathEffect extendPathEffect) {
			this.extendPathEffect = extendPathEffect;
		}

		public void setPathEffect(PathEffect pathEffect) {
			this.pathEffect = pathEffect;
		}
	}
}
