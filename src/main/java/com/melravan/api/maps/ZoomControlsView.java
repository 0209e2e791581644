/*
 * A FrameLayout overlay that holds a vertical column of "+" and "−" buttons. Tapping them calls
 * mapController.animateCamera with CameraUpdateFactory.zoomIn() or zoomOut(). The column sits at
 * the top-end corner with 12dp margins. setPosition can move it to absolute pixel offsets from the
 * top-left. The view starts GONE, and setZoomControlsEnabled toggles it between VISIBLE and GONE.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自带缩放控件替代实现
 * 用 TextView 绘制加号和减号按钮
 */
public class ZoomControlsView extends FrameLayout {
    private final MapController mapController;
    /**
     * Tracks the last requested state; the constructor's initial GONE visibility matches its false
     * default.
     */
    private boolean enabled = false;

    public ZoomControlsView(Context context, MapController mapController) {
        super(context);
        this.mapController = mapController;
        initViews(context);
        // Hidden until enabled, so adding it to the map view does not show buttons by itself.
        setVisibility(GONE);
    }

    private void initViews(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Default placement of the button column inside this frame; setPosition later replaces it.
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.rightMargin = dp(12);
        lp.topMargin = dp(12);
        layout.setLayoutParams(lp);

        TextView btnZoomIn = createButton(context, "+", v -> mapController.animateCamera(CameraUpdateFactory.zoomIn()));
        TextView btnZoomOut = createButton(context, "−", v -> mapController.animateCamera(CameraUpdateFactory.zoomOut()));

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(dp(40), dp(40));
        // Only the "+" button gets a 2dp bottom margin, which leaves the gap between the two 40dp
        // squares.
        btnLp.setMargins(0, 0, 0, dp(2));
        layout.addView(btnZoomIn, btnLp);
        layout.addView(btnZoomOut, new LinearLayout.LayoutParams(dp(40), dp(40)));

        addView(layout);
    }

    private TextView createButton(Context context, String text, View.OnClickListener listener) {
        TextView btn = new TextView(context);
        btn.setText(text);
        btn.setTextSize(22);
        btn.setTextColor(Color.DKGRAY);
        btn.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        // Stroke width is 1 raw pixel, not dp, so the border stays one pixel thin at every
        // density.
        bg.setStroke(1, 0xFFDDDDDD);
        btn.setBackground(bg);
        btn.setOnClickListener(listener);
        return btn;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        // GONE, not INVISIBLE, so the hidden control takes no layout space.
        setVisibility(enabled ? VISIBLE : GONE);
    }

    public boolean isZoomControlsEnabled() {
        return enabled;
    }

    /**
     * Moves the button column to an absolute offset in px from the top-left of this frame. It does
     * nothing before initViews has added the column.
     */
    public void setPosition(int xPix, int yPix) {
        View layout = getChildAt(0);
        if (layout == null) return;
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.leftMargin = xPix;
        lp.topMargin = yPix;
        // The right and bottom margins are zeroed so the default 12dp right margin no longer
        // shifts the column.
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        layout.setLayoutParams(lp);
    }

    private int dp(int value) {
        // Converts dp to px rounded to nearest: at density 3, dp(12) = 12 * 3 + 0.5 = 36.5,
        // truncated to 36.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
