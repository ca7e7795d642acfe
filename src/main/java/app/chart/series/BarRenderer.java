/*
 * Draws each non-empty ValueSample as a vertical bar between the zero line and its value, coloured
 * by sign, and reports value-axis bounds for the visible window or a given date range. Storage,
 * the firstIndex offset and range clipping come from ItemSeries. draw turns list positions back
 * into dataset positions before mapping them to pixels. The in-range bounds are clamped so that
 * zero always lies between the minimum and the maximum.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import chart.ChartScale;

import java.util.Date;
import java.util.List;

/**
 * 積み上げ無しの棒グラフを描く{@link ChartSeries}の実装。
 *
 */
public final class BarRenderer extends ItemSeries {


	/** このチャートを描くのに使う{@link Paint}。 */
	private Paint paint;

	/** 幅の占有率。棒の幅をインデックス間隔の何割で表すか。 */
	private float barWidthRatio;

	/** 非負値の箇所を塗る色。 */
	private int positiveColor;

	/** 負数の箇所を塗る色。 */
	private int negativeColor;

	public BarRenderer(String datasetName) {
		super(datasetName);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// By default a bar takes 80% of one index step; non-negative bars are red and negative
		// bars cyan until the setters change them.
		this.barWidthRatio = 0.8f;
		this.positiveColor = Color.RED;
		this.negativeColor = Color.CYAN;

	}

	/**
	 * This class caches nothing per item, so a change needs no extra work here.
	 */
	@Override
	protected void onItemsChanged(int start, int stop) {
	}

	/**
	 * アイテムを追加する。
	 *
	 * @param date  追加するアイテムの基準時
	 * @param items 追加するアイテムのリスト
	 */
	public void addItems(Date date, List<ValueSample> items) {
		insertItems(date, items);
	}

	/**
	 * 保持するアイテムを置き換える。
	 *
	 * @param newItems 新しいアイテムのリスト
	 */
	public void setItems(List<ValueSample> newItems) {
		// The list and every element are checked before items is touched, so a rejected call
		// leaves the current items as they were.
		if (newItems == null) {
			throw new IllegalArgumentException(
					"Null is not permitted. : 'item'");
		}

		for (int i = 0; i < newItems.size(); i++) {
			if (newItems.get(i) == null) {
				throw new IllegalArgumentException(
						"Null is not permitted. '[ " + i + " ]'");
			}
		}

		// Only the contents change; firstIndex is left as it was, so the new list must line up
		// with the same dataset offset.
		items.clear();
		items.addAll(newItems);
	}

	/**
	 * 指定した範囲内で最も大きい{@link ValueSample}を返す。欠損値は除く。
	 *
	 * @param to   検索する範囲の終了位置を表すインデックス。
	 * @param from 検索する範囲の開始位置を表すインデックス。
	 * @return 最も大きい{@link ValueSample}。見つからなければnull。
	 */
	private ValueSample findMaxInRange(int to, int from) {

		ValueSample max = null;

		// Both bounds are inclusive list indices, not dataset positions. Empty samples are
		// skipped, so an all-empty range returns null, and the strict comparison keeps the first
		// of equal values.
		for (int i = from; i <= to; i++) {

			ValueSample item = (ValueSample) items.get(i);
			if (item.isEmpty()) {
				continue;
			}
			if (max == null || max.value < item.value) {
				max = item;
			}
		}

		return max;
	}

	/**
	 * 指定した範囲内で最も小さい{@link ValueSample}を返す。欠損値は除く。
	 *
	 * @param to   検索する範囲の終了位置を表すインデックス。
	 * @param from 検索する範囲の開始位置を表すインデックス。
	 * @return 最も小さい{@link ValueSample}。見つからなければnull。
	 */
	private ValueSample findMinInRange(int to, int from) {

		ValueSample min = null;

		for (int i = from; i <= to; i++) {

			ValueSample item = (ValueSample) items.get(i);
			if (item.isEmpty()) {
				continue;
			}
			// Strict comparison keeps the earliest of several equal minimums.
			if (min == null || min.value > item.value) {
				min = item;
			}
		}

		return min;
	}

	/**
	 * 棒の幅の占有率を設定する。
	 *
	 * @param itemWidthRatio 日付軸の間隔に対する棒の幅の割合。
	 */
	public void setBarWidthRatio(float itemWidthRatio) {
		// Zero is accepted; draw still gives each bar at least one pixel of width.
		if (itemWidthRatio < 0) {
			throw new IllegalArgumentException(
					"' width < 0 ' is not permitted.");
		}

		// NaN fails every comparison, so the < 0 check lets it through and it needs its own test.
		if (Float.isNaN(itemWidthRatio))
			throw new IllegalArgumentException(
					"'NaN' is not permitted. : 'width'");

		this.barWidthRatio = itemWidthRatio;
	}

	/**
	 * 負数の箇所を塗る色を設定する。
	 *
	 * @param color 色。
	 */
	public void setNegativeColor(int color) {
		this.negativeColor = color;
	}

	/**
	 * 非負値の箇所を塗る色を設定する。
	 *
	 * @param color 色。
	 */
	public void setPositiveColor(int color) {
		this.positiveColor = color;
	}

	@Override
	public void draw(Canvas canvas, RectF area, double xmax, double xmin, double ymax, double ymin) {

		// A null canvas or area throws inside isDrawable; an empty or inverted axis range simply
		// draws nothing.
		if (!super.isDrawable(canvas, area, xmax, xmin, ymax, ymin)) {
			return;
		}

		List<VisibleItem> visibleItems = getVisibleItems(xmax, xmin);

		if (visibleItems.size() == 0) {

			return;
		}

		// The clip is saved and restored around the loop, so bars reaching past area are cut off
		// without affecting later drawing on the canvas.
		canvas.save();
		canvas.clipRect(area);
		int itemCount = visibleItems.size();

		RectF rect = new RectF();
		ChartScale scale = new ChartScale(area, xmax, xmin, ymax, ymin);
		// Example: unitWidth 10 with ratio 0.8 gives width 8 and gap 4, so a bar at x 100 spans 96
		// to 104.
		float width = (float) Math.max(Math.floor(scale.unitWidth * this.barWidthRatio), 1.0);
		float gap = (float) Math.floor(width / 2f);
		// Pixel position of value 0, used as the fixed end of every bar.
		float floor = scale.toPixelY(0);


		for (int i = 0; i < itemCount; i++) {


			VisibleItem visibleItem = visibleItems.get(i);
			ValueSample item = (ValueSample) visibleItem.item;

			// チャート左端からのインデックス値で描画位置を決めるので、
			// firstIndexを加算する。
			float x = scale.toPixelX((double) (visibleItem.index + firstIndex));

			float y = 0;
			float lengthY = 0;
			// A non-negative bar runs from its value down to the zero line, and a negative bar
			// from the zero line to its value.
			if (item.value >= 0) {
				paint.setColor(this.positiveColor);
				y = scale.toPixelY(item.value);
				lengthY = floor;
			} else {
				paint.setColor(this.negativeColor);
				lengthY = scale.toPixelY(item.value);
				y = floor;
			}
			rect.set(x, y, x, lengthY);

			rect.left -= gap;
			rect.right = rect.left + width;

			// The paint's own alpha is scaled by the series alpha and then restored, so repeated
			// draws do not compound the fade.
			int oldAlpha = paint.getAlpha();
			paint.setAlpha((int) ((float) oldAlpha * alpha));
			canvas.drawRect(rect, paint);
			paint.setAlpha(oldAlpha);
		}

		canvas.restore();
	}

	@Override
	public double getUpperDomainBound() {
		// This is the last list index, without adding firstIndex.
		return items.size() - 1;
	}

	/**
	 * 指定した日付範囲の最大値を返す。
	 *
	 * @param xmax 日付軸の最大値。
	 * @param xmin 日付軸の最小値。
	 * @return 値軸での最大値。
	 */
	@Override
	public double getMaxValueInRange(double xmax, double xmin) {

		// 指定位置からitems.sizeの範囲だけ検索しまーす。
		// 0からitemCountまでじゃあないの注意です。
		xmax = Math.min(xmax - this.firstIndex, items.size() - 1);
		xmin = Math.max(xmin - this.firstIndex, 0);

		// Dataset positions become list indices by subtracting firstIndex, clamping to the list
		// and rounding. Example: firstIndex 20, 10 items, xmin 18.4 and xmax 33 give from 0 and to
		// 9.
		int to = (int) (double) Math.round(xmax);
		int from = (int) (double) Math.round(xmin);

		// Arguments go in (upper, lower) order, matching the helper's signature.
		ValueSample ret = findMaxInRange(to, from);
		if (ret == null) {
			return Double.NEGATIVE_INFINITY;
		}

		double max = ret.value;
		// A negative maximum is raised to 0 so the zero line stays inside the range.
		if (max < 0) {
			max = 0;
		}
		return max;
	}

	/**
	 * このデータセットの最大値を返す。
	 *
	 * @return 値軸での最大値。
	 */
	@Override
	public double getMaxValue() {
		// The maxItemCount window is used here, and unlike the in-range version the result is not
		// clamped to zero.
		int[] range = getVisibleIndexRange();
		if (range == null) {
			return Double.NEGATIVE_INFINITY;
		}
		ValueSample ret = findMaxInRange(range[0], range[1]);
		if (ret == null) {
			return Double.NEGATIVE_INFINITY;
		}

		return ret.value;
	}

	/**
	 * このデータセットの最初のアイテムのインデックスを返す。
	 *
	 * @return 最初のアイテムのインデックス。
	 */
	@Override
	public double getFirstIndex() {
		return firstIndex;
	}

	@Override
	public double getMinValueInRange(double xmax, double xmin) {

		// 指定位置からitems.sizeの範囲だけ検索しまーす。
		xmax = Math.min(xmax - this.firstIndex, items.size() - 1);
		xmin = Math.max(xmin - this.firstIndex, 0);
		int xMaxInt = (int) (double) Math.round(xmax);
		int xMinInt = (int) (double) Math.round(xmin);
		ValueSample ret = findMinInRange(xMaxInt, xMinInt);
		if (ret == null) {
			return Double.POSITIVE_INFINITY;
		}
		double min = ret.value;
		// A positive minimum is lowered to 0 so the zero line stays inside the range.
		if (min > 0) {
			min = 0;
		}
		return min;
	}

	@Override
	public double getMinValue() {
		int[] range = getVisibleIndexRange();
		if (range == null) {
			return Double.POSITIVE_INFINITY;
		}
		ValueSample ret = findMinInRange(range[0], range[1]);
		if (ret == null) {
			return Double.POSITIVE_INFINITY;
		}
		return ret.value;
	}
}
