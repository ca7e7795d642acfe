/*
 * Sets one alpha value on every series currently held in this collection.
 */
package app.chart.series;

/**
 * 全データセットのアルファ値をまとめて設定する{@link DatasetCollection}。
 */
public final class AlphaCollection extends DatasetCollection {

	@Override
	public void setAlpha(float alpha) {

		for(ChartSeries dataset : this.values()) {
			dataset.setAlpha(alpha);
		}
	}

}
