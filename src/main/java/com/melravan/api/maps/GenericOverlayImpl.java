/*
 * Draws an arc line, a navigation arrow or a text label on a MapLibre map through an
 * OverlayRenderer, choosing the render call by a Type fixed at construction. One constructor
 * builds line-style overlays from a copied point list, colour and width, and the other always
 * builds a TEXT overlay. addToMap creates the renderer and defers drawing until the style is
 * ready. After that, every setter stores its value and clears and redraws from the current fields.
 * remove marks the overlay dead so later renders draw nothing, and z-index changes ask the
 * controller to reorder all overlays.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 通用 OverlayImpl：支持弧线、箭头、文字等非地面类型的绘制
 */
public class GenericOverlayImpl implements OverlayImpl {

    /**
     * The type is set once in a constructor and never changed, and doRender switches on it.
     */
    public enum Type {
        ARC,
        TEXT,
        NAVIGATE_ARROW
    }

    private final String id;
    private MapController mapController;
    private OverlayRenderer renderer;
    /**
     * Set by remove and never reset, so a style callback that arrives after removal draws nothing.
     */
    private boolean removed = false;
    private float zIndex;

    private final Type type;
    /**
     * The constructor and setPoints copy into this list. getPoints returns the list itself, so
     * changes made through it are not redrawn until some setter runs.
     */
    private List<LatLng> points = new ArrayList<>();
    private int color;
    /**
     * Used only by NAVIGATE_ARROW and absent from both constructors, so it stays 0 until
     * setSideColor.
     */
    private int sideColor;
    private float width = 8;
    private boolean visible = true;

    private LatLng position;
    private String text;
    private int textColor;
    private float fontSize = 14;
    private float rotation;
    private int backgroundColor;
    private int align;

    public GenericOverlayImpl(String id, Type type, List<LatLng> points, int color, float width) {
        this.id = id;
        this.type = type;
        // A null list leaves the overlay with no points, and the text fields keep their defaults.
        if (points != null) {
            this.points.addAll(points);
        }
        this.color = color;
        this.width = width;
    }

    public GenericOverlayImpl(String id, String text, LatLng position, int textColor, float fontSize, float rotation, int backgroundColor, int align) {
        this.id = id;
        // Always TEXT here, so points stay empty and color and width keep their defaults of 0 and
        // 8.
        this.type = Type.TEXT;
        this.text = text;
        this.position = position;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.rotation = rotation;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        // Setters test this field to decide whether to redraw, so before addToMap they only store
        // values for the deferred first render.
        renderer = new OverlayRenderer(maplibreMap);
        // 样式可用时执行渲染
        renderer.withStyle(this::doRender);
    }

    /**
     * 按覆盖物类型通过 OverlayRenderer 绘制。
     */
    private void doRender() {
        // Covers a style callback that arrives after remove() or a call made before addToMap.
        if (removed || renderer == null) return;

        switch (type) {
            case ARC:
                renderer.renderLine(id, points, color, width, visible, false, null, 0, null);
                break;
            case TEXT:
                renderer.renderText(id, position, text, textColor, fontSize, rotation, backgroundColor, align, visible);
                break;
            case NAVIGATE_ARROW:
                renderer.renderNavigateArrow(id, points, color, sideColor, width, visible);
                break;
        }
    }

    @Override
    public void remove() {
        // The flag is set before clearing, so a withStyle callback still pending sees it and draws
        // nothing.
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // The value takes effect only through the controller's reorder; without a controller it is
        // just stored.
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    @Override
    public void bringToFront() {
        // 移除后重新渲染
        if (renderer == null) return;
        // Does nothing before addToMap. After remove() the clear still runs, but doRender then
        // draws nothing.
        renderer.removeAll();
        doRender();
    }

    public void setPoints(List<LatLng> points) {
        // Replaces the list's contents rather than its reference, and null clears all points.
        this.points.clear();
        if (points != null) this.points.addAll(points);
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setWidth(float width) {
        this.width = width;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public float getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public int getColor() {
        return color;
    }

    public void setSideColor(int sideColor) {
        this.sideColor = sideColor;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public int getSideColor() {
        return sideColor;
    }

    public void setVisible(boolean visible) {
        // Visibility is passed to the renderer as a flag on each redraw rather than removing the
        // overlay, so a hidden overlay is still redrawn by every setter.
        this.visible = visible;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    // ——— 文字专有 ———
    public void setText(String text) {
        // Text fields only matter for TEXT. For ARC or NAVIGATE_ARROW these setters store the
        // value and trigger a redraw that does not use it.
        this.text = text;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public String getText() {
        return text;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAlign(int align) {
        this.align = align;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    public int getAlign() {
        return align;
    }
}
