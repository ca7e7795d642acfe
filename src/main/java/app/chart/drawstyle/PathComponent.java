/*
 * Declares a path draw component whose style holds a color set loaded by the base class helper and
 * an optional path effect parsed from a nested pathEffect section; the model carries nothing of
 * its own.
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
import simplex.macaron.chart.drawline.model.ColorSet;

public class PathComponent extends DrawComponent<PathComponent.PathModel, PathComponent.PathStyle> {
	@Override
	protected PathModel createAttributes() {
		return new PathModel();
	}

	@Override
	protected PathStyle createStyleAttributes() {
		return new PathStyle();
	}

	public static class PathModel extends DrawComponentAttributes {

	}

	public static class PathStyle extends StyleAttributes {
		/**
		 * Final and filled in place by loadColors, so callers holding the result of getBaseModel
		 * see later reloads.
		 */
		private final ColorSet baseModel = new ColorSet();
		private PathEffect pathEffect;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			loadColors(context, config, status, baseModel);

			// pathEffect stays null, or keeps its last value, when the key is absent.
			if (config.hasKey("pathEffect"))
				setPathEffect(ChartAttributeParser.parsePathEffect(context, config.getSection("pathEffect")));
		}

		public ColorSet getBaseModel() {
			return baseModel;
		}

		public PathEffect getPathEffect() {
			return pathEffect;
		}

		public void setPathEffect(PathEffect pathEffect) {
			this.pathEffect = pathEffect;
		}
	}
}
