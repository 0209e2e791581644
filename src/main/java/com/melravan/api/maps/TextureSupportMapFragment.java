/*
 * Hosts a map inside an AndroidX fragment by wrapping a MapLibre SupportMapFragment that always
 * renders through a TextureView. The wrapped fragment is built lazily in onCreateView from the
 * stored MapOptions, and most later lifecycle callbacks are forwarded to it only once it exists.
 * After the view is created, the resulting MapView is wrapped in a MapController, which getMap
 * exposes. The application context reaches MapsInitializer in onAttach, before any view is built.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TextureSupportMapFragment extends Fragment {
    private org.maplibre.android.maps.SupportMapFragment delegate;
    private MapOptions mapOptions;
    private MapController mapController;
    public static TextureSupportMapFragment newInstance() {
        return new TextureSupportMapFragment();
    }
    public static TextureSupportMapFragment newInstance(MapOptions options) {
        TextureSupportMapFragment fragment = new TextureSupportMapFragment();
        // The options are kept in a field rather than the arguments bundle and are read only in
        // onCreateView, so they must be set before the view is created.
        fragment.mapOptions = options;
        return fragment;
    }

    public TextureSupportMapFragment() {
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MapsInitializer.setApplicationContext(context);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The delegate is built only once, so a later view recreation reuses it and its original
        // options.
        if (delegate == null) {
            // Without options, defaults are used; when options were passed, that same MapOptions
            // object is switched to texture mode by the next line.
            MapOptions opts = mapOptions != null ? mapOptions : new MapOptions();
            // Always render through a TextureView in this fragment
            opts.textureMode(true);
            delegate = org.maplibre.android.maps.SupportMapFragment.newInstance(opts.toMapLibreOptions());
        }
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            // The delegate is never attached to a fragment manager, so it gets its view-created
            // step here and its view is the one passed in; if that is not a MapView, the
            // controller is built with a null view.
            delegate.onViewCreated(view, savedInstanceState);
            org.maplibre.android.maps.MapView mapView = view instanceof org.maplibre.android.maps.MapView
                    ? (org.maplibre.android.maps.MapView) view : null;
            mapController = new MapController(mapView);}}
    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();}}
    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }}
    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();}}
    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();}}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) { 
            delegate.onDestroyView();}}
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();}}
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();}}
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);}}
    /**
     * Returns null until onViewCreated has run with a delegate present.
     */
    public MapController getMap() {
        return mapController;}}
