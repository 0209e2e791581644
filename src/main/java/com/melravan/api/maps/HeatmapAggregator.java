/*
 * Bins weighted points into square or pointy-top hexagonal cells on the spherical Web Mercator
 * plane. It sums each cell's intensity and divides every sum by the largest, so the heaviest cell
 * gets 1. In one pass, each point is projected to metres, given a column and row packed into a
 * long key, and added to that key's sum. A second pass turns each stored cell centre into a
 * polygon of LatLng corners.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热力图网格聚合工具。将加权点按网格（正方形或六边形）聚合，
 * 每格取落入点权重之和，并按最大格归一化返回 {@link GridCell} 列表。
 * <p>
 * 使用 Web Mercator（米）平面坐标系聚合。
 */
class HeatmapAggregator {

    private static final double EARTH_RADIUS_M = 6378137.0;
    /**
     * Half the equatorial circumference in Web Mercator metres (π × 6378137), the x value at
     * longitude 180.
     */
    private static final double ORIGIN_SHIFT = 2.0037508342789244E07;

    /**
     * @param data       加权点数据
     * @param cellSize   网格边长（米）。正方形为边长，六边形为中心到角的距离。
     * @param useHexagon true 使用六边形，false 使用正方形
     * @return 归一化后的格子列表，空输入返回空列表。
     */
    static List<GridCell> aggregate(Collection<WeightedLatLng> data, int cellSize, boolean useHexagon) {
        // Returns an empty list, never null. A non-positive size is rejected here before it is
        // used as a divisor.
        if (data == null || data.isEmpty() || cellSize <= 0) {
            return new ArrayList<>();
        }

        // (gridX,gridY) → 权重和 / 平面中心坐标
        Map<Long, Double> cellWeight = new HashMap<>();
        // Overwritten by each point in the same cell, but always with the same value, because the
        // centre depends only on column and row.
        Map<Long, double[]> cellCenter = new HashMap<>();
        double maxVal = 0;

        for (WeightedLatLng w : data) {
            // Null entries and entries without a position are skipped and do not affect the
            // maximum.
            if (w == null || w.latLng == null) continue;
            LatLng ll = w.latLng;
            double[] p = latLngToMeters(ll.latitude, ll.longitude);

            long key;
            double cx, cy;
            if (useHexagon) {
                // 六边形网格（pointy-top）
                double hexWidth = cellSize * Math.sqrt(3);
                double hexHeight = cellSize * 1.5;
                int row = (int) Math.floor(p[1] / hexHeight);
                // row & 1 is 1 for odd rows, including negative ones (-1 & 1 == 1), whereas row %
                // 2 would give -1.
                double xOffset = ((row & 1) == 1) ? hexWidth / 2.0 : 0;
                int col = (int) Math.floor((p[0] - xOffset) / hexWidth);
                key = cellKey(col, row);
                cx = col * hexWidth + xOffset + hexWidth / 2.0;
                // The centre y is the middle of the row's band, (row + 0.5) × 1.5·s, so the
                // hexagon (±s) covers the whole band.
                cy = row * hexHeight + hexHeight / 2.0;
            } else {
                // floor keeps negative coordinates in the correct cell. With a size of 100, x =
                // -50 gives column -1, where a plain cast would give 0.
                int col = (int) Math.floor(p[0] / cellSize);
                int row = (int) Math.floor(p[1] / cellSize);
                key = cellKey(col, row);
                cx = col * cellSize + cellSize / 2.0;
                cy = row * cellSize + cellSize / 2.0;
            }

            Double cur = cellWeight.get(key);
            double updated = (cur == null ? 0 : cur) + w.intensity;
            cellWeight.put(key, updated);
            cellCenter.put(key, new double[]{cx, cy});
            // maxVal follows the largest running sum. With non-negative intensities, that equals
            // the largest final cell sum.
            if (updated > maxVal) maxVal = updated;
        }

        List<GridCell> result = new ArrayList<>(cellWeight.size());
        for (Map.Entry<Long, Double> e : cellWeight.entrySet()) {
            double[] c = cellCenter.get(e.getKey());
            // For example, cell sums of 2 and 8 become 0.25 and 1.0. If no sum rises above 0,
            // every intensity is 0.
            double intensity = maxVal > 0 ? (e.getValue() / maxVal) : 0;
            List<LatLng> polygon = useHexagon
                    ? hexagonPolygon(c[0], c[1], cellSize)
                    : gridPolygon(c[0], c[1], cellSize);
            result.add(new GridCell(polygon, intensity));
        }
        return result;
    }

    private static List<LatLng> gridPolygon(double cxM, double cyM, int cellSize) {
        double half = cellSize / 2.0;
        List<LatLng> pts = new ArrayList<>(4);
        // Corners are offset in metres and projected back one by one, so each square is
        // axis-aligned in Mercator, listed bottom-left, bottom-right, top-right, top-left.
        pts.add(metersToLatLng(cxM - half, cyM - half));
        pts.add(metersToLatLng(cxM + half, cyM - half));
        pts.add(metersToLatLng(cxM + half, cyM + half));
        pts.add(metersToLatLng(cxM - half, cyM + half));
        return pts;
    }

    private static List<LatLng> hexagonPolygon(double cxM, double cyM, int cellSize) {
        // pointy-top 六边形：中心到角的距离为 cellSize
        double size = cellSize;
        List<LatLng> pts = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            // Angles of -30°, 30°, 90° and onward give vertical sides, with corners straight up at
            // i = 2 (90°) and straight down at i = 5 (270°).
            double angle = Math.toRadians(60 * i - 30);
            double x = cxM + size * Math.cos(angle);
            double y = cyM + size * Math.sin(angle);
            pts.add(metersToLatLng(x, y));
        }
        return pts;
    }

    /** Web Mercator 球面投影 */
    private static double[] latLngToMeters(double lat, double lng) {
        double mx = lng * ORIGIN_SHIFT / 180.0;
        // Spherical Mercator y = ln(tan(45° + lat/2)) in degrees, then scaled like x. Latitude 0
        // gives 0, and latitudes near ±90 give very large or infinite values.
        double my = Math.log(Math.tan((90 + lat) * Math.PI / 360))
                / (Math.PI / 180);
        my = my * ORIGIN_SHIFT / 180.0;
        return new double[]{mx, my};
    }

    /** Web Mercator 球面投影逆变换 → 经纬度 */
    private static LatLng metersToLatLng(double mx, double my) {
        double lng = (mx / ORIGIN_SHIFT) * 180.0;
        double lat = (my / ORIGIN_SHIFT) * 180.0;
        // Inverts the y mapping above with 2·atan(e^y) − π/2, so 0 maps back to latitude 0.
        lat = 180.0 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0);
        return new LatLng(lat, lng, false);
    }

    private static long cellKey(int col, int row) {
        // Puts col in the high 32 bits and row in the low 32. The mask keeps a negative row's sign
        // bits from overwriting col, so col 1, row -1 gives 0x00000001FFFFFFFF.
        return ((long) col << 32) | (row & 0xFFFFFFFFL);
    }
}
