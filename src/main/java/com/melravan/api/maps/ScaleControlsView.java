/*
 * A FrameLayout overlay holding a scale bar: a length label above a self-drawn bracket line, at
 * the bottom-start corner with 12dp margins. The length is the largest 1, 2 or 5 x 10^n metres
 * that fits in 90dp at the camera's zoom and latitude (metres per pixel = 78271.517 * cos(lat) /
 * 2^zoom, the engine's 512-px tiles), and the bracket is drawn that long. It is refreshed on every
 * camera move once the map is ready. The view starts GONE, and setScaleControlsEnabled toggles it
 * between VISIBLE and GONE.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.maps.MapLibreMap;

/**
 * 自带比例尺替代实现
 */
public class ScaleControlsView extends FrameLayout {
    private final MapController mapController;
    private final TextView label;
    private final View bar;

    public ScaleControlsView(Context context, MapController mapController) {
        super(context);
        this.mapController = mapController;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        lp.leftMargin = dp(12);
        lp.bottomMargin = dp(12);
        layout.setLayoutParams(lp);

        label = new TextView(context);
        label.setTextSize(11);
        label.setTextColor(Color.DKGRAY);
        layout.addView(label);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(dp(2));
        bar = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // A bracket: two end ticks joined by a base line along the bottom edge.
                float w = getWidth() - 1, h = getHeight() - 1;
                canvas.drawLine(1, 0, 1, h, paint);
                canvas.drawLine(1, h, w, h, paint);
                canvas.drawLine(w, 0, w, h, paint);
            }
        };
        layout.addView(bar, new LinearLayout.LayoutParams(dp(90), dp(6)));
        addView(layout);
        // Hidden until enabled, like the zoom controls.
        setVisibility(GONE);
        mapController.addOnReadyAction(() -> {
            mapController.getMapLibreMap().addOnCameraMoveListener(this::refresh);
            refresh();
        });
    }

    public void setScaleControlsEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
        if (enabled) refresh();
    }

    private void refresh() {
        MapLibreMap map = mapController.getMapLibreMap();
        CameraPosition camera = map != null ? map.getCameraPosition() : null;
        if (camera == null || camera.target == null) return;
        double metresPerPx = 78271.517 * Math.cos(Math.toRadians(camera.target.getLatitude())) / Math.pow(2, camera.zoom);
        if (!(metresPerPx > 0)) return;
        // Example: 100 m per px at 90dp of 3 px (270 px) gives 27 km, rounded down to 20 km.
        double max = metresPerPx * dp(90);
        double unit = Math.pow(10, Math.floor(Math.log10(max)));
        double metres = max >= 5 * unit ? 5 * unit : max >= 2 * unit ? 2 * unit : unit;
        label.setText(metres >= 1000 ? format(metres / 1000) + " km" : format(metres) + " m");
        bar.getLayoutParams().width = (int) Math.round(metres / metresPerPx);
        bar.requestLayout();
        bar.invalidate();
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
