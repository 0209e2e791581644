package com.melravan.api.maps;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 覆盖物内部实现的公共接口。
 */
public interface OverlayImpl {
    /** 添加到地图。 */
    void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView);

    /** 从地图移除。 */
    void remove();

    /** 获取覆盖物 ID。 */
    String getId();

    /** 获取 zIndex。 */
    float getZIndex();

    /** 重新触发渲染，将覆盖物置于顶层。 */
    void bringToFront();
}
