/*
 * Describes the user-location indicator: its icon and anchor, the fill colour, stroke colour and
 * stroke width of the accuracy circle, a location mode, an update interval in milliseconds and
 * whether it is shown. Setters chain by returning this, and getters return the stored values
 * unchanged. Only the anchor and the three circle values travel through a Parcel, and
 * MyLocationStyleCreator reads them back in the same order.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义用户位置几何类
 *
 */
public class MyLocationStyle implements Parcelable {

    /**
     * 定位模式：定位并随设备方向旋转
     */
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    /**
     * 定位模式：定位并跟随
     */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    /**
     * 定位模式：仅定位
     */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /**
     * Default anchor (0.5, 1.0) places the icon's bottom centre on the location, as in
     * MarkerOptions.
     */
    private float anchorV = 1.0F;
    private float anchorU = 0.5F;
    /**
     * Colours are Android ARGB ints, and 0 is fully transparent, so by default the accuracy circle
     * has neither a visible fill nor a visible stroke.
     */
    private int radiusFillColor = 0;
    private int strokeColor = 0;
    private float strokeWidth = 1.0f;
    private BitmapDescriptor myLocationIcon;
    /**
     * Defaults to LOCATION_TYPE_LOCATE. myLocationType() stores any int without checking it
     * against the three constants.
     */
    private int myLocationType = LOCATION_TYPE_LOCATE;
    /**
     * Milliseconds between updates in continuous mode, 2000 by default, and stored unchecked.
     */
    private int interval = 2000;
    /**
     * True by default, and read through isShowMyLocation().
     */
    private boolean showMyLocation = true;

    public static final MyLocationStyleCreator CREATOR = new MyLocationStyleCreator();

    /**
     * 设置定位小蓝点的覆盖物，默认为null
     *
     * @param icon {@link BitmapDescriptor}
     * @return {@link MyLocationStyle}
     */
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    /**
     * Marker图标在水平和垂直方向上的偏移.分别是在图标图片的宽度和高度上的系数。默认anchor为（0.5,1）,即图标的水平中心位置和图标的底部位置.
     * 同 {@link MarkerOptions#anchor(float, float)}
     *
     * @param u 水平系数
     * @param v 垂直系数
     */
    public MyLocationStyle anchor(float u, float v) {
        // Stores both fractions as given, with no range check.
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * 设置定位精度圈的填充颜色
     *
     * @param color 填充颜色
     */
    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    /**
     * 设置定位精度圈的边框颜色
     *
     * @param color 边框颜色
     */
    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * 设置定位图标的显示方式
     *
     * @return {@link MyLocationStyle}
     */
    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    /**
     * 获取定位图标的显示方式
     *
     * @return 定位模式
     */
    public int getMyLocationType() {
        return this.myLocationType;
    }

    /**
     * 设置连续定位模式下的定位间隔
     *
     * @param interval 毫秒
     * @return {@link MyLocationStyle}
     */
    public MyLocationStyle interval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * 获取连续定位模式下的定位间隔，单位为毫秒
     *
     * @return 毫秒
     */
    public int getInterval() {
        return this.interval;
    }

    /**
     * 设置地图上是否显示定位小蓝点
     *
     * @param visible 是否显示
     * @return {@link MyLocationStyle}
     */
    public MyLocationStyle showMyLocation(boolean visible) {
        this.showMyLocation = visible;
        return this;
    }

    /**
     * 获取地图上是否显示定位小蓝点
     *
     * @return 是否显示我的位置小蓝点
     */
    public boolean isShowMyLocation() {
        return this.showMyLocation;
    }

    /**
     * 设置定位精度圈的边框宽度
     *
     * @param width 边框宽度
     */
    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /**
     * 设置定位的图标
     *
     * @return {@link MyLocationStyle}
     */
    public MyLocationStyle icon(BitmapDescriptor icon) {
        // Alias of myLocationIcon(); both write the same field.
        this.myLocationIcon(icon);
        return this;
    }

    /**
     * 获取定位的图标
     *
     * @return 覆盖物
     */
    public BitmapDescriptor getMyLocationIcon() {
        return this.myLocationIcon;
    }

    /**
     * 获取用户定位蓝点覆盖物水平偏移
     *
     * @return 水平偏移
     */
    public float getAnchorU() {
        return this.anchorU;
    }

    /**
     * 获取用户定位蓝点覆盖物垂直偏移
     *
     * @return 垂直偏移
     */
    public float getAnchorV() {
        return this.anchorV;
    }

    /**
     * 获取用户定位精度圈填充的颜色
     *
     * @return 填充颜色
     */
    public int getRadiusFillColor() {
        return this.radiusFillColor;
    }

    /**
     * 获取用户定位精度圈边框的颜色
     *
     * @return 边框颜色
     */
    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * 获取用户定位精度圈边框的宽度
     *
     * @return 边框宽度
     */
    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * 重写describeContents
     *
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 重写writeToParcel
     *
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order matters: anchorU, anchorV, fill colour, stroke colour and stroke width, read
        // back in that sequence by MyLocationStyleCreator. Icon, type, interval and visibility are
        // not written, so a parcelled copy has their defaults.
        parcel.writeFloat(anchorU);
        parcel.writeFloat(anchorV);
        parcel.writeInt(radiusFillColor);
        parcel.writeInt(strokeColor);
        parcel.writeFloat(strokeWidth);
    }


}
