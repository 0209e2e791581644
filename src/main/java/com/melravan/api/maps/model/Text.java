/*
 * Gives callers a handle on a text label overlay, forwarding text, position, colors, font size,
 * rotation, visibility, z-index and alignment to a shared GenericOverlayImpl. Z-index and alignment
 * are also held in this object, and their getters read those local copies rather than the overlay.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

public final class Text {
    private final GenericOverlayImpl impl;
    private float zIndex;
    /**
     * Changes only through setAlign here (MapController.addText sets the options' alignment), so it
     * does not reflect an alignment the overlay was given in any other way.
     */
    private int align;

    public Text(OverlayImpl impl) {
        // Any OverlayImpl other than a GenericOverlayImpl fails here with a ClassCastException.
        this.impl = (GenericOverlayImpl)impl;
    }

    public void remove() {
        this.impl.remove();
    }

    public String getId() {
        return this.impl.getId();
    }

    public void setText(String text) {
        this.impl.setText(text);
    }

    public String getText() {
        return this.impl.getText();
    }

    public void setPosition(LatLng position) {
        this.impl.setPosition(position);
    }

    public LatLng getPosition() {
        return this.impl.getPosition();
    }

    public void setFontColor(int fontColor) {
        this.impl.setTextColor(fontColor);
    }

    public int getFontColor() {
        return this.impl.getTextColor();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.impl.setBackgroundColor(backgroundColor);
    }

    public int getBackgroundColor() {
        return this.impl.getBackgroundColor();
    }

    public void setFontSize(int fontSize) {
        this.impl.setFontSize(fontSize);
    }

    /**
     * The cast truncates any fraction, so a font size of 14.7 would come back as 14.
     */
    public int getFontSize() {
        return (int)this.impl.getFontSize();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        this.impl.setZIndex(zIndex);
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public void setVisible(boolean visible) {
        this.impl.setVisible(visible);
    }

    public boolean isVisible() {
        return this.impl.isVisible();
    }

    public void setRotateAngle(float rotateAngle) {
        this.impl.setRotation(rotateAngle);
    }

    public float getRotateAngle() {
        return this.impl.getRotation();
    }

    public void setAlign(int align) {
        this.align = align;
        this.impl.setAlign(align);
    }

    public int getAlign() {
        return this.align;
    }
}
