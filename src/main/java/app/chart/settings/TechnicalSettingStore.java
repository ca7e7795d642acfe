package app.chart.settings;

import java.util.List;

import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * テクニカル設定のインターフェース.
 */
public interface TechnicalSettingStore {

	/**
	 * テクニカル設定を all取得.
	 *
	 * @return　テクニカル設定リスト
	 */
	public List<TechnicalSetting> getAll();

	/**
	 * 作成.
	 *
	 * @param intervalType 足種
	 * @param indicator    テクニカルの種別
	 * @param name         テクニカル名
	 * @return
	 */
	public TechnicalSetting create(AbstractTimeDataset.Interval intervalType, IndicatorType indicator,
								   String name);

	/**
	 * 引数のテクニカル設定の格納位置を返す.
	 *
	 * @param technicalSetting テクニカル設定情報
	 * @return 格納位置
	 */
	public int indexOf(TechnicalSetting technicalSetting);

}
