/*
 * Collects the settings for a text label before it is created: position, string, font size,
 * colors, rotation, z-index, visibility and alignment. Each is set through a chainable method that
 * returns the same instance. Some settings have two setter names that write the same field.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

public final class TextOptions {
    /**
     * Alignment codes for align; the default set in the constructor is ALIGN_CENTER.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    public static final int ALIGN_TOP_LEFT = 5;
    public static final int ALIGN_TOP_RIGHT = 6;
    public static final int ALIGN_BOTTOM_LEFT = 7;
    public static final int ALIGN_BOTTOM_RIGHT = 8;
    /**
     * Position and text have no default and stay null until set.
     */
    private LatLng position;
    private String text;
    private float fontSize;
    private int textColor;
    /**
     * Not set in the constructor, so it keeps the int default 0 unless backgroundColor is called.
     */
    private int backgroundColor;
    private float rotation;
    private float zIndex;
    private boolean visible;
    private int align;

    public TextOptions() {
        this.fontSize = 14.0F;
        this.textColor = Color.BLACK;
        this.rotation = 0.0F;
        this.zIndex = 0.0F;
        this.visible = true;
        this.align = ALIGN_CENTER;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * textColor and fontColor both write the textColor field, so whichever is called last wins.
     */
    public TextOptions textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextOptions fontColor(int color) {
        this.textColor = color;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Any int is stored as given; nothing restricts it to the ALIGN constants.
     */
    public TextOptions align(int align) {
        this.align = align;
        return this;
    }

    public int getAlign() {
        return this.align;
    }

    /**
     * rotation and rotate are interchangeable; both set the same field read by getRotation.
     */
    public TextOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public TextOptions rotate(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public String getText() {
        return this.text;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
