/*
 * Declares a shape draw component: the model picks which ShapeType to draw and the style holds a
 * color set and an optional path effect. Model attributes and style load through separate hooks,
 * loadAttributes and loadStyle, each calling its base class first.
 */
package app.chart.drawstyle;

import android.graphics.PathEffect;

import app.chart.DrawComponent;
import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import chart.geometry.ChartAttributeParser;

import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ColorSet;

public class ShapeComponent extends DrawComponent<ShapeComponent.ShapeModel, ShapeComponent.ShapeStyle> {
	@Override
	protected ShapeModel createAttributes() {
		return new ShapeModel();
	}

	@Override
	protected ShapeStyle createStyleAttributes() {
		return new ShapeStyle();
	}

	public static class ShapeModel extends DrawComponentAttributes {
		/**
		 * RECTANGLE until a shapeType key is loaded; what an unrecognised name yields depends on
		 * ChartAttributeParser.parseShapeType.
		 */
		private ShapeType shapeType = ShapeType.RECTANGLE;

		@Override
		protected void loadAttributes(ChartContext context, ConfigSource config) {
			super.loadAttributes(context, config);

			// The string is mapped by the parser; without the key the current type is kept rather
			// than reset to RECTANGLE.
			if (config.hasKey("shapeType"))
				setShapeType(ChartAttributeParser.parseShapeType(config.getString("shapeType")));
		}

		public ShapeType getShapeType() {
			return shapeType;
		}

		public void setShapeType(ShapeType shapeType) {
			this.shapeType = shapeType;
		}
	}

	public static class ShapeStyle extends StyleAttributes {
		/**
		 * Filled in place by loadColors, so the reference from getBaseModel stays valid across
		 * loads.
		 */
		private final ColorSet baseModel = new ColorSet();
		private PathEffect pathEffect;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			loadColors(context, config, status, baseModel);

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
