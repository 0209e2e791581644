/*
 * Holds one map marker's state (position, a fixed icon or a list of animation frames, anchor,
 * rotation, visibility, title) and draws it through an OverlayRenderer under the marker's own id.
 * addToMap creates the renderer and hands the first draw to it as a style callback. After that,
 * almost every setter calls triggerUpdate, which clears the renderer's output and draws again from
 * the current fields. With more than one icon, a main-looper Handler steps frameIndex and swaps
 * only the icon image. An info window view comes from the MapController's adapter or a default
 * title/snippet bubble; it is added to the MapView and moved above the icon on every camera move
 * until hidden or removed.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.maplibre.android.maps.MapLibreMap;

/**
 * Marker 渲染实现。
 * <p>
 * 通过 OverlayRenderer 渲染到 MapLibre 地图。
 * 需持有 {@link MapController} 引用以支持 zIndex 主动重排。
 * </p>
 */
public class SymbolMarkerImpl implements OverlayImpl {

    /**
     * Shared by all instances; each constructor takes the next value to build the renderer id.
     */
    private static int counter = 0;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * anchorU and anchorV are fractions of the icon's width and height. The defaults 0.5 and 1.0
     * put the horizontal centre and the bottom edge on the position, as updateInfoWindowPosition
     * computes.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotateAngle = 0;
    private float zIndex;
    private boolean visible = true;
    private boolean flat;
    /**
     * Stays true while setVisible(false) has taken the view down, so that setVisible(true) can
     * rebuild the window.
     */
    private boolean infoWindowShown = false;
    private boolean infoWindowEnable = true;
    private boolean draggable;
    private String title;
    private String snippet;
    private Object object;
    private org.maplibre.android.maps.MapView mapView;
    private MapLibreMap maplibreMap;
    private OverlayRenderer renderer;
    private MapController mapController;
    private View infoWindowView;
    /**
     * Kept so hideInfoWindow and setVisible(false) can unregister exactly the listener
     * showInfoWindow added.
     */
    private MapLibreMap.OnCameraMoveListener infoWindowCameraListener;

    private ArrayList<BitmapDescriptor> icons;
    /**
     * Set by remove; from then on doRender and triggerUpdate return at once.
     */
    private boolean removed = false;
    /**
     * Delay between frames in milliseconds; values below 1 are treated as 1 when posting.
     */
    private int period = 20;
    private int frameIndex = 0;
    /**
     * Created lazily on the main looper by startFrameAnimation and dropped in remove.
     */
    private Handler frameHandler;
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances and wraps the frame; for example, with 3 icons index 2 becomes 0. Math.max
            // keeps the modulo from dividing by zero when icons is null or empty.
            frameIndex = (frameIndex + 1) % Math.max(1, icons == null ? 1 : icons.size());
            Bitmap bmp = currentFrameBitmap();
            if (renderer != null) {
                // Only the image is swapped here, without the clear-and-redraw of triggerUpdate.
                renderer.updateIconImage(id, bmp);
            }
            // period is read on every tick, so a setPeriod value applies from the next frame on.
            int delay = Math.max(1, period);
            if (frameHandler != null) {
                // Re-posts itself, so the loop runs until stopFrameAnimation removes the callback.
                frameHandler.postDelayed(this, delay);
            }
        }
    };

    public SymbolMarkerImpl() {
        // The first instance gets the suffix 0, the next 1, and so on.
        this.id = "melravan-marker-" + (counter++);
    }

    @Override
    public void addToMap(MapLibreMap map, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = map;
        this.mapView = mapView;
        this.renderer = new OverlayRenderer(map);
        // The initial draw is passed to withStyle as a callback instead of being run directly.
        this.renderer.withStyle(this::doRender);
    }

    /**
     * Package-private. Without a controller, setZIndex and setDraggable skip their controller
     * calls and showInfoWindow finds no adapter or click listener.
     */
    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    public MapController getMapController() {
        return mapController;
    }

    /**
     * 按当前属性将 Marker 渲染到地图。
     */
    private void doRender() {
        // Nothing is drawn until a position is set, and nothing is drawn after remove.
        if (removed || renderer == null || position == null) return;
        Bitmap bmp = currentFrameBitmap();
        // Visibility, flatness and title go to the renderer on each draw, so hiding is drawing
        // with visible false rather than removing.
        renderer.renderSymbolMarker(id, position, bmp, anchorU, anchorV, rotateAngle, visible, flat, title);
    }

    /**
     * Static, so one default bitmap is shared by every marker that has no icon.
     */
    private static Bitmap defaultMarkerBitmapCache;

    /**
     * 获取当前渲染帧对应的 Bitmap。优先使用 icons 列表（动态），
     * 回退到 icon（单帧固定）；两者皆无时返回默认 Marker 图标。
     */
    private Bitmap currentFrameBitmap() {
        if (icons != null && !icons.isEmpty()) {
            // The modulo keeps the index in range if the list was replaced by a shorter one; a
            // null frame or a frame without a bitmap falls through to icon.
            int idx = frameIndex % icons.size();
            BitmapDescriptor fd = icons.get(idx);
            if (fd != null && fd.getBitmap() != null) return fd.getBitmap();
        }
        // After setIcons, icon holds the first frame, so this is the fallback for a missing frame.
        if (icon != null && icon.getBitmap() != null) return icon.getBitmap();
        return createDefaultMarkerBitmap();
    }

    /**
     * 触发属性变更后的图层更新。
     */
    public void triggerUpdate() {
        if (removed) return;
        if (renderer != null) {
            // Clears the renderer's previous output before drawing again from the current fields;
            // skipped before addToMap, when there is no renderer.
            renderer.removeAll();
            doRender();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        triggerUpdate();
        // The info window is tied to the screen point of the position, so it has to move with it.
        if (infoWindowShown) {
            updateInfoWindowPosition();
        }
    }

    public void setPositionByPixels(int x, int y) {
        // Needs addToMap first for the projection; the pixel point is turned into a lat/lng and
        // passed to setPosition, so the redraw and the info window follow.
        if (maplibreMap == null || mapView == null) return;
        PointF screen = new PointF(x, y);
        org.maplibre.android.geometry.LatLng ml = maplibreMap.getProjection().fromScreenLocation(screen);
        setPosition(LatLng.fromMapLibre(ml));
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        // The frame list is dropped and any running frame loop stopped before the new icon is
        // drawn.
        this.icons = null;
        stopFrameAnimation();
        triggerUpdate();
        // 图标尺寸或位置变化时 InfoWindow 需要随之定位
        if (infoWindowShown) updateInfoWindowPosition();
    }

    /**
     * 设置多帧动画 icons。
     * 通过 {@link #getPeriod()} 控制每帧间隔，默认 20ms。
     */
    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        // A null or empty list is stored without any redraw or change to the animation.
        if (icons != null && !icons.isEmpty()) {
            // 首帧直接应用到静态 icon（兜底）
            this.icon = icons.get(0);
            frameIndex = 0;
            // One frame is shown as a static icon; the loop runs only from two frames up.
            if (icons.size() > 1) {
                startFrameAnimation();
            } else {
                stopFrameAnimation();
            }
            triggerUpdate();
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        triggerUpdate();
        // anchor 改变即引起偏移公式变化，需重新计算
        if (infoWindowShown) updateInfoWindowPosition();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        triggerUpdate();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // zIndex is not passed to the renderer; ordering is left to the controller reordering
        // every overlay.
        if (mapController != null) mapController.reorderAllByZIndex();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            // The frame loop is restarted only when there are at least two frames to cycle.
            if (icons != null && icons.size() > 1) startFrameAnimation();
            // 重新可见时若仍处 shown 状态则重建 InfoWindow
            if (infoWindowShown && infoWindowView == null) showInfoWindow();
        } else {
            stopFrameAnimation();
            // 不可见时隐藏已打开的 InfoWindow
            if (infoWindowCameraListener != null && maplibreMap != null) {
                maplibreMap.removeOnCameraMoveListener(infoWindowCameraListener);
                infoWindowCameraListener = null;
            }
            if (infoWindowView != null && mapView != null) {
                mapView.removeView(infoWindowView);
                infoWindowView = null;
            }
        }
        // Redraws with the new visible flag so the renderer hides or shows the symbol.
        triggerUpdate();
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        triggerUpdate();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        // draggable 状态变更需同步到 MapController
        if (mapController != null) {
            // Passes both the marker and the new state so the controller can update its drag
            // handling.
            mapController.syncDraggableState(this, draggable);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        triggerUpdate();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        // No redraw; snippet is read only when showInfoWindow builds the default bubble.
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        // Does not restart the loop; the running runnable picks the value up on its next post.
        this.period = period;
    }

    private void startFrameAnimation() {
        if (icons == null || icons.size() <= 1) return;
        // Removes any pending post first; otherwise a second start would queue a second runnable
        // and the frames would advance twice per period.
        stopFrameAnimation();
        if (frameHandler == null) {
            frameHandler = new Handler(Looper.getMainLooper());
        }
        frameHandler.postDelayed(frameRunnable, Math.max(1, period));
    }

    private void stopFrameAnimation() {
        if (frameHandler != null) {
            frameHandler.removeCallbacks(frameRunnable);
        }
    }

    @Override
    public void bringToFront() {
        // Brings the marker forward only by clearing and drawing it again.
        triggerUpdate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        // Needs addToMap and a position; any window already open is removed first, so at most one
        // view and one listener exist.
        if (mapView == null || maplibreMap == null || position == null) return;
        hideInfoWindow();

        Context ctx = mapView.getContext();
        View view = null;

        MapController.InfoWindowAdapter adapter = null;
        MapController.OnInfoWindowClickListener clickListener = null;
        if (mapController != null) {
            try {
                // The adapter and click listener are read from the controller's private fields by
                // reflection. Any failure is swallowed, which leaves both null and falls back to
                // the default bubble.
                Field f = MapController.class.getDeclaredField("infoWindowAdapter");
                f.setAccessible(true);
                adapter = (MapController.InfoWindowAdapter) f.get(mapController);
                f = MapController.class.getDeclaredField("onInfoWindowClickListener");
                f.setAccessible(true);
                clickListener = (MapController.OnInfoWindowClickListener) f.get(mapController);
            } catch (Exception ignored) {}
        }

        // InfoWindowAdapter 优先
        Marker sfMarker = new Marker(this);
        // A full view from getInfoWindow is used as is; only when it is null are the contents
        // wrapped in the default bubble.
        if (adapter != null) {
            view = adapter.getInfoWindow(sfMarker);
        }

        if (view == null) {
            // 使用 adapter 的 info contents 或默认视图
            View contents = null;
            if (adapter != null) contents = adapter.getInfoContents(sfMarker);
            view = createDefaultInfoWindowView(ctx, contents);
        }

        // Null means no adapter output and an empty title and snippet, so no window opens and
        // infoWindowShown stays false.
        if (view == null) return;

        final MapController.OnInfoWindowClickListener finalClickListener = clickListener;
        // A click calls the listener, if any, with a fresh Marker wrapper and then always closes
        // the window.
        view.setOnClickListener(v -> {
            Marker clickMarker = new Marker(SymbolMarkerImpl.this);
            if (finalClickListener != null) {
                finalClickListener.onInfoWindowClick(clickMarker);
            }
            hideInfoWindow();
        });

        // 以 WRAP_CONTENT 方式添加到 mapView
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added as a child of the MapView, so setX and setY in updateInfoWindowPosition place it
        // in map screen pixels.
        mapView.addView(view, lp);
        infoWindowView = view;
        infoWindowShown = true;

        // 立即定位
        updateInfoWindowPosition();
        // 后续相机变化时跟随更新
        infoWindowCameraListener = () -> updateInfoWindowPosition();
        // The listener is stored so hideInfoWindow can unregister it; without that, each show
        // would leave another listener behind.
        maplibreMap.addOnCameraMoveListener(infoWindowCameraListener);
    }

    /**
     * 创建默认 InfoWindow 视图。
     * 当 adapter 的 contents 为 null 时，使用默认布局：title + snippet。
     * @param customContents adapter 提供的自定义内容视图（可为 null）
     */
    private View createDefaultInfoWindowView(Context ctx, View customContents) {
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        // The extra 8 dp of bottom padding matches triHeight in BubbleDrawable, keeping text out
        // of the arrow area.
        content.setPadding(dp(ctx, 14), dp(ctx, 10), dp(ctx, 14), dp(ctx, 10) + dp(ctx, 8));
        // 使用 BubbleDrawable 自绘带三角箭头的圆角气泡
        content.setBackground(new BubbleDrawable(ctx));

        if (customContents != null) {
            content.addView(customContents);
        } else {
            if (title != null && !title.isEmpty()) {
                TextView tv = new TextView(ctx);
                tv.setText(title);
                tv.setTextColor(0xFF222222);
                tv.setTextSize(15);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                content.addView(tv);
            }
            if (snippet != null && !snippet.isEmpty()) {
                TextView tv = new TextView(ctx);
                tv.setText(snippet);
                tv.setTextColor(0xFF666666);
                tv.setTextSize(13);
                // The 3 dp top margin is added only when a title sits above the snippet.
                if (title != null && !title.isEmpty()) {
                    LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gap.topMargin = dp(ctx, 3);
                    tv.setLayoutParams(gap);
                }
                content.addView(tv);
            }
        }

        // With no custom contents and an empty title and snippet, null is returned and no empty
        // bubble is shown.
        if (content.getChildCount() == 0 && customContents == null) {
            // 无任何内容时不显示气泡
            return null;
        }
        return content;
    }

    /**
     * 自绘气泡背景：白色圆角矩形 + 底部三角箭头 + 灰色描边 + 软阴影。
     */
    private static class BubbleDrawable extends Drawable {
        /**
         * All sizes are in pixels, scaled from dp by the screen density when constructed.
         */
        private final float density;
        private final float radius;
        private final float triHalf;
        private final float triHeight;
        private final Paint fillPaint;
        private final Paint strokePaint;
        private final Paint shadowPaint;

        BubbleDrawable(Context ctx) {
            this.density = ctx.getResources().getDisplayMetrics().density;
            this.radius = 8f * density;
            this.triHalf = 7f * density;
            this.triHeight = 8f * density;

            // 填充：纯白
            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.fillPaint.setColor(0xFFFFFFFF);
            this.fillPaint.setStyle(Paint.Style.FILL);

            // 描边：浅灰色 1px
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setColor(0xFFCCCCCC);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            // Width is 1 raw pixel and is not scaled by density.
            this.strokePaint.setStrokeWidth(1f);

            // 阴影：半透明黑色
            this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.shadowPaint.setColor(0x33000000);
            this.shadowPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float w = bounds.width();
            float h = bounds.height();
            float cx = w / 2f;
            // Worked case: height 100 px and density 2 give shadowOffset 4, tipY 96 and rectBottom
            // 80, leaving 16 px for the arrow.
            float shadowOffset = 2f * density;
            // 底部为阴影偏移预留空间
            float tipY = h - shadowOffset;
            float rectBottom = tipY - triHeight;

            // 阴影层（偏移）
            Path shadowPath = new Path();
            // The shadow is the same box-and-arrow shape moved down by shadowOffset and drawn
            // first, so the fill covers all of it but the lower edge.
            shadowPath.addRoundRect(new RectF(0, shadowOffset, w, rectBottom + shadowOffset), radius, radius, Path.Direction.CW);
            shadowPath.moveTo(cx - triHalf, rectBottom + shadowOffset);
            shadowPath.lineTo(cx + triHalf, rectBottom + shadowOffset);
            shadowPath.lineTo(cx, tipY + shadowOffset);
            shadowPath.close();
            canvas.drawPath(shadowPath, shadowPaint);

            // 填充层
            Path fillPath = new Path();
            fillPath.addRoundRect(new RectF(0, 0, w, rectBottom), radius, radius, Path.Direction.CW);
            fillPath.moveTo(cx - triHalf, rectBottom);
            fillPath.lineTo(cx + triHalf, rectBottom);
            fillPath.lineTo(cx, tipY);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

            // 描边：圆角矩形轮廓连同三角箭头
            float leftEnd = cx - triHalf;
            float rightStart = cx + triHalf;
            Path strokePath = new Path();
            // The outline is traced as one path that leaves the bottom edge open between leftEnd
            // and rightStart, so the arrow joins the box with no stroke across its base.
            strokePath.moveTo(leftEnd, rectBottom);
            strokePath.lineTo(radius, rectBottom);
            // Each arcTo draws one 90-degree corner: bottom-left from 90, top-left from 180,
            // top-right from 270, bottom-right from 0, going clockwise round the box.
            strokePath.arcTo(new RectF(0, rectBottom - 2 * radius, 2 * radius, rectBottom), 90, 90);
            strokePath.lineTo(0, radius);
            strokePath.arcTo(new RectF(0, 0, 2 * radius, 2 * radius), 180, 90);
            strokePath.lineTo(w - radius, 0);
            strokePath.arcTo(new RectF(w - 2 * radius, 0, w, 2 * radius), 270, 90);
            strokePath.lineTo(w, rectBottom - radius);
            strokePath.arcTo(new RectF(w - 2 * radius, rectBottom - 2 * radius, w, rectBottom), 0, 90);
            strokePath.lineTo(rightStart, rectBottom);
            strokePath.lineTo(cx, tipY);
            strokePath.lineTo(leftEnd, rectBottom);
            strokePath.close();
            canvas.drawPath(strokePath, strokePaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Only the fill paint takes alpha and color filters; the shadow and stroke keep their
            // own colors.
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }

    public void hideInfoWindow() {
        // Can be called at any time and any number of times; each step checks for null, and the
        // flag always ends false.
        if (infoWindowCameraListener != null && maplibreMap != null) {
            maplibreMap.removeOnCameraMoveListener(infoWindowCameraListener);
            infoWindowCameraListener = null;
        }
        if (infoWindowView != null && mapView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
        infoWindowShown = false;
    }

    /**
     * InfoWindow 定位：
     * - 气泡左右居中对齐到 marker 图标中心 X
     * - 气泡底部（含三角）距 marker 图标顶端有小间隙
     */
    private void updateInfoWindowPosition() {
        if (infoWindowView == null || position == null || maplibreMap == null || mapView == null) return;
        PointF screenPos = maplibreMap.getProjection().toScreenLocation(position.toMapLibre());
        // Measured with UNSPECIFIED specs to get the natural size right away, since the view may
        // not have been laid out yet after addView.
        infoWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = infoWindowView.getMeasuredWidth();
        int h = infoWindowView.getMeasuredHeight();
        float density = mapView.getContext().getResources().getDisplayMetrics().density;
        // 取当前 marker icon 尺寸用于对齐
        Bitmap bmp = currentFrameBitmap();
        // 96 is only the fallback size used when there is no bitmap.
        int bmpW = bmp != null ? bmp.getWidth() : 96;
        int bmpH = bmp != null ? bmp.getHeight() : 96;
        float iconRenderW = bmpW;
        float iconRenderH = bmpH;
        // Example: screen y 500, anchorV 1 and an icon 60 px tall give an icon top at 440.
        float iconTopY = screenPos.y - anchorV * iconRenderH;
        // 气泡居中于 marker 图标（考虑 anchor.u 偏移）
        float iconCenterOffsetX = (0.5f - anchorU) * iconRenderW;
        // 气泡底部（含三角）距 marker top y 小间隙 4 dp
        float gap = 4 * density;
        float x = screenPos.x - w / 2f + iconCenterOffsetX;
        // Continuing the example, a bubble 80 px tall with a gap of 8 px (density 2) gets y = 440
        // - 80 - 8 = 352.
        float y = iconTopY - h - gap;
        infoWindowView.setX(x);
        infoWindowView.setY(y);
    }

    private int dp(Context ctx, int dp) {
        // Rounds to the nearest pixel, e.g. 14 dp at density 2.75 gives 38.5 + 0.5, which
        // truncates to 39.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void remove() {
        // The flag is set first so that any triggerUpdate reached later does nothing.
        removed = true;
        stopFrameAnimation();
        if (frameHandler != null) frameHandler = null;
        hideInfoWindow();
        if (renderer != null) renderer.removeAll();
        // The controller is told last, after the animation, the info window and the drawn symbol
        // are gone.
        if (mapController != null) mapController.removeOverlay(this);
    }

    /**
     * 默认 Marker bitmap（懒加载）。
     */
    private Bitmap createDefaultMarkerBitmap() {
        // Filled on first use from BitmapDescriptorFactory.defaultMarker() and kept for the rest
        // of the process.
        if (SymbolMarkerImpl.defaultMarkerBitmapCache == null) {
            SymbolMarkerImpl.defaultMarkerBitmapCache = BitmapDescriptorFactory.defaultMarker().getBitmap();
        }
        return SymbolMarkerImpl.defaultMarkerBitmapCache;
    }
}
