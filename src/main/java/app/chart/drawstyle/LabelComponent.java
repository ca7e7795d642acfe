/*
 * Declares a label draw component built on the text model and style: the label model adds a
 * staticText flag and the label style adds a wrapContent flag, each read after the text settings
 * they extend.
 */
package app.chart.drawstyle;

import app.chart.DrawComponent;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

import simplex.macaron.chart.drawline.component.DrawComponentStatus;

public class LabelComponent extends DrawComponent<LabelComponent.LabelModel, LabelComponent.LabelStyle> {
	@Override
	 protected LabelModel createAttributes() {
		return new LabelModel();
	}

	@Override
	protected LabelStyle createStyleAttributes() {
		return new LabelStyle();
	}

	public static class LabelModel extends TextComponent.TextModel {
		private boolean staticText;

		@Override
		protected void loadAttributes(ChartContext context, ConfigSource config) {
			super.loadAttributes(context, config);

			// Unlike the hasKey pattern used elsewhere, this always writes, so a config without
			// staticText resets the flag to false.
			setStaticText(config.getBooleanOrDefault("staticText", false));
		}

		public boolean isStaticText() {
			return staticText;
		}

		public void setStaticText(boolean staticText) {
			this.staticText = staticText;
		}
	}

	public static class LabelStyle extends TextComponent.TextStyle {
		private boolean wrapContent;

		public boolean isWrapContent() {
			return wrapContent;
		}

		@Override
		protected void loadStyle(ChartContext context, ConfigSource config, DrawComponentStatus status) {
			super.loadStyle(context, config, status);

			// wrapContent changes only when the key is present; otherwise it keeps its value,
			// false at first.
			if(config.hasKey("wrapContent"))
				wrapContent = config.getBoolean("wrapContent");
		}
	}
}
