package app.chart.settings;

import jp.co.alravel.pharos.models.ChartSetting;

/**
 * チャート設定のインターフェース.
 */
public interface ChartSettingStore {

	/**
	 * チャート設定情報を読み込み.
	 *
	 * @return　チャート設定情報
	 */
	ChartSetting getCurrent();

	/**
	 * 保存.
	 *
	 * @param chartSetting
	 */
	void save(ChartSetting chartSetting);

	/**
	 * Same shape as TechnicalSettingStore.indexOf, but it takes a chart setting.
	 */
	int indexOf(ChartSetting chartSetting);
}
