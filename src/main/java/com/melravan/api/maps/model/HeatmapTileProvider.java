/*
 * Holds the settings for a heatmap layer: weighted points, radius, colour gradient, transparency,
 * display type and cell size. A Builder collects the values, keeps radius, transparency and cell
 * size within their allowed ranges, and turns plain points into weight-1.0 points. build() refuses
 * to run without points and then copies every builder field into the final, immutable fields. The
 * provider also reports a fixed 256 by 256 tile size to its TileProvider callers.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider implements TileProvider {

    /**
     * Default radius, used when radius() is never called; an explicit value passed to radius() is
     * clamped to [10, 50].
     */
    public static final int DEFAULT_RADIUS = 12;
    public static final double DEFAULT_OPACITY = 0.6;
    /**
     * Display type codes stored as plain ints; type() accepts any int without checking it against
     * these three values.
     */
    public static final int TYPE_POINT = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_HEXAGON = 2;
    /**
     * Default cell edge length in metres; cellSize() raises any smaller value to 50.
     */
    public static final int DEFAULT_CELL_SIZE = 500;

    /**
     * The colours pair by index with DEFAULT_START_POINTS, so the first colour starts at 0.2 and
     * the second at 1.0.
     */
    private static final int[] DEFAULT_COLORS = {
            Color.rgb(102, 225, 0),
            Color.rgb(255, 0, 0)
    };
    private static final float[] DEFAULT_START_POINTS = {
            0.2f, 1f
    };
    public static final Gradient DEFAULT_GRADIENT = new Gradient(DEFAULT_COLORS, DEFAULT_START_POINTS);

    /**
     * Always holds WeightedLatLng, whether the input came from data() or weightedData(). After a
     * successful build() it is never null or empty.
     */
    private final Collection<WeightedLatLng> data;
    private final int radius;
    private final Gradient gradient;
    private final double transparency;
    private final int type;
    private final int cellSize;

    /**
     * 获取原始数据点集合
     * @return 原始数据点集合
     */
    public Collection<WeightedLatLng> getData() {
        return data;
    }

    /**
     * 获取关键点字段半径
     * @return 关键点字段半径
     */
    public int getRadius() {
        return radius;
    }

    /**
     * 获取渐变色
     * @return 渐变色
     */
    public Gradient getGradient() {
        return gradient;
    }

    public double getTransparency() {
        return transparency;
    }

    /**
     * 获取热力图展示类型（默认点状）
     *
     * @return 热力图展示类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取网格/六边形单元格边长（单位：米，仅网格/六边形生效）
     *
     * @return 单元格边长
     */
    public int getCellSize() {
        return cellSize;
    }

    /**
     * Copies the builder's values as they stand. The data collection is held by reference, so the
     * provider shares it with the builder and with any caller that passed it through
     * weightedData().
     */
    private HeatmapTileProvider(Builder builder) {
        this.data = builder.data;
        this.radius = builder.radius;
        this.gradient = builder.gradient;
        this.transparency = builder.transparency;
        this.type = builder.type;
        this.cellSize = builder.cellSize;
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        return NO_TILE;
    }

    @Override
    public int getTileWidth() {
        // Tiles are declared as 256 pixels square, and getTileHeight matches.
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }

    /**
     * Every setter returns this so calls can chain. A later data() or weightedData() call replaces
     * the earlier data, and build() may be called more than once on the same builder.
     */
    public static class Builder {

        private Collection<WeightedLatLng> data;
        private int radius = DEFAULT_RADIUS;
        private Gradient gradient = DEFAULT_GRADIENT;
        private double transparency = DEFAULT_OPACITY;
        private int type = TYPE_POINT;
        private int cellSize = DEFAULT_CELL_SIZE;

        /**
         * 设置不带权重的点集合，所有点权重视为默认值 1.0。
         *
         * @param val 地理坐标点集合
         * @return Builder 对象（链式调用相关参数）
         *
         * @note 若集合中存在 null 值，将被忽略，不参与热力图计算。
         */
        public Builder data(Collection<LatLng> val) {
            // A null collection leaves the current data untouched rather than clearing it.
            if (val != null) {
                // The list is pre-sized to the input size, but null entries are skipped, so it can
                // be shorter: three points with one null give two points of weight 1.0.
                List<WeightedLatLng> weightedPoints = new ArrayList<WeightedLatLng>(val.size());
                for (LatLng latLng : val) {
                    if (latLng != null) {
                        weightedPoints.add(new WeightedLatLng(latLng, WeightedLatLng.DEFAULT_INTENSITY));
                    }
                }
                data = weightedPoints;
            }
            return this;
        }

        /**
         * 设置带权重的地理特征点集合
         *
         * @param val 热力图数据点集合
         * @return Builder 对象（链式调用相关参数）
         *
         * @note 调用此方法将覆盖 data() 方法传入的数据。
         */
        public Builder weightedData(Collection<WeightedLatLng> val) {
            // Unlike data(), a null here does replace the current data, and null elements are
            // kept. A null collection then makes build() throw.
            data = val;
            return this;
        }

        /**
         * 设置关键点字段半径（取值范围 [10, 50]，默认值 12）
         * @param val 关键点字段半径
         * @return Builder 对象（链式调用相关参数）
         */
        public Builder radius(int val) {
            // Clamps to [10, 50]: 5 becomes 10, 80 becomes 50 and 30 stays 30.
            radius = Math.max(10, Math.min(val, 50));
            return this;
        }

        /**
         * 设置渐变色（定义热力图颜色映射规则）
         * @param val 热力图渐变色
         * @return Builder 对象（链式调用相关参数）
         */
        public Builder gradient(Gradient val) {
            // Accepts null without checking and replaces DEFAULT_GRADIENT with it.
            gradient = val;
            return this;
        }

        /**
         * 设置整体透明度（取值范围 [0.0, 1.0]，默认值 0.6）
         * @param val 整体透明度
         * @return Builder 对象（链式调用相关参数）
         */
        public Builder transparency(double val) {
            // Clamps to [0.0, 1.0]: -0.2 becomes 0.0 and 1.5 becomes 1.0.
            transparency = Math.max(0.0, Math.min(val, 1.0));
            return this;
        }

        /**
         * 设置热力图展示类型（点 / 网格 / 六边形）
         * @param val 展示类型
         * @return Builder 对象（链式调用相关参数）
         */
        public Builder type(int val) {
            type = val;
            return this;
        }

        /**
         * 设置网格/六边形热力图单元格边长（单位：米，最小 50m）
         * @param val 单元格边长
         * @return Builder 对象（链式调用相关参数）
         */
        public Builder cellSize(int val) {
            // Sets only a lower bound: 20 becomes 50, while 5000 passes unchanged.
            cellSize = Math.max(50, val);
            return this;
        }

        /**
         * 构建 HeatmapTileProvider
         * @return HeatmapTileProvider
         */
        public HeatmapTileProvider build() {
            // A missing and an empty collection both throw IllegalArgumentException, so a built
            // provider always holds at least one element.
            if (data == null || data.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            return new HeatmapTileProvider(this);
        }
    }
}
