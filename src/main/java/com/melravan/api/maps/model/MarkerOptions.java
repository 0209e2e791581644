/*
 * Collects the settings for a new marker through chained setters and exposes them through getters;
 * the object itself draws nothing. Defaults come from field initialisers and the constructor:
 * anchor (0.5, 1.0), zIndex 0, visible, not draggable, info window enabled, period 20 and an empty
 * icon list. Icons are kept as a list whose first entry serves as the single icon. writeToParcel
 * writes a subset of the fields in a fixed order.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MarkerOptions implements Parcelable {


    /**
     * Starts as an empty list. icons() replaces it with the caller's own list, and icon() then
     * edits that same list.
     */
    private ArrayList<BitmapDescriptor> icons;
    private int period;
    private LatLng position;
    private String title;
    private String snippet;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex = 0;
    private boolean isDraggable = false;
    private boolean isVisible = true;
    private boolean infoWindowEnable = true;
    /**
     * Package-private, so only classes in this package can set it directly. It is not written to
     * the Parcel.
     */
    String id;
    private boolean perspective = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean gps;
    private boolean flat;
    private boolean isAddByAnimation = false;

    public static final MarkerOptionsCreator CREATOR = new MarkerOptionsCreator();

    public MarkerOptions() {
        this.icons = new ArrayList<BitmapDescriptor>();
        // Default icon refresh period, returned by getPeriod() until period() changes it.
        this.period = 20;
        this.gps = false;
        this.flat = false;
    }

    /**
     * 设置marker的多张图片
     */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        // Stores the caller's list itself, so the caller's later changes show through.
        this.icons = icons;
        return this;
    }

    /**
     * 设置marker的图片的刷新时间间隔
     * 默认值为20
     *
     * @param period 刷新时间间隔
     * @return MarkerOptions
     */
    public MarkerOptions period(int period) {
        // Stored unchecked, so zero or negative values are kept.
        this.period = period;
        return this;

    }

    /**
     * 设置marker是否以透视方式绘制
     */
    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    /**
     * 是否需要动画
     *
     * @param isAddByAnimation 是否以动画方式添加
     * @return MarkerOptions
     */

    public MarkerOptions setAddByAnimation(boolean isAddByAnimation) {
        this.isAddByAnimation = isAddByAnimation;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;

    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;

    }

    /**
     * 设置marker的图片
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        // A null icon is ignored. Otherwise earlier icons are dropped so the list holds just this
        // one: after icons([a, b]) then icon(c) it is [c]. Because icons() kept the caller's list,
        // that list is emptied too.
        if (icon != null) {
            icons.clear();
            icons.add(icon);
        }
        return this;

    }

    /**
     * 设置marker锚点
     *
     * @param u 水平系数
     * @param v 垂直系数
     */
    public MarkerOptions anchor(float u, float v) {
        // Fractions of the icon's width and height. The default (0.5, 1.0) places the icon's
        // bottom centre on the position. Values are not range-checked.
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * 设置infoWindow偏移
     *
     * @param offsetX 水平偏量
     * @param offsetY 垂直偏量
     */
    public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
        // Offsets are stored as given, with no unit conversion.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * 设置title
     */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;

    }

    /**
     * 设置snippet
     */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;

    }

    /**
     * 设置是否可以拖动
     * 默认为不开启
     */
    public MarkerOptions draggable(boolean draggable) {
        this.isDraggable = draggable;
        return this;

    }

    /**
     * 设置marker是否绘制在地图上
     * 默认绘制
     */
    public MarkerOptions visible(boolean visible) {
        this.isVisible = visible;
        return this;

    }

    public MarkerOptions infoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        return this;

    }

    public MarkerOptions setGps(boolean isGps) {
        this.gps = isGps;
        return this;
    }


    /**
     * 设置marker的zIndex
     * 默认值为0
     */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }


    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public boolean isAddByAnimation() {
        return isAddByAnimation;
    }

    public LatLng getPosition() {
        return position;
    }


    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        // Returns the first icon, or null when the list is empty.
        return icons.isEmpty() ? null : icons.get(0);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public int getInfoWindowOffsetX() {
        return offsetX;
    }

    public int getInfoWindowOffsetY() {
        return offsetY;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isGps() {
        return gps;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes position, title, snippet, anchorU, anchorV, zIndex, then draggable and visible as
        // single bytes. Icons, period, offsets, the other flags and id are not written, and any
        // reader must follow this order.
        out.writeParcelable(position, flags);

        out.writeString(title);
        out.writeString(snippet);
        out.writeFloat(anchorU);
        out.writeFloat(anchorV);

        out.writeFloat(zIndex);
        out.writeByte((byte) (isDraggable ? 1 : 0));
        out.writeByte((byte) (isVisible ? 1 : 0));

    }

}
