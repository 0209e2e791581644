/*
 * Keeps the text, anchor, colour, size, rotation, background and alignment of one map label and
 * hands them to a TEXT-type GenericOverlayImpl. The first onDraw that finds a controller, a
 * position and a text creates that overlay with a new id and adds it to the map. Later calls copy
 * every field onto the same overlay. Each setter stores its value and redraws only once the
 * overlay exists, so values set earlier are applied by the first onDraw.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.TextOptions;

/**
 * 文字绘制实现
 */
public class ExtralDrawText extends ExtralBaseDraw {
    private String text;
    private LatLng position;
    private int textColor = Color.BLACK;
    private float fontSize = 14;
    private float rotation;
    private int backgroundColor;
    private int align = TextOptions.ALIGN_CENTER;

    public ExtralDrawText(MapView mapView) {
    }

    /**
     * Shared by all instances and incremented only when an overlay is created, so ids run
     * extral-text-0, extral-text-1 and so on.
     */
    private static int textCounter = 0;
    @Override
    public void onDraw() {
        // Returns silently until all three are set, so no overlay exists yet and the setters only
        // store values.
        if (mapController == null || position == null || text == null) return;

        if (overlay == null) {
            GenericOverlayImpl textOverlay = new GenericOverlayImpl(
                    "extral-text-" + (textCounter++), text, position,
                    textColor, fontSize, rotation, backgroundColor, align);
            textOverlay.setMapController(mapController);
            textOverlay.setVisible(visible);
            textOverlay.setZIndex(zIndex);
            textOverlay.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = textOverlay;
        } else {
            // Every field is re-sent, changed or not, and each GenericOverlayImpl setter clears
            // and redraws on its own once it has a renderer.
            GenericOverlayImpl textOverlay = (GenericOverlayImpl) overlay;
            textOverlay.setText(text);
            textOverlay.setPosition(position);
            textOverlay.setTextColor(textColor);
            textOverlay.setFontSize(fontSize);
            textOverlay.setRotation(rotation);
            textOverlay.setBackgroundColor(backgroundColor);
            textOverlay.setAlign(align);
            textOverlay.setVisible(visible);
            textOverlay.setZIndex(zIndex);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (overlay != null) onDraw();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (overlay != null) onDraw();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (overlay != null) onDraw();
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        if (overlay != null) onDraw();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (overlay != null) onDraw();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (overlay != null) onDraw();
    }

    public void setAlign(int align) {
        this.align = align;
        if (overlay != null) onDraw();
    }
}
