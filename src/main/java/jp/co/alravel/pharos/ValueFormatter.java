/*
 * Static helpers that turn chart settings and numbers into what the renderer and labels use: a bar
 * style into a renderer type, a digit count into a DecimalFormat pattern, a value into a grouped
 * decimal string, and an interval into a series-name suffix. formatDecimal builds its pattern with
 * thousandsPattern and keeps one DecimalFormat per thread for each digit count in a shared map.
 */
package jp.co.alravel.pharos;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.alravel.pharos.enums.BarPresentationType;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.renderer.RendererType;

/**
 * チャート表示用の変換・フォーマット処理
 */
public class ValueFormatter {

	/**
	 * キャッシュデータ
	 */
	private static Map<Integer, DecimalFormatCache>	decimalFormatCache	= new ConcurrentHashMap<Integer, DecimalFormatCache>();

	/**
	 * Bean:バーのプロット種別 vo AbstractTimeDataSetの種別に変換する
	 * 
	 * @param barPresentationType
	 *            バーのプロット種別
	 * @return AbstractTimeDataSetの種別
	 */
	public static RendererType toRendererType(BarPresentationType barPresentationType) {
		RendererType result;
		// LINE and BAR map to their own renderers; every other style falls back to the box
		// renderer. A null argument throws NullPointerException at the switch.
		switch (barPresentationType) {
		case LINE:
			result = RendererType.LINE_RENDERER;
			break;
		case BAR:
			result = RendererType.BAR_RENDERER;
			break;
		default:
			result = RendererType.BOX_RENDERER;
		}
		return result;
	}

	/**
	 * 数値フォーマット用パターン文字列を生成します。（例　"0.0000"）
	 * 
	 * @param decimalDigit
	 *            小数点以下桁数
	 * @return パターン文字列
	 */
	public static String fixedDecimalPattern(int decimalDigit) {
		StringBuilder pattern = new StringBuilder("0");
		// E.g. 4 digits gives "0.0000", and 0 gives "0".
		return appendDecimalZeros(pattern, decimalDigit);
	}

	/**
	 * 数値フォーマット用パターン文字列を生成します。（例　"#,##0.0000"）
	 * 
	 * @param decimalDigit
	 *            小数点以下桁数
	 * @return パターン文字列
	 */
	public static String thousandsPattern(int decimalDigit) {
		StringBuilder pattern = new StringBuilder("#,##0");
		// E.g. 2 digits gives "#,##0.00".
		return appendDecimalZeros(pattern, decimalDigit);
	}

	/**
	 * 小数部を構築します
	 * 
	 * @param pattern
	 *            パターン文字列
	 * @param decimalDigit
	 *            小数点以下桁数
	 * @return パターン文字列
	 */
	private static String appendDecimalZeros(StringBuilder pattern, int decimalDigit) {
		// A count of zero or less adds no decimal point, so the pattern has no fraction part.
		if (decimalDigit > 0) {
			// 小数桁数が0を超える場合のみ処理
			pattern.append(".");
			for (int i = 0; i < decimalDigit; i++) {
				// 小数点以下桁数分0をつける
				pattern.append("0");
			}
		}
		return pattern.toString();
	}

	/**
	 * 小数点以下桁数を指定して数値フォーマットする（キャッシュあり）
	 * 
	 * @param value
	 *            値
	 * @param decimalDigit
	 *            小数点以下桁数
	 * @return フォーマット済み文字列
	 */
	public static String formatDecimal(double value, int decimalDigit) {
		// Two threads meeting a new digit count at once may each build a cache; the later put
		// replaces the earlier, and both use the same pattern.
		DecimalFormatCache dfCache = decimalFormatCache.get(decimalDigit);
		if (dfCache == null) {
			dfCache = new DecimalFormatCache(decimalDigit);
			decimalFormatCache.put(decimalDigit, dfCache);
		}
		// Each thread gets its own DecimalFormat, as instances are not meant for concurrent use.
		// Symbols follow the default locale, e.g. 1234.5 with 2 digits gives "1,234.50" in an
		// English locale, rounding half-even.
		return dfCache.get().format(value);
	}

	/**
	 * スレッドごとのformatter取得用
	 */
	private static class DecimalFormatCache extends ThreadLocal<DecimalFormat> {

		/**
		 * 小数点以下桁数
		 */
		private int	decimalDigit;

		/**
		 * コンストラクタ
		 * 
		 * @param decimalDigit
		 *            小数点以下桁数
		 */
		public DecimalFormatCache(int decimalDigit) {
			this.decimalDigit = decimalDigit;
		}

		/**
		 * 初期化
		 */
		@Override
		protected DecimalFormat initialValue() {
			// Runs once per thread on its first get, e.g. building "#,##0.000" for 3 digits.
			String pattern = thousandsPattern(decimalDigit);
			return new DecimalFormat(pattern);
		}
	}


	/**
	 * 系列名に足種のサフィックスを付ける
	 * 
	 * @param interval
	 *            足種
	 * @param seriesName
	 *            系列名
	 * @return サフィックス付きの系列名
	 */
	public static String withIntervalSuffix(AbstractTimeDataset.Interval interval, String seriesName) {
		// Enum constants compare exactly by identity; e.g. ("close", DAY) gives "close_DAY".
		if (interval == AbstractTimeDataset.Interval.MINUTE) {
			seriesName += "_1MIN";
		} else if (interval == AbstractTimeDataset.Interval.FIVE_MINUTES) {
			seriesName += "_5MIN";
		} else if (interval == AbstractTimeDataset.Interval.DAY) {
			seriesName += "_DAY";
		} else if (interval == AbstractTimeDataset.Interval.WEEK) {
			seriesName += "_WEEK";
		} else if (interval == AbstractTimeDataset.Interval.MONTH) {
			seriesName += "_MONTH";
		} else {
			// Any other interval, including null, is labelled as tick data.
			seriesName += "_TICK";
		}
		return seriesName;
	}

}
