/*
 * Composite plot that stacks FinancePlot children vertically under one shared domain axis, each
 * with a share of the height in proportion to its weight. Children and axes sit in TreeMaps keyed
 * by index, so iteration runs in ascending key order and lists built from them line up by
 * position. draw lays out the cells and sizes the axis. It aligns every child's data area to a
 * common left and right, draws the axis, the children, the separators and the overlay, and then
 * stores the layout. hitTest and resizeBoundary work from that stored layout, so they have data
 * only after a completed draw. getPlotArea repeats the layout arithmetic without drawing.
 */
package plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import app.chart.drawline.DrawLineHandler;
import app.chart.hittest.HitObject;
import app.chart.hittest.HitObjectList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.IndexedValueVisitor;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.hittest.HitObjectType;

/**
 * 複数のプロットを共通のドメイン軸の下で並べたコンポジットプロットです。
 */
public final class MultiPlot extends AbstractPlot implements IndexedValueVisitor {

    /** プロットの状態を表すクラスです。 */
    private class PlotWeight {
        /** プロット */
        public FinancePlot plot;

        /** 重み */
        public double weight;

        /**
         * コンストラクタです。
         *
         * @param plot プロット
         * @param weight 重み
         */
        public PlotWeight(FinancePlot plot, double weight) {
            this.plot = plot;
            this.weight = weight;
        }
    }

    /** 軸の状態を表すクラスです。 */
    private class AxisState {
        /** 軸 */
        public AbstractAxis axis;

        /** 目盛ラベルの表示状態 */
        public AbstractAxis.Visibility visibility;

        /** グリッドを表示するかどうか */
        public boolean ticksVisible;

        /** 目盛ラベルが有効かどうか */
        public boolean labelsVisible;

        /**
         * コンストラクタです。
         *
         * @param axis 軸
         */
        public AxisState(AbstractAxis axis) {
            // Captures the axis's display settings before setAxis hides them; applyAxisVisibility
            // puts these back for drawing and measuring.
            this.axis = axis;
            this.visibility = axis.getTickLabelVisibility();
            this.ticksVisible = axis.isGridVisible();
            this.labelsVisible = axis.getTickLabelsEnabled();
        }
    }

    /** 子プロットを保持するマップ */
    private Map<Integer, PlotWeight> plots;

    /** プロット間の軸を保持するマップ */
    private Map<Integer, AxisState> axes;

    /** 子プロットの重みの合計。 */
    private double totalWeight;

    /**
     * プロットの上端・下端の当たり判定に使う太さです。
     */
    private float boardThickness;

    /**
     * 境界のペイント
     */
    private Paint separatorPaint;

    /**
     * When false, drawPlots draws no separator lines.
     */
    private boolean showSeparators;

    /**
     * アクティブインジケータの境界色
     */
    private int activeSeparatorColor;

    /**
     * 通常時の境界色
     */
    private int defaultSeparatorColor;

    /**
     * 直前の描画のレイアウトです。
     */
    private ChartData lastLayout;

    /**
     * プロットの描画後に呼び出されるオーバーレイ
     */
    private DrawLineHandler overlay;

    /**
     * 強調インデックス
     */
    private int highlightIndex = -1;

    /**
     * Smallest height resizeBoundary allows for either plot next to a boundary; zero unless set.
     */
    private double minPlotHeight;

    /**
     * コンストラクタです。
     */
    public MultiPlot(String name) {
        super(name);
        this.plots = new TreeMap<>();
        this.axes = new TreeMap<>();
        this.totalWeight = 0.0;
        this.separatorPaint = new Paint();
        this.separatorPaint.setColor(Color.WHITE);
    }

    /**
     * すべてのプロットのデータ領域に共通する水平範囲を計算します。
     *
     * @param plotAreas プロットの各領域
     * @return すべてのプロットのデータ領域に共通する水平範囲
     */
    private float[] computeHorizontalExtent(List<RectF> plotAreas) {
        // Starts unbounded so the first plot sets both edges and each later plot can only narrow
        // them. Example: data areas 40..300 and 55..310 give 55..300. With no plots, the
        // infinities are returned.
        RectF extent = new RectF(Float.NEGATIVE_INFINITY, 0, Float.POSITIVE_INFINITY, 0);
        int index = 0;
        for (PlotWeight plotState : plots.values()) {
            FinancePlot plot = plotState.plot;

            // plotAreas must follow the order of plots.values(), which layoutPlotRects produces.
            RectF dataArea = plot.computeDataArea(plotAreas.get(index), true);
            extent.left = Math.max(dataArea.left, extent.left);
            extent.right = Math.min(dataArea.right, extent.right);
            index++;
        }
        return new float[]{extent.left, extent.right};
    }

    /**
     * プロットを指定された矩形内に重みに応じて垂直方向に並べた、領域のリストを返します。
     *
     * @param plotArea プロットの領域
     * @return 計算された領域のリスト
     */
    private List<RectF> layoutPlotRects(RectF plotArea) {
        List<RectF> list = new ArrayList<>();
        float top =plotArea.top;
        for (PlotWeight plotState : plots.values()) {
            // Each plot gets height × weight / totalWeight. Example: weights 3 and 1 in a 400-high
            // area give cells 300 and 100 high.
            float weight = (float)plotState.weight / (float)totalWeight;
            RectF upper = new RectF(
                    plotArea.left,
                    top,
                    plotArea.right,
                    top + plotArea.height() * weight);
            list.add(upper);
            // The next cell starts where this one ends, so the cells tile the area without gaps.
            top = upper.bottom;
        }
        return list;
    }

    /**
     * 指定した位置の軸を検査します。
     *
     * @param x x座標
     * @param y y座標
     * @return ヒットしたオブジェクトのリスト
     */
    private HitObjectList hitTestAxis(float x, float y) {
        HitObjectList result = new HitObjectList();
        // draw sets the total's outer bounds to the domain axis band, so a point there reports the
        // axis at index 0.
        if (lastLayout.getTotal().getOuterBounds().contains(x, y)) {
            result.add(new HitObject(HitObjectType.DOMAIN_AXIS, axes.get(0).axis));
        }
        return result;
    }

    /**
     * 指定した位置のプロットを検査します。
     *
     * @param x x座標
     * @param y y座標
     * @return ヒットしたオブジェクトのリスト
     */
    private HitObjectList hitTestPlot(float x, float y) {
        for (ChartData.MarkerGroup plotLayout : lastLayout.getItems()) {
            if (plotLayout.getInnerBounds().contains(x, y)) {
                // Layout cells are named after their plots, which is how a cell maps back to its
                // index.
                int index = indexOfPlot(plotLayout.name);
                FinancePlot plot = getPlot(index);

                HitObjectList hitResult = plot.hitTest(plotLayout, x, y);
                hitResult.add(new HitObject(HitObjectType.PLOT, plot, index));

                // プロットの上端
                RectF rect = new RectF(plotLayout.getBodyBounds());
                // The top band is the first boardThickness of the body. When the body is thinner
                // than twice that, one point can hit both the top and the bottom band.
                rect.bottom = rect.top + boardThickness;
                if (rect.contains(x, y)) {
                    hitResult.add(new HitObject(HitObjectType.PLOT_TOP_BOARDER, plot, index));
                }

                // プロットの底辺
                rect = new RectF(plotLayout.getBodyBounds());
                rect.top = rect.bottom - boardThickness;
                if (rect.contains(x, y)) {
                    hitResult.add(new HitObject(HitObjectType.PLOT_BOTTOM_BOARDER, plot, index));
                }

                // The first cell containing the point decides the result.
                return hitResult;
            }
        }
        return new HitObjectList();
    }

    /**
     * 軸の目盛ラベルと目盛を非表示にします。
     */
    private void hideAxes() {
        // 目盛ラベルと目盛を非表示にする。
        for (AxisState axisState : axes.values()) {
            AbstractAxis axis = axisState.axis;
            // Run after the domain axis is drawn, so the shared axis, which each child also holds,
            // shows no labels or grid while the children draw.
            axis.setTickLabelVisibility(AbstractAxis.Visibility.GONE);
            axis.setGridVisible(false);
            axis.setTickLabelsEnabled(false);
        }
    }


    /**
     * 軸の計測処理を終了します。
     */
    private void endAxesMeasure() {
        for (AxisState axisState : axes.values()) {
            AbstractAxis axis = axisState.axis;
            // Pairs with beginAxesMeasure around the measurement in getPlotArea.
            axis.restoreState();
        }
    }


    /**
     * 軸の計測を開始します。
     */
    private void beginAxesMeasure() {
        for (AxisState axisState : axes.values()) {
            AbstractAxis axis = axisState.axis;
            axis.saveState();
        }
    }


    /**
     * 軸の目盛ラベルと目盛を復元します。
     */
    private void applyAxisVisibility() {
        for (AxisState axisState : axes.values()) {
            // 目盛ラベルと目盛を表示する
            AbstractAxis axis = axisState.axis;
            // Restores the settings captured in AxisState when setAxis was called.
            axis.setTickLabelVisibility(axisState.visibility);
            axis.setGridVisible(axisState.ticksVisible);
            axis.setTickLabelsEnabled(axisState.labelsVisible);
        }
    }

    /**
     * ドメイン軸の描画をします
     * @param g2d キャンバス
     * @param chartArea 描画領域
     */
    private void drawAxes(Canvas g2d, RectF chartArea) {
        AbstractAxis domainAxis = axes.get(0).axis;

        // Visibility controls the tick labels, isGridVisible controls the axis line, and
        // getTickLabelsEnabled controls the tick marks.
        if (domainAxis.getTickLabelVisibility() == AbstractAxis.Visibility.VISIBLE) {
            domainAxis.drawTickLabels(g2d, chartArea);
        }
        if (domainAxis.isGridVisible()) {
            domainAxis.drawAxisLine(g2d, chartArea);
        }
        if (domainAxis.getTickLabelsEnabled()) {
            domainAxis.drawTickMarks(g2d, chartArea);
        }
    }

    /**
     * プロットを描画します。
     * @param g2d キャンバス
     * @param layout レイアウト
     * @param left 左余白
     * @param right 右余白
     */
    private void drawPlots(Canvas g2d, ChartData layout, float left, float right) {
        int cnt = 0;
        int size = plots.values().size();
        for (PlotWeight plotState : plots.values()) {

            FinancePlot plot = plotState.plot;

            // 個別のパディングが重ならないように調整
            float[] padding = plot.getPadding();
            // Each inset is the shared margin minus the child's own padding, so after the child
            // adds its padding, its data edges land on the common left and right.
            plot.setLeftInset(left - padding[0]);
            plot.setRightInset(right - padding[2]);

            // 描画
            plot.draw(g2d, layout, false);

            cnt++;
            if (!showSeparators) {
                continue;
            }
            // No line is drawn after the last plot. Line cnt lies under the plot at position cnt-1
            // and takes the active colour when that position equals highlightIndex; the default -1
            // matches no line.
            if (cnt != size) {
                separatorPaint.setColor(cnt == highlightIndex + 1 ? activeSeparatorColor : defaultSeparatorColor);
                RectF rectF = layout.findItem(plotState.plot.name).getInnerBounds();
                // Drawn along the cell's bottom and inset by the shared margins, so it spans only
                // the data width.
                g2d.drawLine(rectF.left + left, rectF.bottom, rectF.right - right, rectF.bottom, separatorPaint);
            }
        }
    }


    /**
     * N本目の境界線のY座標を変更します。境界線の前後の要素がオーバーラップするようなところには変更できません。
     * @param index インデックス
     * @param yDiff 差
     * @return 変更したかどうか
     */
    public boolean resizeBoundary(int index, float yDiff) {

        if (lastLayout == null) {
            return false;
        }

        // レイアウトから両方の要素(index0とindex1)の高さを取得する
        List<ChartData.MarkerGroup> markerGroups = lastLayout.getItems();
        // index serves both as a plots key and as a position in the layout list; the two agree
        // when keys run 0, 1, 2 in order.
        PlotWeight pw0 = plots.get(index);
        PlotWeight pw1 = plots.get(index+1);
        double sum = pw0.weight + pw1.weight;
        float height0 = markerGroups.get(index).getInnerBounds().height();
        float height1 = markerGroups.get(index+1).getInnerBounds().height();
        float totalHeight = height1 + height0;
        height0 += yDiff;
        double ch0 = (double)height0;
        // Rejects a move that would leave either plot below minPlotHeight. Example: heights 200
        // and 100, yDiff 30, minimum 50: ch0 is 230, and 230+50 exceeds 300, so the result is
        // false.
        if (ch0 < minPlotHeight || ch0 + minPlotHeight > totalHeight) {
            return false;
        }
        // The pair's combined weight is kept and split by the new height ratio, so other plots
        // keep their sizes. Example: sum 4, height0 230 of 300 gives 3.07 and 0.93.
        plots.get(index).weight = sum * (height0/totalHeight);
        plots.get(index+1).weight = sum - plots.get(index).weight;
        return true;
    }

    /**
     * プロット間の軸を追加します。
     *
     * @param index インデックス
     * @param domainAxis 軸
     * @throws IllegalArgumentException if 'domainAxis' is {@code null}.
     */
    public void setAxis(int index, AbstractAxis domainAxis) {

        if (domainAxis == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'domainAxis'");
        }

        // 保持
        this.axes.put(index, new AxisState(domainAxis));

        // 各プロットの軸指定を更新
        for (PlotWeight plotState : plots.values()) {
            // Each existing child gets this axis at this index; plots added later receive only
            // index 0, through addPlot.
            plotState.plot.setDomainAxisAt(index, domainAxis);
        }

        // 表示されないようにする
        domainAxis.setTickLabelVisibility(AbstractAxis.Visibility.GONE);
        domainAxis.setGridVisible(false);
        domainAxis.setTickLabelsEnabled(false);
    }


    /**
     * ダイヤグラムに表示されるオーバーレイを設定します。
     * @param overlay オーバレイオブジェクト
     */
    public void setOverlay(DrawLineHandler overlay) {
        this.overlay = overlay;
    }


    /**
     * プロットの上端・下端の当たり判定に使う太さを設定します。
     * @param thickness 太さ
     */
    public void setBoardThickness(float thickness) {
        boardThickness = thickness;
    }

    /**
     * 強調するインデックスを設定します。
     * @param index インデックス
     */
    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    public void setMinPlotHeight(double minPlotHeight) {
        this.minPlotHeight = minPlotHeight;
    }

    /**
     * アクティブの場合の境界色を設定します。
     * @param activeSeparatorColor 色
     */
    public void setActiveSeparatorColor(int activeSeparatorColor) {
        this.activeSeparatorColor = activeSeparatorColor;
    }

    /**
     * 通常時の境界色を設定します。
     * @param defaultSeparatorColor 色
     */
    public void setDefaultSeparatorColor(int defaultSeparatorColor) {
        this.defaultSeparatorColor = defaultSeparatorColor;
    }


    /**
     * 境界線を表示するかの設定をします。
     * @param showSeparators 境界線を表示する場合はtrue
     */
    public void setShowSeparators(boolean showSeparators) {
        this.showSeparators = showSeparators;
    }


    /**
     * 境界線の線幅を設定します。
     * @param width 線幅
     */
    public void setSeparatorWidth(float width) {
        separatorPaint.setStrokeWidth(width);
    }


    /**
     * プロットを追加します。同じインデックスのプロットが既に含まれているなら、
     * 以前のものは交換されます。
     *
     * @param plot プロット
     * @param index インデックス
     * @param weight 重み（フィギュアの高さに対するプロット高さの比）
     * @throws IllegalArgumentException if 'plot' is {@code null}.
     * @throws IllegalArgumentException if 'weight' is less than or equal to 0.
     */
    public void addPlot(FinancePlot plot, int index, double weight) {

        if (plot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plot'");
        }
        if (weight <= 0) {
            throw new IllegalArgumentException("'weight <= 0' is not permitted.");
        }

        // コレクションに追加
        PlotWeight old = plots.put(index, new PlotWeight(plot, weight));

        // 共通の軸を設定
        if (axes.get(0) != null) {
            plot.setDomainAxisAt(0, axes.get(0).axis);
        }

        // 元のプロットがある場合、総重みから除外
        if (old != null) {
            totalWeight -= old.weight;
        }

        // 新しいプロットを総重みに含める
        totalWeight += weight;
    }

    /**
     * プロットを削除します。
     *
     * @param index インデックス
     */
    public void removePlot(int index) {
        // An unknown index leaves the plots and the total unchanged.
        PlotWeight oldState = plots.remove(index);
        if (oldState != null) {
            totalWeight -= oldState.weight;
        }
    }

    @Override
    public void setValues(Map<Integer, Double> values) {
        // Ignored when empty or when the count differs from the plot count. Otherwise each plot
        // takes the value under its own key and the total is rebuilt.
        if (values.size() == 0 ||values.size() != plots.size()) {
            return;
        }

        // keyを元にindexに紐づく重みを更新します。
        totalWeight = 0.0;
        for (Map.Entry<Integer, PlotWeight> item: plots.entrySet()) {
            item.getValue().weight = values.get(item.getKey());
            totalWeight += values.get(item.getKey());
        }

    }

    @Override
    public Map<Integer, Double> getValues() {
        // Returns a new map, so editing it does not change the weights; setValues applies changes.
        Map<Integer, Double> ret = new TreeMap<>();
        for (Map.Entry<Integer, PlotWeight> item: plots.entrySet()) {
            ret.put(item.getKey(), item.getValue().weight);
        }
        return ret;
    }

    /**
     * インデックスに対応するプロットを返します。
     * @param index インデックス
     * @return プロット
     */
    public FinancePlot getPlot(int index) {
        PlotWeight plotState = plots.get(index);
        // Returns null for an index that has no plot.
        return plotState != null ? plotState.plot : null;
    }


    /**
     * 子プロットを描画します。 {@code chartArea}
     * 内のすべての子プロットのデータ領域は同じ左右の座標で描画されます。
     *
     * @param g2d キャンバス
     * @param chartArea チャートの領域
     * @throws IllegalArgumentException if 'canvas' is {@code null}.
     * @throws IllegalArgumentException if 'chartArea' is {@code null}.
     */
    public void draw(Canvas g2d, RectF chartArea) {

        if (g2d == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }
        if (chartArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'chartArea'");
        }

        // 背景
        g2d.save();
        // The clip confines drawing to chartArea; both exits call restore to undo it.
        g2d.clipRect(chartArea);
        g2d.drawRect(chartArea, backgroundPaint);

        // 全ての子プロットの描画領域。
        RectF remaining = new RectF(
                chartArea.left + padding[0],
                chartArea.top + padding[1],
                chartArea.right - padding[2],
                chartArea.bottom - padding[3]);

        // タイトルの表示
        if (hasLabel && labelText != null) {
            // Shrinks the area by the label band on the configured side.
            remaining = drawLabel(g2d, remaining);
        }

        ChartData layout = new ChartData();

        // 全ての子プロットの描画領域
        layout.getTotal().setInnerBounds(remaining);


        // ドメイン軸を配置して、領域を決定する
        DateAxis axis = (DateAxis)this.axes.get(0).axis;
        // With no data range, drawing stops after the background and label, and lastLayout keeps
        // the previous layout.
        if (axis.getDataRange() == null) {
            g2d.restore();
            return;
        }

        // 描画の前に軸のスタイルを決定
        applyAxisVisibility();

        // 軸の必要な高さ
        float axisSize = axis.getRequiredSpace();

        // プロット要素を描画する領域
        RectF availableForPlots = new RectF(remaining);
        // The axis band comes off the bottom, and the plots share the rest.
        availableForPlots.bottom -= axisSize;

        // プロットの領域を割り当てます。
        List<RectF> innerBounds = layoutPlotRects(availableForPlots);

        // 各プロットの領域をレイアウトに追加します。
        int index = 0;
        for (PlotWeight plotState : plots.values()) {
            ChartData.MarkerGroup plotCell = new ChartData.MarkerGroup(plotState.plot.name);
            plotCell.setInnerBounds(innerBounds.get(index));
            layout.addItem(plotCell);
            index++;
        }

        // 必要に応じて各データ範囲を計算します。
        for (PlotWeight plotState : plots.values()) {
            FinancePlot plot = plotState.plot;
            boolean isAutoRange = plot.isRangeAutoScale();
            if (isAutoRange) {
                ChartData.MarkerGroup plotLayout = layout.findItem(plot.name);
                RectF rect = plotLayout.getInnerBounds();
                // Done before computeHorizontalExtent, which asks each plot for its data area.
                plot.updateRangeAxes(rect);
            }
        }

        // 全てのプロットのデータ領域に共通する水平方向の端
        float[] bounds = computeHorizontalExtent(innerBounds);

        // 各プロットのデータ領域は、同じ左、右の座標を持っている必要があります。
        // そのための左右の余白を計算します。
        float left = bounds[0] - remaining.left;
        float right = remaining.right - bounds[1];

        // 軸の描画位置を調整します。
        availableForPlots.set(remaining);
        // The axis gets the bottom band, narrowed to the common data width so its ticks line up
        // with the plots.
        availableForPlots.top = availableForPlots.bottom - axisSize;
        availableForPlots.left = availableForPlots.left + left;
        availableForPlots.right = availableForPlots.right - right;

        // 軸の描画
        drawAxes(g2d, availableForPlots);

        // 軸の領域をレイアウトに設定
        layout.getTotal().setOuterBounds(availableForPlots);

        // 目盛とラベルを非表示
        hideAxes();

        // 各プロットの描画
        drawPlots(g2d, layout, left, right);

        // overlay has no default and must be set with setOverlay before drawing.
        overlay.drawAbove(g2d, layout);

        // Stored only after a full draw; hitTest and resizeBoundary read it.
        lastLayout = layout;

        // キャンバスの状態の復元。
        g2d.restore();
    }


    /**
     * {@code MultiPlot} によって使用されるドメイン軸を返します。
     *
     * @return ドメイン軸
     */
    public AbstractAxis getPrimaryAxis() {
        return axes.get(0).axis;
    }

    /**
     * 前回描画したレイアウトを取得します。
     * @return 前回描画したレイアウト
     */
    public ChartData getLastLayout() {
        return lastLayout;
    }

    /**
     * 指定した位置のオブジェクトを検査します。
     *
     * @param x x座標
     * @param y y座標
     * @return ヒットしたオブジェクトのリスト
     */
    public HitObjectList hitTest(float x, float y) {
        if (lastLayout == null) {
            return new HitObjectList();
        }

        // 軸のヒットテストを行う。
        HitObjectList r = hitTestAxis(x, y);
        // Axis hits take priority; plots are tested only when the axis band misses.
        if (r.isNotEmpty()) {
            return r;
        }
        // プロットのヒットテストを行う。
        return hitTestPlot(x, y);
    }

    /**
     * プロットの名前からインデックスを取得します。
     * @param plotName プロットの名前
     * @return　わからなければnull
     */
    public Integer indexOfPlot(String plotName) {
        for (Map.Entry<Integer, PlotWeight> item: plots.entrySet()) {
            if (TextUtils.equals(item.getValue().plot.name, plotName)) {
                return item.getKey();
            }
        }
        return null;
    }

    /**
     * 特定のプロットの領域を返します。
     *
     * @param plotIndex プロットのインデックス
     * @param plotArea プロットの領域
     * @return 指定したプロットが占有する領域
     * @throws IllegalArgumentException if 'plotArea' is {@code null}.
     */
    public RectF getPlotArea(int plotIndex, RectF plotArea) {

        if (plotArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotArea'");
        }

        RectF remaining = new RectF(
                plotArea.left + padding[0],
                plotArea.top + padding[1],
                plotArea.right - padding[2],
                plotArea.bottom - padding[3]);

        // 余白厚さを計算できるように軸の状態を保持
        beginAxesMeasure();

        // ドメイン軸を配置して、領域を決定する
        applyAxisVisibility();
        float axisSize = axes.get(0).axis.getRequiredSpace();

        // 目盛とラベルを非表示
        hideAxes();

        // 領域の計算
        RectF dataArea = remaining;
        // Mirrors draw's steps (padding, label, axis band, weighted split) without drawing, so the
        // result matches draw's layout while settings are unchanged.
        if (hasLabel && labelText != null) {
            dataArea = computeLabelArea(remaining);
        }

        RectF availableForPlots = new RectF(dataArea);
        availableForPlots.bottom = availableForPlots.bottom - axisSize;
        List<RectF> innrBounds = layoutPlotRects(availableForPlots);

        RectF result = null;
        int index = 0;
        // Finds the position of plotIndex among the sorted keys, because layoutPlotRects returns
        // cells by position.
        for(Integer tmp : plots.keySet()) {
            if(tmp == plotIndex) {
                result = innrBounds.get(index);
            }
            index++;
        }

        PlotWeight plotWeight = plots.get(plotIndex);
        if (plotWeight == null) {
            endAxesMeasure();
            return null;
        }
        FinancePlot plot = plotWeight.plot;
        RectF ret = plot.computeDataArea(result, false);

        // 軸の状態を復元
        endAxesMeasure();

        return ret;
    }

    /**
     * 特定のプロットの領域を返します。
     *
     * @param plot プロット
     * @param plotArea プロットの領域
     * @return 指定したプロットが占有する領域
     * @throws IllegalArgumentException if 'plot' is {@code null}.
     * @throws IllegalArgumentException if 'plotArea' is {@code null}.
     */
    public RectF getPlotAreaFor(FinancePlot plot, RectF plotArea) {

        if (plot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plot'");
        }

        for(Integer tmp : plots.keySet()) {
            PlotWeight w = plots.get(tmp);
            // Matches by identity, not by equals; returns null when the plot is not a child.
            if(plot == w.plot) {
                return getPlotArea(tmp, plotArea);
            }
        }
        return null;
    }

}
