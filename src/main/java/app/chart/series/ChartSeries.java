package app.chart.series;

import android.graphics.Canvas;
import android.graphics.RectF;

import debug.ChartDebugger;

import java.util.concurrent.CopyOnWriteArrayList;

import plot.data.ChangeListener;
import plot.data.DatasetProvider;

import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.axis.NumberAxis;

/**
 * チャートに描くデータセットを表す。
 */
public abstract class ChartSeries {

	/** チャートが保持する自身のインデックス。 */
	protected int index;

	/** データセットのキー。 */
	protected String datasetName;

	/** このデータセットの日付軸。 */
	protected DateAxis domainAxis;

	/** このデータセットの値軸。 */
	protected NumberAxis rangeAxis;

	/** リスナー */
	private CopyOnWriteArrayList<ChangeListener> listeners;

	/** アルファ値。 */
	protected float alpha;

	/** 表示するアイテムの最大値。 */
	protected int maxItemCount;

	/** 表示されているかどうか。 */
	protected boolean visible;

	/** 線の太さ。 */
	protected float lineWidth;

	/**
	 * コンストラクタ
	 *
	 * @param datasetName データセットのキー。
	 */
	public ChartSeries(String datasetName) {
		super();
		// A dataset name is required. The other fields get defaults: hidden, alpha 1, line width 1
		// and no item limit.
		if (datasetName == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'datasetName'");
		}

		this.datasetName = datasetName;

		this.visible = false;
		// Copy-on-write lets listeners be added or removed while another thread iterates the list.
		this.listeners = new CopyOnWriteArrayList<>();

		this.alpha = 1;
		// Integer.MAX_VALUE means no limit on how many items are shown.
		this.maxItemCount = Integer.MAX_VALUE;

		this.lineWidth = 1;
	}

	/**
	 * ノードを非表示にする。
	 */
	public void hide() {
		this.visible = false;
	}

	/**
	 * リスナーを追加する。
	 *
	 * @param listener 追加するリスナー。
	 */
	public void addListener(ChangeListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * ノードをキャンバス上に描く。
	 *
	 * @param canvas 描くのに使うキャンバス。
	 * @param area   描く対象の範囲を表す{@link RectF}。
	 * @param xmax   日付軸の最大値。
	 * @param xmin   日付軸の最小値。
	 * @param ymax   値軸の最大値。
	 * @param ymin   値軸の最小値。
	 */
	public abstract void draw(Canvas canvas, RectF area, double xmax,
							  double xmin, double ymax, double ymin);

	/**
	 * 与えられた描画範囲が正しいかどうか。
	 *
	 * @param canvas 描く対象の{@link Canvas}。
	 * @param area   描く対象の範囲を表す{@link RectF}。
	 * @param xmax   日付軸の最大値。
	 * @param xmin   日付軸の最小値。
	 * @param ymax   値軸の最大値。
	 * @param ymin   値軸の最小値。
	 * @return 描画可能かどうか。
	 */
	protected boolean isDrawable(Canvas canvas, RectF area, double xmax,
								 double xmin, double ymax, double ymin) {

		// Null arguments throw, but an empty or inverted axis range only returns false, so callers
		// just skip drawing.
		if (canvas == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'canvas'");
		}

		if (area == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'area'");
		}

		if (xmax <= xmin) {
			return false;
		}

		if (ymax <= ymin) {
			return false;
		}

		return true;
	}

	/**
	 * 線の太さを返す。
	 *
	 * @return 線の太さ。
	 */
	public float getLineWidth() {

		return lineWidth;
	}

	/**
	 * 日付軸を返す。
	 *
	 * @return 日付軸。
	 */
	public DateAxis getDomainAxis() {

		return domainAxis;
	}

	/**
	 * 指定した日付範囲の最大値を返す。
	 *
	 * @param xmax 日付軸の最大値。
	 * @param xmin 日付軸の最小値。
	 * @return 値軸での最大値。
	 */
	public abstract double getMaxValueInRange(double xmax, double xmin);

	/**
	 * このデータセットの最大値を返す。
	 *
	 * @return 値軸での最大値。
	 */
	public abstract double getMaxValue();

	/**
	 * アルファ値を返す。
	 *
	 * @return アルファ値。
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * 表示するアイテムの最大値を返す。
	 *
	 * @return 表示するアイテムの最大値。
	 */
	public int getMaxItemCount() {
		return maxItemCount;
	}

	/**
	 * 日付軸方向の上限を返す。
	 *
	 * @return 日付軸方向の上限。
	 */
	public abstract double getUpperDomainBound();

	/**
	 * このデータセットの最初のアイテムのインデックスを返す。
	 *
	 * @return 最初のアイテムのインデックス。
	 */
	public abstract double getFirstIndex();

	/**
	 * 指定した日付範囲の最小値を返す。
	 *
	 * @param xmax 日付軸の最大値。
	 * @param xmin 日付軸の最小値。
	 * @return 値軸での最小値。
	 */
	public abstract double getMinValueInRange(double xmax, double xmin);

	/**
	 * このデータセットの最小値を返す。
	 *
	 * @return 値軸での最小値。
	 */
	public abstract double getMinValue();

	/**
	 * データセットのキーを返す。
	 *
	 * @return データセットのキー。
	 */
	public String getDatasetName() {
		return this.datasetName;
	}

	/**
	 * 値軸を返す。
	 *
	 * @return 値軸。
	 */
	public NumberAxis getRangeAxis() {
		return rangeAxis;
	}

	/**
	 * このデータセットが含むアイテムの数を返す。
	 *
	 * @return データセットが含むアイテムの数。
	 */
	public abstract int getItemCount();

	/**
	 * チャートが保持する自身のインデックスを返す。
	 *
	 * @return チャートが保持する自身のインデックス。
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * ノードを表示する。
	 */
	public void show() {
		this.visible = true;
	}

	/**
	 * 受け取った{@link DatasetProvider}を登録されている全リスナーに通知する。
	 *
	 * @param source このイベントの発生源を表す{@link DatasetProvider}。
	 */
	protected void notifyListeners(DatasetProvider source) {

		// Listeners are notified in reverse order, so the most recently added one goes first.
		for(int i = this.listeners.size() - 1; i >= 0; --i) {
			this.listeners.get(i).onDatasetChanged(source);
		}
	}

	/**
	 * リスナーを削除する。
	 *
	 * @param listener 削除するリスナー。
	 */
	public void removeListener(ChangeListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		listeners.remove(listener);
	}

	/**
	 * 線の太さを設定する。
	 *
	 * @param lineWidth 線の太さ。
	 */
	public void setLineWidth(float lineWidth) {

		this.lineWidth = lineWidth;
	}

	/**
	 * 描画の設定を行う。既定では何もしない。
	 *
	 * @param dr 描画の設定
	 */
	public void setRenderingHints(ChartDebugger dr) {

	}

	/**
	 * 日付軸を設定する。
	 *
	 * @param domainAxis 日付軸。
	 */
	public void setDomainAxis(DateAxis domainAxis) {
		// Rejects null here. The field itself stays null until a setter or subclass assigns it.
		if (domainAxis == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'domainAxis'");
		}

		this.domainAxis = domainAxis;
	}

	/**
	 * アルファ値を設定する。
	 *
	 * @param alpha アルファ値。
	 */
	public void setAlpha(float alpha) {
		// No range check is done. BarRenderer multiplies the paint alpha by this value, so 1
		// leaves it unchanged.
		this.alpha = alpha;
	}

	/**
	 * 表示するアイテムの最大値を設定する。
	 *
	 * @param maxItemCount 表示するアイテムの最大値。
	 */
	public void setMaxItemCount(int maxItemCount) {
		this.maxItemCount = maxItemCount;
	}

	/**
	 * チャートが保持する自身のインデックスを設定する。
	 *
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
