/*
 * A FrameLayout holding one full-size MapLibre MapView that always renders in texture mode. Every
 * constructor goes through createMapLibreView, which sets up MapsInitializer and MapLibre, applies
 * the API key when there is one and sets connectivity before building the view. The host must pass
 * its lifecycle calls on; getMap returns null until onCreate has run.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;

import org.maplibre.android.MapLibre;

/**
 * TextureMapView
 * <p>
 * 基于底层 MapLibre MapView 的主地图容器。
 */
public class TextureMapView extends FrameLayout {

    private final org.maplibre.android.maps.MapView mapView;
    private MapController mapController;
    /**
     * Holds the visibility read from XML or last passed to setVisibility; it is only stored here.
     */
    private int visible = View.VISIBLE;

    public TextureMapView(Context context) {
        super(context);
        MapOptions options = new MapOptions().textureMode(true);
        mapView = createMapLibreView(context, options);
        addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapOptions options = new MapOptions().textureMode(true);
        if (attrs != null) {
            // Reads the raw android:visibility attribute value, defaulting to VISIBLE.
            visible = attrs.getAttributeIntValue(android.R.attr.visibility, View.VISIBLE);
        }
        mapView = createMapLibreView(context, options);
        addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapOptions options = new MapOptions().textureMode(true);
        if (attrs != null) {
            visible = attrs.getAttributeIntValue(android.R.attr.visibility, View.VISIBLE);
        }
        mapView = createMapLibreView(context, options);
        addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextureMapView(Context context, MapOptions options) {
        super(context);
        // Null options fall back to defaults, and texture mode is turned on either way.
        MapOptions opts = options != null ? options : new MapOptions();
        // TextureMapView 始终使用 TextureView 渲染
        opts.textureMode(true);
        mapView = createMapLibreView(context, opts);
        addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private org.maplibre.android.maps.MapView createMapLibreView(Context context, MapOptions options) {
        // 保证 MapsInitializer 已正确初始化，宿主 App 无需手动初始化
        MapsInitializer.setApplicationContext(context);
        // 确保 MapLibre 已初始化
        if (!MapLibre.hasInstance()) {
            MapLibre.getInstance(context);
        }
        // 从 AppInfo 获取 API Key 并设置
        String ak = AppInfo.getKey(context);
        if (ak != null && ak.length() > 0) {
            MapLibre.getInstance(context).setAK(ak);
        } else {
            SFMLog.w("TextureMapView", "未配置鉴权 KEY（MapsInitializer.setApiKey / assets melravan_configer.data 的 system_ak / manifest 的 com.melravan.apikey 均为空）");
        }
        // 同步网络状态
        MapLibre.setConnected(MapsInitializer.getNetWorkEnable());
        return new org.maplibre.android.maps.MapView(context, options.toMapLibreOptions());
    }

    public final void onCreate(Bundle bundle) {
        mapView.onCreate(bundle);
        // The controller is built only after the MapView's own onCreate, so getMap stays null
        // until then.
        mapController = new MapController(mapView);
    }

    public final void onStart() {
        mapView.onStart();
    }

    public final void onResume() {
        mapView.onResume();
    }

    public final void onPause() {
        mapView.onPause();
    }

    public final void onStop() {
        mapView.onStop();
    }

    public final void onDestroy() {
        mapView.onDestroy();
    }

    public final void onLowMemory() {
        mapView.onLowMemory();
    }

    public final void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获取地图控制器
     *
     * @return 地图控制器
     */
    public MapController getMap() {
        return mapController;
    }

    @Override
    public void setVisibility(int visibility) {
        // The value is applied both to this container and to the inner MapView.
        visible = visibility;
        super.setVisibility(visibility);
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }

    /**
     * 内部方法：获取底层 MapLibre MapView 实例。
     */
    org.maplibre.android.maps.MapView getMapLibreMapView() {
        // Package-private access to the wrapped MapLibre view.
        return mapView;
    }
}
