/*
 * Declares a color-only draw component whose style holds one int color read from config; the model
 * adds nothing to DrawComponentAttributes.
 */
package app.chart.drawstyle;

import app.chart.DrawComponent;
import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

import simplex.macaron.chart.drawline.component.DrawComponentStatus;

public class ColorComponent extends DrawComponent<ColorComponent.ColorComponentModel, ColorComponent.ColorStyle> {
	@Override
	protected ColorComponentModel createAttributes() {
		return new ColorComponentModel();
	}

	@Override
	protected ColorStyle createStyleAttributes() {
		return new ColorStyle();
	}

	public static class ColorComponentModel extends DrawComponentAttributes {

	}

	public static class ColorStyle extends StyleAttributes {
		/**
		 * Color as the int returned by ConfigSource.getColor; 0 until loadStyle runs.
		 */
		private int color;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			// Base style settings load first, before this class reads its own key.
			super.loadStyle(context, config, status);

			// Read without a hasKey check, so the stored color is whatever getColor returns for
			// this key.
			setColor(config.getColor("color"));
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
