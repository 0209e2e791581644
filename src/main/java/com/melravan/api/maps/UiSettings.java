/*
 * Holds the map's UI options and passes them to the MapLibre UiSettings in `delegate`, or to
 * overlay views placed on the MapLibre MapView. Before the map is bound, every setter wraps its
 * work in a Runnable and queues it in `pendingActions`. `markReady` flushes that queue in order
 * once `delegate` and `mapView` exist. Zoom controls, scale bar and location button are custom
 * views kept on `mapController`. Their enabled state, position and margins are also kept in local
 * fields, so the getters answer before the map is ready. Getters that read `delegate` return fixed
 * fallbacks while it is still null.
 */
package com.melravan.api.maps;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示功能设置
 */
public final class UiSettings {

    // MapLibre UiSettings (Ready 后可用)
    private org.maplibre.android.maps.UiSettings delegate;
    /**
     * Holds the lazily created zoom, scale and location-button views, so every UiSettings built on
     * the same controller reuses one instance of each.
     */
    private MapController mapController;
    /**
     * Parent of the overlay views and source of their Context; it stays null until the ready
     * callback runs when the public constructor is used.
     */
    private org.maplibre.android.maps.MapView mapView;

    /**
     * Switches runWhenReady from queueing to running at once; it is set only inside markReady and
     * never reset.
     */
    private boolean ready = false;
    /**
     * FIFO queue of setter actions recorded before the map was bound; flush runs them in call
     * order and then empties it.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    // 本地状态
    private boolean zoomControlsEnabled = false;
    /**
     * Requested state, returned by isMyLocationButtonEnabled even before the button view exists.
     */
    private boolean myLocationButtonEnabled = false;
    /**
     * Used as the FrameLayout gravity when the button is created, and again on each later layout
     * update.
     */
    private int myLocationButtonGravity = Gravity.END | Gravity.TOP;
    /**
     * Null means "use the 8dp default"; otherwise it holds {left, top, right, bottom} in px.
     */
    private int[] myLocationButtonMargins = null;
    /**
     * Mirrors the last setScaleControlsEnabled argument, independent of whether the view has been
     * created yet.
     */
    private boolean scaleControlsEnabled = false;

    /**
     * Used when the MapLibre objects already exist, so the instance becomes ready within the
     * constructor and the hide-logo/attribution defaults apply at once.
     */
    UiSettings(org.maplibre.android.maps.UiSettings mlUiSettings,
               MapController mapController,
               org.maplibre.android.maps.MapView mapView) {
        this.delegate = mlUiSettings;
        this.mapController = mapController;
        this.mapView = mapView;
        markReady();
    }

    /**
     * 生命周期设计：延迟绑定，Ready 时回调初始化。
     */
    public UiSettings(MapController mapController) {
        this.mapController = mapController;
        // Binding is deferred to the controller's ready callback; until it runs, delegate and
        // mapView are null and all setter work is only queued.
        mapController.addOnReadyAction(() -> {
            this.mapView = mapController.getMapLibreMapView();
            this.delegate = mapController.getMapLibreMap().getUiSettings();
            markReady();
        });
    }

    private void markReady() {
        // Set before flush so that a queued action calling runWhenReady runs inline rather than
        // adding to the list being iterated, which would throw ConcurrentModificationException.
        // The defaults then run at once, ahead of the queued actions, so earlier logo or
        // attribution calls still apply after them.
        this.ready = true;
        applyDefaults();
        flush();
    }

    /**
     * Hides the logo and attribution by default; later calls to setLogoEnabled or
     * setAttributionEnabled can turn them back on.
     */
    private void applyDefaults() {
        runWhenReady(() -> {
            // 默认隐藏 Logo 和 Attribution
            delegate.setLogoEnabled(false);
            delegate.setAttributionEnabled(false);
        });
    }

    /**
     * Single gate used by every setter that needs delegate or mapView, so none of them
     * dereferences a null before binding.
     */
    private void runWhenReady(Runnable action) {
        if (ready) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    private void flush() {
        for (Runnable r : pendingActions) {
            r.run();
        }
        pendingActions.clear();
    }

    // ========== 自带控件：直接用 View 替代 ==========

    /**
     * 设置缩放控件是否启用。(自带 View 替代)
     * <p>MapLibre 原生不带 UI 缩放控件，因此我们将呈现一个对应的覆盖在 MapView 上的 UI 组件。
     *
     * @param enabled 是否启用
     */
    public void setZoomControlsEnabled(boolean enabled) {
        // Stored first so isZoomControlsEnabled reflects the request even while the view work is
        // still queued.
        zoomControlsEnabled = enabled;
        runWhenReady(() -> {
            // The view is created and added to mapView only on first use; later calls only toggle
            // its visibility.
            if (mapController.zoomControls == null) {
                mapController.zoomControls = new ZoomControlsView(mapView.getContext(), mapController);
                mapView.addView(mapController.zoomControls);
            }
            mapController.zoomControls.setZoomControlsEnabled(enabled);
        });
    }

    /**
     * 获取缩放按钮显示状态
     *
     * @return 缩放按钮显示是否可用， true 为可用，否则false
     */
    public boolean isZoomControlsEnabled() {
        // Reads the local flag, not the view, so it is accurate before the map is ready.
        return zoomControlsEnabled;
    }


    /**
     * 设置指南针是否可用
     *
     * @param enabled true表示显示指南针，false表示不显示
     */
    public void setCompassEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setCompassEnabled(enabled));
    }

    /**
     * 获取指南针显示状态
     *
     * @return true 为显示
     */
    public boolean isCompassEnabled() {
        // Returns false until the map is bound, whatever was requested through the queued setter.
        return delegate != null && delegate.isCompassEnabled();
    }

    /**
     * 控制指南针的位置
     *
     * @param gravity Gravity参数
     */
    public void setCompassGravity(int gravity) {
        runWhenReady(() -> delegate.setCompassGravity(gravity));
    }

    /**
     * 获取用户设置的指南针在屏幕中显示的位置。
     *
     * @return Gravity参数。
     */
    public int getCompassGravity() {
        // Before binding, reports top-end as the placeholder gravity; margin getters below report
        // 0 in the same case.
        return delegate != null ? delegate.getCompassGravity() : Gravity.END | Gravity.TOP;
    }

    /**
     * 设置指南针的外边框，单位px。
     *
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     */
    public void setCompassMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setCompassMargins(left, top, right, bottom));
    }

    /**
     * 获取地图指南针左部的外边框位置，即地图左边界距指南针的距离
     *
     * @return int 像素值
     */
    public int getCompassMarginLeft() {
        return delegate != null ? delegate.getCompassMarginLeft() : 0;
    }

    /**
     * 获取地图指南针顶部的外边框位置，即地图上边界距指南针的距离
     *
     * @return int 像素值
     */
    public int getCompassMarginTop() {
        return delegate != null ? delegate.getCompassMarginTop() : 0;
    }

    /**
     * 获取地图指南针右部的外边框位置，即地图右边界距指南针的距离
     *
     * @return int 像素值
     */
    public int getCompassMarginRight() {
        return delegate != null ? delegate.getCompassMarginRight() : 0;
    }

    /**
     * 获取地图指南针底部的外边框位置，即地图下边界距指南针的距离
     *
     * @return int 像素值
     */
    public int getCompassMarginBottom() {
        return delegate != null ? delegate.getCompassMarginBottom() : 0;
    }

    /**
     * 当地图朝北时指南针将消失。
     *
     * @param fadeCompass true 地图朝北时指南针将消失
     */
    public void setCompassFadeFacingNorth(boolean fadeCompass) {
        runWhenReady(() -> delegate.setCompassFadeFacingNorth(fadeCompass));
    }

    /**
     * 返回状态
     *
     * @return true 为指南针朝北后消失 false 为指南针一直存在
     */
    public boolean isCompassFadeWhenFacingNorth() {
        return delegate != null && delegate.isCompassFadeWhenFacingNorth();
    }

    /**
     * 设置指南针图标。
     *
     * @param resource 图标作为Drawable参数。
     */
    public void setCompassImage(Drawable resource) {
        runWhenReady(() -> delegate.setCompassImage(resource));
    }

    /**
     * 返回指南针图标。
     */
    public Drawable getCompassImage() {
        return delegate != null ? delegate.getCompassImage() : null;
    }

    /**
     * 设置Logo是否可用，默认不可用。
     *
     * @param enabled true 为可用，false 不可用。
     */
    public void setLogoEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setLogoEnabled(enabled));
    }

    /**
     * 获取Logo的可用状态。
     */
    public boolean isLogoEnabled() {
        // Reads the live delegate, so right after binding it reports false because of the defaults
        // from applyDefaults.
        return delegate != null && delegate.isLogoEnabled();
    }

    /**
     * 以预设位置设置Logo位置，默认位置为左下角。
     *
     * @param gravity 位置。
     */
    public void setLogoGravity(int gravity) {
        runWhenReady(() -> delegate.setLogoGravity(gravity));
    }

    /**
     * 获取用户设置的Logo在屏幕中显示的位置。
     */
    public int getLogoGravity() {
        return delegate != null ? delegate.getLogoGravity() : Gravity.BOTTOM | Gravity.START;
    }

    /**
     * 设置Logo的外边距，单位px。
     *
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     */
    public void setLogoMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setLogoMargins(left, top, right, bottom));
    }

    /**
     * 设置地图版权信息是否可用，默认不可用。
     *
     * @param enabled true 为可用，false 不可用。
     */
    public void setAttributionEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setAttributionEnabled(enabled));
    }

    /**
     * 获取地图版权信息的可用状态。
     */
    public boolean isAttributionEnabled() {
        return delegate != null && delegate.isAttributionEnabled();
    }

    /**
     * 以预设位置设置地图版权信息，默认位置左下角。
     *
     * @param gravity 位置。
     */
    public void setAttributionGravity(int gravity) {
        runWhenReady(() -> delegate.setAttributionGravity(gravity));
    }

    /**
     * 获取用户设置的地图版权信息在屏幕中显示的位置。
     */
    public int getAttributionGravity() {
        return delegate != null ? delegate.getAttributionGravity() : Gravity.BOTTOM | Gravity.START;
    }

    /**
     * 设置地图版权信息的外边距，单位px。
     *
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     */
    public void setAttributionMargins(int left, int top, int right, int bottom) {
        runWhenReady(() -> delegate.setAttributionMargins(left, top, right, bottom));
    }

    /**
     * 设置定位按钮是否显示，默认为不显示。定位按钮默认在地图控件区域的右上角。(自带 View 替代)
     *
     * @param enabled true 显示定位按钮，否则false。
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        // Kept locally so the getter works before the queued action creates the button.
        myLocationButtonEnabled = enabled;
        runWhenReady(() -> {
            // On first enable, the button is built with layout params from the stored gravity and
            // margins. Settings made before creation therefore still take effect.
            if (mapController.locationButton == null) {
                mapController.locationButton = new LocationButtonView(mapView.getContext(), mapController);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                applyLocationButtonLayoutParams(lp);
                mapView.addView(mapController.locationButton, lp);
            }
            // The button stays attached after creation; disabling only changes its enabled state.
            mapController.locationButton.setEnabledState(enabled);
        });
    }

    /**
     * 返回定位按钮的显示状态
     *
     * @return boolean 定位按钮可见时返回true，否则返回false。
     */
    public boolean isMyLocationButtonEnabled() {
        // Returns the last requested value, not a state read back from the view.
        return myLocationButtonEnabled;
    }

    /**
     * 设置定位按钮在地图中的位置。
     *
     * @param gravity 位置
     */
    public void setMyLocationButtonPosition(int gravity) {
        // If the button does not exist yet, the queued update does nothing, and the stored value
        // is used when the button is created.
        myLocationButtonGravity = gravity;
        runWhenReady(this::applyLocationButtonLayoutParamsToView);
    }

    /**
     * 获取定位按钮在地图中的位置。
     */
    public int getMyLocationButtonPosition() {
        return myLocationButtonGravity;
    }

    /**
     * 设置定位按钮的外边距，单位px。未设置时四边均为8dp。
     *
     * @param left   地图左边距
     * @param top    地图上边距
     * @param right  地图右边距
     * @param bottom 地图下边距
     */
    public void setMyLocationButtonMargins(int left, int top, int right, int bottom) {
        // Stored as a new array each time, so passing all zeros gives zero margins rather than the
        // 8dp default.
        myLocationButtonMargins = new int[]{left, top, right, bottom};
        runWhenReady(this::applyLocationButtonLayoutParamsToView);
    }

    /**
     * Shared by button creation and later updates, so gravity and margins are computed one way.
     * Without explicit margins, 8dp is converted to px and rounded to nearest; at density 2.75, 8
     * * 2.75 + 0.5 = 22.5, truncated to 22 px on all four sides.
     */
    private void applyLocationButtonLayoutParams(FrameLayout.LayoutParams lp) {
        lp.gravity = myLocationButtonGravity;
        if (myLocationButtonMargins != null) {
            lp.setMargins(myLocationButtonMargins[0], myLocationButtonMargins[1],
                    myLocationButtonMargins[2], myLocationButtonMargins[3]);
        } else {
            int m = (int) (8 * mapView.getContext().getResources().getDisplayMetrics().density + 0.5f);
            lp.setMargins(m, m, m, m);
        }
    }

    private void applyLocationButtonLayoutParamsToView() {
        // Returns early when the button has not been created yet; applyLocationButtonLayoutParams
        // picks up the stored values when it is.
        if (mapController == null || mapController.locationButton == null || mapView == null) return;
        // The cast holds because the button was added with FrameLayout.LayoutParams; null params
        // are skipped.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mapController.locationButton.getLayoutParams();
        if (lp != null) {
            applyLocationButtonLayoutParams(lp);
            // The params are changed in place, and setting them again makes the view lay itself
            // out with the new gravity and margins.
            mapController.locationButton.setLayoutParams(lp);
        }
    }

    // ========== 比例尺设置 (自带 View 替代) ==========

    /**
     * 设置比例尺是否可用，默认不可用
     *
     * @param enabled true表示显示比例尺，false表示不显示
     */
    public void setScaleControlsEnabled(boolean enabled) {
        // Same pattern as the zoom controls: the flag is recorded now, and the view is created
        // once and added to mapView inside the queued action.
        scaleControlsEnabled = enabled;
        runWhenReady(() -> {
            if (mapController.scaleControls == null) {
                mapController.scaleControls = new ScaleControlsView(mapView.getContext(), mapController);
                mapView.addView(mapController.scaleControls);
            }
            mapController.scaleControls.setScaleControlsEnabled(enabled);
        });
    }

    /**
     * 返回比例尺的显示状态
     *
     * @return boolean 比例尺显示时返回true，否则返回false。
     */
    public boolean isScaleControlsEnabled() {
        // Reflects the request even if the scale view has not been built yet.
        return scaleControlsEnabled;
    }

    // ========== 自带手势：直接用 ==========

    /**
     * 设置地图缩放手势是否可用，默认可用。
     *
     * @param enabled 手势是否可用。
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setZoomGesturesEnabled(enabled));
    }

    /**
     * 返回地图缩放手势的可用状态。
     */
    public boolean isZoomGesturesEnabled() {
        // Every gesture getter returns false until the map is bound.
        return delegate != null && delegate.isZoomGesturesEnabled();
    }

    /**
     * 设置地图滑动手势是否可用，默认可用。
     */
    public void setScrollGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setScrollGesturesEnabled(enabled));
    }

    /**
     * 返回地图滑动手势的可用状态。
     */
    public boolean isScrollGesturesEnabled() {
        return delegate != null && delegate.isScrollGesturesEnabled();
    }

    /**
     * 设置地图旋转手势是否可用，默认可用。
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setRotateGesturesEnabled(enabled));
    }

    /**
     * 返回地图旋转手势的可用状态。
     */
    public boolean isRotateGesturesEnabled() {
        return delegate != null && delegate.isRotateGesturesEnabled();
    }

    /**
     * 设置地图倾斜手势是否可用，默认可用。
     */
    public void setTiltGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setTiltGesturesEnabled(enabled));
    }

    /**
     * 返回地图倾斜手势的可用状态。
     */
    public boolean isTiltGesturesEnabled() {
        return delegate != null && delegate.isTiltGesturesEnabled();
    }

    /**
     * 设置所有手势是否可用
     */
    public void setAllGesturesEnabled(boolean enabled) {
        runWhenReady(() -> delegate.setAllGesturesEnabled(enabled));
    }

    /**
     * 返回所有手势是否启动
     */
    public boolean areAllGesturesEnabled() {
        return delegate != null && delegate.areAllGesturesEnabled();
    }

    /**
     * 设置地图焦点。
     */
    public void setFocalPoint(PointF focalPoint) {
        // The PointF is handed to MapLibre as is when the action runs; before ready, the queued
        // lambda keeps a reference to it.
        runWhenReady(() -> delegate.setFocalPoint(focalPoint));
    }

    /**
     * 获取地图焦点。
     */
    public PointF getFocalPoint() {
        // Null before binding; MapLibre may also return null when no focal point is set.
        return delegate != null ? delegate.getFocalPoint() : null;
    }

    /**
     * 获取MapView的宽
     *
     * @return 宽
     */
    public float getWidth() {
        // Returns 0 until the delegate exists, so callers cannot tell a zero-size map from an
        // unbound one.
        return delegate != null ? delegate.getWidth() : 0;
    }

    /**
     * 获取MapView的高
     *
     * @return 高
     */
    public float getHeight() {
        return delegate != null ? delegate.getHeight() : 0;
    }
}
