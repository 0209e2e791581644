/*
 * Holds the appearance settings that ClusterOverlay reads at each rebuild: circle color and
 * radius, fixed or stepped by point count, stroke and opacity, count text styling, and the icon
 * for unclustered points. Setters return this for chaining, and a change shows only when the
 * overlay next rebuilds after these options are set on it.
 */
package com.melravan.api.maps.cluster;

import android.graphics.Bitmap;

import com.melravan.api.maps.SFMTextFonts;
import com.melravan.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterStyleOptions {

    /**
     * Expected in ascending threshold order; the first entry's color serves as the base for the
     * smallest clusters.
     */
    private List<ClusterColorStop> circleColorStops;
    /**
     * Used only when circleRadiusStops is null or empty.
     */
    private float circleRadius = 16f;
    /**
     * Null by default, so every cluster starts with the same radius.
     */
    private List<ClusterRadiusStop> circleRadiusStops;
    private int circleStrokeColor = android.graphics.Color.WHITE;
    private float circleStrokeWidth = 2f;
    private float circleOpacity = 0.85f;

    private float textSize = 13f;
    private int textColor = android.graphics.Color.WHITE;
    private int textHaloColor = android.graphics.Color.parseColor("#33000000");
    private float textHaloWidth = 2f;
    /**
     * Never null: the setter replaces null with the default font list.
     */
    private String[] textFont = SFMTextFonts.DEFAULT;

    private Bitmap singleIconBitmap;
    /**
     * Applied only to singleIconBitmap when no marker options are set; other icons are scaled to a
     * fixed width by the overlay.
     */
    private float singleIconSize = 1.0f;
    /**
     * Takes precedence over singleIconBitmap when its icon has a bitmap, and its anchor is used as
     * well.
     */
    private MarkerOptions singleMarkerOptions;

    /**
     * Default color steps switch at 0, 10 and 50 points.
     */
    public ClusterStyleOptions() {
        circleColorStops = new ArrayList<>();
        circleColorStops.add(new ClusterColorStop(0, android.graphics.Color.parseColor("#42A5F5")));
        circleColorStops.add(new ClusterColorStop(10, android.graphics.Color.parseColor("#FF9800")));
        circleColorStops.add(new ClusterColorStop(50, android.graphics.Color.parseColor("#F44336")));
    }

    public List<ClusterColorStop> getCircleColorStops() {
        return circleColorStops;
    }

    /**
     * Copies the list, so later caller changes are not seen; null becomes an empty list, which the
     * overlay draws with its fixed fallback color.
     */
    public ClusterStyleOptions circleColorStops(List<ClusterColorStop> stops) {
        this.circleColorStops = stops == null ? new ArrayList<ClusterColorStop>() : new ArrayList<ClusterColorStop>(stops);
        return this;
    }

    /**
     * Replaces any steps with one stop, giving every cluster the same color.
     */
    public ClusterStyleOptions circleColor(int color) {
        this.circleColorStops = new ArrayList<>();
        this.circleColorStops.add(new ClusterColorStop(0, color));
        return this;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public ClusterStyleOptions circleRadius(float radius) {
        this.circleRadius = radius;
        return this;
    }

    public List<ClusterRadiusStop> getCircleRadiusStops() {
        return circleRadiusStops;
    }

    /**
     * Unlike circleColorStops, null stays null; either null or empty makes clusters use
     * circleRadius.
     */
    public ClusterStyleOptions circleRadiusStops(List<ClusterRadiusStop> stops) {
        this.circleRadiusStops = stops == null ? null : new ArrayList<ClusterRadiusStop>(stops);
        return this;
    }

    public int getCircleStrokeColor() {
        return circleStrokeColor;
    }

    public ClusterStyleOptions circleStrokeColor(int color) {
        this.circleStrokeColor = color;
        return this;
    }

    public float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    public ClusterStyleOptions circleStrokeWidth(float width) {
        this.circleStrokeWidth = width;
        return this;
    }

    public float getCircleOpacity() {
        return circleOpacity;
    }

    public ClusterStyleOptions circleOpacity(float opacity) {
        this.circleOpacity = opacity;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public ClusterStyleOptions textSize(float size) {
        this.textSize = size;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public ClusterStyleOptions textColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getTextHaloColor() {
        return textHaloColor;
    }

    public ClusterStyleOptions textHaloColor(int color) {
        this.textHaloColor = color;
        return this;
    }

    public float getTextHaloWidth() {
        return textHaloWidth;
    }

    public ClusterStyleOptions textHaloWidth(float width) {
        this.textHaloWidth = width;
        return this;
    }

    public String[] getTextFont() {
        return textFont;
    }

    public ClusterStyleOptions textFont(String[] font) {
        // Null falls back to the default font list, so the overlay always has a font to apply.
        this.textFont = font == null ? SFMTextFonts.DEFAULT : font;
        return this;
    }

    public Bitmap getSingleIconBitmap() {
        return singleIconBitmap;
    }

    public ClusterStyleOptions singleIconBitmap(Bitmap bitmap) {
        this.singleIconBitmap = bitmap;
        return this;
    }

    public float getSingleIconSize() {
        return singleIconSize;
    }

    public ClusterStyleOptions singleIconSize(float size) {
        this.singleIconSize = size;
        return this;
    }

    public MarkerOptions getSingleMarkerOptions() {
        return singleMarkerOptions;
    }

    public ClusterStyleOptions singleMarkerOptions(MarkerOptions options) {
        this.singleMarkerOptions = options;
        return this;
    }

    /**
     * Leaves out circleRadiusStops and singleMarkerOptions, and shows the bitmap only as whether
     * one is set.
     */
    @Override
    public String toString() {
        return "ClusterStyleOptions{" +
                "circleColorStops=" + circleColorStops +
                ", circleRadius=" + circleRadius +
                ", circleStrokeColor=" + circleStrokeColor +
                ", circleStrokeWidth=" + circleStrokeWidth +
                ", circleOpacity=" + circleOpacity +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textHaloColor=" + textHaloColor +
                ", textHaloWidth=" + textHaloWidth +
                ", textFont=" + java.util.Arrays.toString(textFont) +
                ", singleIconBitmap=" + (singleIconBitmap != null) +
                ", singleIconSize=" + singleIconSize +
                '}';
    }
}
