/*
 * Wraps a MapLibre MapFragment that always has texture mode on, passes lifecycle calls to it, and
 * builds a MapController over its MapView. onAttach sets up MapsInitializer, onCreateView creates
 * the delegate and returns its view, and onViewCreated builds the controller. Every other
 * lifecycle method calls the delegate only if it exists.
 */
package com.melravan.api.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.maplibre.android.maps.MapFragment;

/**
 * TextureMapFragment
 * <p>
 * 专为 TextureView 渲染模式设计的地图 Fragment。
 */
public class TextureMapFragment extends Fragment {

    private MapFragment delegate;
    private MapController mapController;
    private MapOptions mapOptions;

    public static TextureMapFragment newInstance() {
        return new TextureMapFragment();
    }

    public static TextureMapFragment newInstance(MapOptions options) {
        TextureMapFragment fragment = new TextureMapFragment();
        // The options are kept until onCreateView, where texture mode is turned on before they are
        // converted.
        fragment.mapOptions = options;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 保证 MapsInitializer 已正确初始化，宿主 App 无需手动初始化
        MapsInitializer.setApplicationContext(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The delegate is created only once, so a view built again after onDestroyView reuses the
        // same MapFragment.
        if (delegate == null) {
            MapOptions opts = mapOptions != null ? mapOptions : new MapOptions();
            opts.textureMode(true);
            delegate = MapFragment.newInstance(opts.toMapLibreOptions());
        }
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            // The delegate is never attached to a fragment manager, so it gets its view-created
            // step here and its view is the one passed in; if that is not a MapView, the
            // controller is built with null.
            delegate.onViewCreated(view, savedInstanceState);
            org.maplibre.android.maps.MapView mv =
                    (view instanceof org.maplibre.android.maps.MapView)
                            ? (org.maplibre.android.maps.MapView) view
                            : null;
            mapController = new MapController(mv);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) delegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) delegate.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) delegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) delegate.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) delegate.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) delegate.onSaveInstanceState(outState);
    }

    /**
     * 获取地图控制器
     *
     * @return 地图控制器
     */
    public MapController getMap() {
        // Null until onViewCreated has run.
        return mapController;
    }
}
