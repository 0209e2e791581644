/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a framework fragment holding a
 * map view. It keeps the options it was made with and the view onCreateView built (after running
 * its onCreate), and forwards the lifecycle to that view.
 */
package org.maplibre.android.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapLibreMapOptions options;
    private MapView map;

    public static MapFragment newInstance(MapLibreMapOptions options) {
        MapFragment fragment = new MapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new MapView(inflater.getContext(), options);
        map.onCreate(savedInstanceState);
        return map;
    }

    @Override
    public View getView() {
        return map;
    }

    // The framework fragment's own onStart/onDestroy need a host, so they run only when attached.
    @Override
    public void onStart() {
        if (getHost() != null) {
            super.onStart();
        }
        if (map != null) {
            map.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (map != null) {
            map.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) {
            map.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        if (getHost() != null) {
            super.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (map != null) {
            map.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            map.onSaveInstanceState(outState);
        }
    }
}
