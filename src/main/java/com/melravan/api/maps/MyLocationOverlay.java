/*
 * Draws the user's position through an OverlayRenderer as an icon plus an optional accuracy
 * circle. addToMap creates the renderer. After that, every setter stores its value and, once a
 * position exists, clears the renderer and redraws both items from the stored position, accuracy,
 * bearing, visibility and style. Before addToMap or the first location, setters only update
 * fields.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.MyLocationStyle;

import org.maplibre.android.MapLibre;
import org.maplibre.android.maps.MapLibreMap;

/**
 * 我的位置覆盖物，通过 setStyle 与 setCentAndRadius 管理。
 */
public class MyLocationOverlay {

    private static final String DOT_ID = "myloc-dot";
    private static final String ACCURACY_ID = "myloc-accuracy";

    private final MapLibreMap maplibreMap;
    private final MapController mapController;
    private OverlayRenderer renderer;
    private MyLocationStyle style;
    private LatLng position;
    private float accuracy;
    private float bearing;
    private boolean visible = true;
    /**
     * The default dot is drawn lazily and cached here, so it is built at most once per overlay.
     */
    private Bitmap dotBitmap;

    public MyLocationOverlay(MapLibreMap maplibreMap, MapController mapController) {
        this.maplibreMap = maplibreMap;
        this.mapController = mapController;
        this.style = new MyLocationStyle();
    }

    public void addToMap(MapLibreMap ml, org.maplibre.android.maps.MapView mv) {
        renderer = new OverlayRenderer(ml);
        // doRender is handed to the renderer's withStyle rather than called directly, which leaves
        // the first draw to the renderer.
        renderer.withStyle(this::doRender);
    }

    /**
     * 更新定位数据。接收系统 Location 对象，位置自动从 WGS84 转为 GCJ-02 后渲染。
     * 同时更新精度半径与方向角度。
     */
    public void setCentAndRadius(Location location) {
        if (location == null) return;
        // Fixes are converted to GCJ-02 before they are stored, so position is always in that
        // system.
        this.position = GcjCoordConverter.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
        // A fix without accuracy stores 0, which makes doRender skip the circle.
        this.accuracy = location.hasAccuracy() ? location.getAccuracy() : 0f;
        // Without a bearing in the fix, the previous angle is kept rather than reset.
        if (location.hasBearing()) {
            this.bearing = location.getBearing();
        }
        triggerUpdate();
    }

    LatLng getPosition() {
        return position;
    }

    public void setStyle(MyLocationStyle newStyle) {
        // A null style keeps the current one but still triggers a redraw.
        if (newStyle != null) this.style = newStyle;
        triggerUpdate();
    }

    /**
     * 设置显示角度。
     * @param aimHeading 方向角度（相对正北的夹角），单位度
     */
    public void setBearing(float aimHeading) {
        this.bearing = aimHeading;
        triggerUpdate();
    }

    /**
     * 设置定位蓝点是否显示。true=显示（默认），false=隐藏。
     * @param visible 是否显示
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (renderer != null) renderer.removeAll();
    }

    private void triggerUpdate() {
        if (renderer != null && position != null) {
            // Removing everything first keeps each redraw from stacking items that share the same
            // ids.
            renderer.removeAll();
            doRender();
        }
    }

    private void doRender() {
        if (renderer == null || position == null) return;

        // 精度圆圈
        if (accuracy > 0) {
            int fillColor = style.getRadiusFillColor();
            int strokeColor = style.getStrokeColor();
            float strokeWidth = style.getStrokeWidth();
            // A color left at 0 is treated as unset and replaced by a translucent default.
            if (fillColor == 0) fillColor = 0x440000FF;
            if (strokeColor == 0) strokeColor = 0x880000FF;
            renderer.renderCircle(ACCURACY_ID, position, accuracy,
                    fillColor, strokeColor, strokeWidth, visible);
        }

        // 蓝点图标
        Bitmap bmp = resolveDotBitmap();
        // Without a MapLibre application context, a density of 2.0 is assumed.
        float density = MapLibre.getApplicationContext() != null
                ? MapLibre.getApplicationContext().getResources().getDisplayMetrics().density
                : 2.0f;
        float targetDp = 16f;
        // Scales the bitmap to about 16 dp on screen: with the 48-pixel default dot and density
        // 2.0 this gives 16 × 2 / 48 ≈ 0.67. A custom icon uses its own width, so a wider bitmap
        // gets a smaller factor.
        float iconSize = targetDp * density / bmp.getWidth();
        // Anchored at its centre and rotated by bearing; visibility is passed along instead of
        // skipping the call, so a hidden dot is still handed to the renderer.
        renderer.renderSymbol(DOT_ID, position, bmp, 0.5f, 0.5f, bearing, iconSize, visible);
    }

    private Bitmap resolveDotBitmap() {
        // An icon from the style wins only when it carries a bitmap; otherwise the cached default
        // is used.
        if (style.getMyLocationIcon() != null
                && style.getMyLocationIcon().getBitmap() != null) {
            return style.getMyLocationIcon().getBitmap();
        }
        if (dotBitmap == null) {
            dotBitmap = createDefaultDotBitmap();
        }
        return dotBitmap;
    }

    private Bitmap createDefaultDotBitmap() {
        int size = 48;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The outer radius is 21 pixels, 3 inside the edge, and the inner fill has radius 18,
        // which leaves a 3-pixel white ring around the blue centre.
        float cx = size / 2f, cy = size / 2f, r = size / 2f - 3f;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, r, p);
        p.setColor(0xFF2A7FFF);
        canvas.drawCircle(cx, cy, r - 3f, p);
        return bmp;
    }
}
