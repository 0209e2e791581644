/*
 * A FrameLayout holding a single self-drawn 44 dp location icon. Tapping the icon asks the
 * MapController to move the camera to the current location. The view starts hidden and is shown or
 * hidden only through setEnabledState. The icon sits 12 dp in from the bottom-right corner until
 * setPosition switches it to top-left anchoring with pixel offsets.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 定位按钮视图
 * <p>
 * 提供自定义定位按钮的显示和交互
 */
public class LocationButtonView extends FrameLayout {

    private final LocationIconView iconView;
    private final MapController mapController;
    /**
     * Mirrors the visibility chosen in setEnabledState and is separate from View.isEnabled, which
     * this class does not change.
     */
    private boolean enabled = false;

    public LocationButtonView(Context context, MapController mapController) {
        super(context);
        this.mapController = mapController;
        this.iconView = new LocationIconView(context);
        initViews(context);
        // Hidden until setEnabledState(true) is called.
        setVisibility(View.GONE);
    }

    private void initViews(Context context) {
        // 图标默认位于右下角
        FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(dp(44), dp(44));
        ivLp.gravity = Gravity.BOTTOM | Gravity.END;
        ivLp.rightMargin = dp(12);
        ivLp.bottomMargin = dp(12);
        iconView.setLayoutParams(ivLp);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // The stroke width is 1 raw pixel, not converted from dp.
        bg.setStroke(1, 0xFFDDDDDD);
        iconView.setBackground(bg);

        iconView.setOnClickListener(v -> {
            if (mapController != null) {
                mapController.moveCameraToMyLocation();
            }
        });
        addView(iconView);
    }

    /**
     * 设置定位按钮是否可用
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取定位按钮是否可用
     */
    public boolean isEnabledState() {
        return enabled;
    }

    /**
     * 设置按钮位置（以左上角为原点），改为左上对齐。
     */
    public void setPosition(int xPix, int yPix) {
        // The icon is the only child added, so index 0 is the icon. The null check covers a
        // container whose children have been removed.
        View icon = getChildAt(0);
        if (icon == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Gravity and all four margins are reset so the old bottom-right margins do not combine
        // with the new offset. The offsets are raw pixels, not dp.
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = xPix;
        lp.topMargin = yPix;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        icon.setLayoutParams(lp);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel. At density 2.75, 44 dp → 121 + 0.5 → 121 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 自绘定位图标：外圈 + 十字准心 + 中心点
     */
    private static class LocationIconView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LocationIconView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth(), h = getHeight();
            float cx = w / 2f, cy = h / 2f;
            // Leaves 8 dp between the ring and the icon's edge. For a 44 dp icon at density 2 (88
            // px), the radius is 44 − 16 = 28 px.
            float outerR = Math.min(w, h) / 2f - dp(8);

            // 外圈
            paint.setColor(0xFF2A7FFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, outerR, paint);
            // The same paint, switched to a white stroke, outlines the ring and draws the
            // crosshair ticks.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.5f));
            canvas.drawCircle(cx, cy, outerR, paint);

            // 十字准心
            canvas.drawLine(cx, cy - outerR - dp(3), cx, cy - outerR + dp(2), paint);
            canvas.drawLine(cx, cy + outerR - dp(2), cx, cy + outerR + dp(3), paint);
            canvas.drawLine(cx - outerR - dp(3), cy, cx - outerR + dp(2), cy, paint);
            canvas.drawLine(cx + outerR - dp(2), cy, cx + outerR + dp(3), cy, paint);

            // 中心点
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, dp(2), paint);
        }

        /**
         * A static nested class cannot call the outer instance's dp, so it has its own copy. The
         * float input lets the 1.5 dp stroke width be scaled.
         */
        private int dp(float v) {
            return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
