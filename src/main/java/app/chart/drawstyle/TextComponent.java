/*
 * Declares a text draw component: the model holds the string to show and the style holds text
 * paint settings, colors, box spacing, minimum size and alignment. loadStyle reads each setting
 * from an optional config key, converting sizes into pixels with the chart overlay's converter,
 * and leaves a setting unchanged when its key is missing. LabelComponent extends both nested
 * classes, so changes to these load methods also reach labels.
 */
package app.chart.drawstyle;

import android.graphics.RectF;

import app.chart.DrawComponent;
import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import chart.geometry.ChartAttributeParser;

import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ColorSet;
import simplex.macaron.chart.util.TextUtility.HorizontalAlignment;
import simplex.macaron.chart.util.TextUtility.VerticalAlignment;

public class TextComponent extends DrawComponent<TextComponent.TextModel, TextComponent.TextStyle> {
	@Override
	protected TextModel createAttributes() {
		return new TextModel();
	}

	@Override
	protected TextStyle createStyleAttributes() {
		return new TextStyle();
	}

	public static class TextModel extends DrawComponentAttributes {
		private String text;

		@Override
		protected void loadAttributes(ChartContext context, ConfigSource config) {
			super.loadAttributes(context, config);

			// A missing text key gives an empty string, so getText is not null after loading
			// unless setText is later given null.
			setText(config.getStringOrDefault("text", ""));
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	public static class TextStyle extends StyleAttributes {
		private final ColorSet baseModel = new ColorSet();
		/**
		 * padding and margin are final and updated with RectF.set, so callers holding a reference
		 * from getPadding or getMargin see later loads.
		 */
		private final RectF padding = new RectF();
		private final RectF margin = new RectF();
		/**
		 * Package-private and centered by default; set only when the matching alignment key is
		 * present.
		 */
		HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
		VerticalAlignment verticalAlignment = VerticalAlignment.CENTER;
		private float minWidth;
		private float minHeight;
		private int textColor;
		private float textSize;
		private boolean textAntiAlias;
		private float textStrokeWidth;

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);
			PointConverter converter = context.getOverlay();

			loadColors(context, config, status, baseModel);

			if (config.hasKey("textColor"))
				setTextColor(config.getColor("textColor"));

			// Text size uses dpToPixels and keeps fractions, while minWidth and minHeight below
			// use toPixelsInt and become whole pixels.
			if (config.hasKey("textSize"))
				setTextSize(converter.dpToPixels(config.getFloat("textSize")));

			if (config.hasKey("textAntiAlias"))
				setTextAntiAlias(config.getBoolean("textAntiAlias"));

			// Stroke width is stored as read, with no pixel conversion, unlike the other sizes.
			if (config.hasKey("textStrokeWidth"))
				setTextStrokeWidth(config.getFloat("textStrokeWidth"));

			// The section is parsed into a rectangle with the chart context and its values copied
			// into the existing padding object.
			if (config.hasKey("padding"))
				padding.set(ChartAttributeParser.parseRect(context, config.getSection("padding")));

			if (config.hasKey("margin"))
				margin.set(ChartAttributeParser.parseRect(context, config.getSection("margin")));

			if (config.hasKey("minWidth"))
				setMinWidth(converter.toPixelsInt(config.getFloat("minWidth")));

			if (config.hasKey("minHeight"))
				setMinHeight(converter.toPixelsInt(config.getFloat("minHeight")));

			// Alignment names go through the parser's alignment mappings; without a key the CENTER
			// default or the last loaded value stays.
			if (config.hasKey("horizontalAlignment"))
				setHorizontalAlignment(ChartAttributeParser.parseHorizontalAlignment((config.getString("horizontalAlignment"))));

			if (config.hasKey("verticalAlignment"))
				setVerticalAlignment(ChartAttributeParser.parseVerticalAlignment(config.getString("verticalAlignment")));
		}

		public ColorSet getBaseModel() {
			return baseModel;
		}

		public HorizontalAlignment getHorizontalAlignment() {
			return horizontalAlignment;
		}

		public RectF getMargin() {
			return margin;
		}

		public float getMinHeight() {
			return minHeight;
		}

		public float getMinWidth() {
			return minWidth;
		}

		public RectF getPadding() {
			return padding;
		}

		public int getTextColor() {
			return textColor;
		}

		public float getTextSize() {
			return textSize;
		}

		public float getTextStrokeWidth() {
			return textStrokeWidth;
		}

		public VerticalAlignment getVerticalAlignment() {
			return verticalAlignment;
		}

		public boolean isTextAntiAlias() {
			return textAntiAlias;
		}

		public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
			this.horizontalAlignment = horizontalAlignment;
		}

		public void setMinHeight(float minHeight) {
			this.minHeight = minHeight;
		}

		public void setMinWidth(float minWidth) {
			this.minWidth = minWidth;
		}

		public void setTextAntiAlias(boolean textAntiAlias) {
			this.textAntiAlias = textAntiAlias;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}

		public void setTextStrokeWidth(float textStrokeWidth) {
			this.textStrokeWidth = textStrokeWidth;
		}

		public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
			this.verticalAlignment = verticalAlignment;
		}
	}
}
