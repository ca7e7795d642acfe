/*
 * Declares a draw component whose style is just a color and a path effect, each read from config
 * only when its key exists; unlike the path style it keeps a plain int color rather than a color
 * set.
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

public class PathEffectComponent extends DrawComponent<PathEffectComponent.PathEffectModel, PathEffectComponent.PathEffectStyle> {
	@Override
	protected PathEffectModel createAttributes() {
		return new PathEffectModel();
	}

	@Override
	protected PathEffectStyle createStyleAttributes() {
		return new PathEffectStyle();
	}

	public static class PathEffectModel extends DrawComponentAttributes {

	}

	public static class PathEffectStyle extends StyleAttributes {
		private PathEffect pathEffect;
		/**
		 * 0 until a color key is loaded; getColor then returns the int from ConfigSource.getColor.
		 */
		private int color;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			if(config.hasKey("color"))
				setColor(config.getColor("color"));

			if(config.hasKey("pathEffect")) {
				// The effect is built from the nested section with the chart context passed along;
				// without the key the field stays null or keeps its earlier effect.
				setPathEffect(ChartAttributeParser.parsePathEffect(context, config.getSection("pathEffect")));
			}
		}

		public int getColor() {
			return color;
		}

		public PathEffect getPathEffect() {
			return pathEffect;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setPathEffect(PathEffect pathEffect) {
			this.pathEffect = pathEffect;
		}
	}
}
