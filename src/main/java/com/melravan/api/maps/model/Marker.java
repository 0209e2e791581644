/*
 * Provides a handle to a map marker whose getters and setters all forward to one SymbolMarkerImpl,
 * fixed at construction; the handle stores no other state. Position can be set as a LatLng, as
 * screen pixels or as an IPoint, the last read with Y as latitude and X as longitude. Stacking is
 * driven through zIndex, and setToTop asks the impl's MapController for the highest marker zIndex.
 * Equality and hashing follow the wrapped impl, so two handles over equal impls are equal.
 */
package com.melravan.api.maps.model;

import com.melravan.api.mapcore.IPoint;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.SymbolMarkerImpl;

import java.util.ArrayList;

/**
 * 利用Marker可以在地图上绘制标记点
 *
 */
public final class Marker {
    /**
     * The only field. With a null impl, every delegating call throws NullPointerException and
     * equals is false against any other handle.
     */
    private final SymbolMarkerImpl impl;

    public Marker(SymbolMarkerImpl symbolMarker) {
        this.impl = symbolMarker;
    }

    /**
     * 获取Marker的地理位置
     *
     * @return marker的地理位置
     */
    public LatLng getPosition() {
        return impl.getPosition();
    }

    /**
     * 设置marker的地理位置
     *
     * @param latlng 用于实例化LatLng
     */
    public void setPosition(LatLng latlng) {
        impl.setPosition(latlng);
    }


    /**
     * 设置marker的地理位置
     * 此处的坐标系是用户手机屏幕像素点的坐标系，纯平的，不随地图发生变化的.
     *
     * @param x 像素点x值
     * @param y 像素点y值
     */
    public void setPositionByPixels(int x, int y) {
        // Pixels are screen coordinates fixed to the display, not map coordinates that move with
        // the map.
        impl.setPositionByPixels(x, y);
    }

    /**
     * 获取覆盖物的标题
     *
     * @return marker的标题
     */
    public String getTitle() {
        return impl.getTitle();
    }

    /**
     * 设置marker的标题
     *
     * @param title 用于实例化title实例
     */
    public void setTitle(String title) {
        impl.setTitle(title);
    }

    /**
     * 获取覆盖物的内容
     *
     * @return marker的内容
     */
    public String getSnippet() {
        return impl.getSnippet();
    }

    /**
     * 设置marker的内容
     *
     * @param snippet 用于实例化snippet实例
     */
    public void setSnippet(String snippet) {
        impl.setSnippet(snippet);
    }


    /**
     * 设置marker图标，以bitmap的形式，在地图中进行绘制
     *
     * @param icon 用于实例化bitmapDesc实例
     */
    public void setIcon(BitmapDescriptor icon) {
        impl.setIcon(icon);
    }

    /**
     * 设置marker图标，支持多张图片，在地图中按照特定时间间隔进行绘制。
     *
     * @param icons 用于实例化bitmapDesc实例
     */
    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        // Hands the caller's list to the impl as is.
        impl.setIcons(icons);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return impl.getIcons();

    }

    /**
     * 设置marker图片显示的时间间隔
     *
     * @param period 显示间隔时间
     */
    public void setPeriod(int period) {
        impl.setPeriod(period);
    }

    public int getPeriod() {
        return impl.getPeriod();

    }

    /**
     * 设置绘制Marker时的锚点。
     *
     * @param x 设置绘制Marker的x轴锚点
     * @param y 设置绘制Marker的y轴锚点
     */
    public void setAnchor(float x, float y) {
        impl.setAnchor(x, y);
    }


    /**
     * 获取绘制Marker时的x轴锚点
     *
     * @return 绘制Marker的x值
     */
    public float getAnchorU() {
        return impl.getAnchorU();
    }


    /**
     * 获取绘制Marker时的y轴锚点
     *
     * @return 绘制Marker的y值
     */
    public float getAnchorV() {
        return impl.getAnchorV();
    }

    /**
     * 设置marker是否可以拖拽
     *
     * @param draggable true表示可拖拽，false表示不可拖拽
     */
    public void setDraggable(boolean draggable) {
        impl.setDraggable(draggable);
    }

    /**
     * 获取marker是否可以拖拽
     *
     * @return 可拖拽marker返回true,否则返回false
     */
    public boolean isDraggable() {
        return impl.isDraggable();
    }

    public void setInfoWindowEnable(boolean infoWindowEnable) {
        impl.setInfoWindowEnable(infoWindowEnable);
    }

    public boolean isInfoWindowEnable() {
        return impl.isInfoWindowEnable();
    }

    /**
     * 设置marker是否可见
     *
     * @param visible 若为true，则显示；否则不显示
     */
    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    /**
     * 获取marker是否可见
     *
     * @return 若为true，则显示；否则不显示
     */
    public boolean isVisible() {
        return impl.isVisible();
    }

    /**
     * 设置Marker是否贴平
     *
     * @param flat true为平贴
     */
    public void setFlat(boolean flat) {
        impl.setFlat(flat);
    }

    /**
     * 返回Marker贴平状态
     *
     * @return true为平贴
     */
    public boolean isFlat() {
        return impl.isFlat();
    }

    /**
     * 设置Marker旋转角度
     *
     * @param angle 旋转角度
     */
    public void setRotateAngle(float angle) {
        impl.setRotateAngle(angle);
    }

    /**
     * 获取Marker当前旋转角度
     *
     * @return 旋转角度
     */
    public float getRotateAngle() {
        return impl.getRotateAngle();
    }

    /**
     * 将marker置于所有marker之上
     */
    public void setToTop() {
        // Lifts the marker one above the current highest marker zIndex, so a highest value of 4.0
        // gives this marker 5.0, then calls bringToFront. Without a MapController only
        // bringToFront runs and the zIndex stays as it was.
        MapController mc = impl.getMapController();
        if (mc != null) {
            impl.setZIndex(mc.maxMarkerZIndex() + 1.0F);
        }
        impl.bringToFront();
    }


    /**
     * 通过IPoint对象设置marker的坐标位置
     */
    public void setGeoPoint(IPoint point) {
        if (point != null) {
            // X is used as longitude and Y as latitude, passed through the unchecked constructor,
            // so no wrapping or clamping applies. A null point is ignored.
            setPosition(new LatLng(point.getY(), point.getX(), false));
        }
    }

    /**
     * 获取每个marker对应的IPoint对象
     *
     * @return 可用于存储点坐标位置信息的IPoint对象
     */
    public IPoint getGeoPoint() {
        final LatLng pos = getPosition();
        // Returns null when the impl reports no position.
        if (pos == null) {
            return null;
        }
        // The returned point is a snapshot taken at call time and does not follow later moves. Its
        // set() does nothing, so changing the point never moves the marker.
        return new IPoint() {
            @Override
            public void set(double mapX, double mapY) {
            }

            @Override
            public double getX() {
                return pos.longitude;
            }

            @Override
            public double getY() {
                return pos.latitude;
            }
        };
    }

    /**
     * 设置marker的ZIndex（即属性中的层级）
     * 覆盖物按照ZINDEX进行绘制，大的绘制在上面
     *
     * @param zIndex ZIndex值
     */
    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    /**
     * 获取marker的ZIndex
     *
     * @return ZIndex值
     */
    public float getZIndex() {
        return impl.getZIndex();
    }


    /**
     * 设置marker绑定的对象
     *
     * @param obj 绑定的对象
     */
    public void setObject(Object obj) {
        impl.setObject(obj);
    }

    /**
     * 获取marker绑定的对象
     *
     * @return 绑定的对象
     */
    public Object getObject() {
        return impl.getObject();
    }

    /**
     * 显示地图气泡
     */
    public void showInfoWindow() {
        impl.showInfoWindow();

    }

    /**
     * 隐藏地图气泡
     */
    public void hideInfoWindow() {
        impl.hideInfoWindow();
    }

    /**
     * 判断地图气泡是否显示
     *
     * @return 当气泡已经显示，返回true;否则为false
     */
    public boolean isInfoWindowShown() {
        return impl.isInfoWindowShown();
    }

    /**
     * 删除覆盖物
     */
    public void destroy() {

        // Same effect as remove(): both call impl.remove().
        impl.remove();
    }

    public void remove() {
        impl.remove();
    }

    /**
     * 获取覆盖物id，作为唯一标识
     *
     * @return 覆盖物id
     */
    public String getId() {
        return impl.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Marker)) return false;
        // Markers are equal when they are the same object, or when both wrap non-null impls that
        // are equal.
        return impl != null && impl.equals(((Marker) o).impl);
    }


    @Override
    public int hashCode() {
        // Matches equals by hashing the impl, with 0 when it is null.
        return impl != null ? impl.hashCode() : 0;
    }

}
