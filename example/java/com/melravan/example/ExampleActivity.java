/*
 * The library's example: an Activity that puts a MapView on screen and forwards its lifecycle.
 * Once the map is ready it adds a marker with an info window and a polygon, turns on the zoom
 * controls, scale bar and location button, feeds one Location to the my-location overlay, and
 * runs a keyword search and a driving route against the search gateway whose address arrives in
 * the launching Intent (extra "searchHost"). What it shows and receives is printed.
 */
package com.melravan.example;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.MapView;
import com.melravan.api.maps.UiSettings;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.search.SFMSearch;
import com.melravan.api.search.SFMSearchListener;
import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.Tip;
import com.melravan.api.search.query.BikeRouteQuery;
import com.melravan.api.search.query.DistrictQuery;
import com.melravan.api.search.query.DrivingRouteQuery;
import com.melravan.api.search.query.GeocodeQuery;
import com.melravan.api.search.query.InputTipsQuery;
import com.melravan.api.search.query.KeywordQuery;
import com.melravan.api.search.query.ReGeocodeQuery;
import com.melravan.api.search.query.TruckRouteQuery;
import com.melravan.api.search.query.WalkRouteQuery;

import java.util.List;

public class ExampleActivity extends Activity implements SFMSearchListener {

    private MapView mapView;
    /** Counts the search answers received, so the launcher knows when the example is done. */
    public int answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
        mapView.onCreate(savedInstanceState);
        MapController map = mapView.getMap();
        map.addOnReadyAction(() -> onMapReady(map));
    }

    private void onMapReady(MapController map) {
        LatLng civicCentre = new LatLng(22.5431, 114.0579);
        Marker marker = map.addMarker(new MarkerOptions().position(civicCentre)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .title("深圳市民中心").snippet("福中三路"));
        marker.showInfoWindow();
        map.addPolygon(new PolygonOptions()
                .add(new LatLng(22.55, 114.05), new LatLng(22.55, 114.07), new LatLng(22.535, 114.07))
                .fillColor(0x553388FF).strokeColor(0xFF3388FF));

        UiSettings ui = map.getUiSettings();
        ui.setZoomControlsEnabled(true);
        ui.setScaleControlsEnabled(true);
        ui.setMyLocationButtonEnabled(true);

        Location location = new Location("gps");
        location.setLatitude(22.5405);
        location.setLongitude(114.0525);
        location.setAccuracy(30f);
        map.getMyLocationOverlay().setCentAndRadius(location);
        map.moveCameraToMyLocation();
        map.moveCamera(CameraUpdateFactory.zoomTo(14));

        SFMSearchConfig.getInstance().setHost(getIntent().getStringExtra("searchHost"));
        SFMSearch search = new SFMSearch(this);
        search.setListener(this);
        search.searchKeywordAsyn(new KeywordQuery("公园", "深圳市"));
        search.calculateDrivingRouteAsyn(new DrivingRouteQuery(
                new LatLonPoint(22.5431, 114.0579), new LatLonPoint(22.6097, 114.0291)));
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onKeywordSearched(KeywordQuery query, List<Poi> pois) {
        answers++;
        System.out.println("keyword '" + query.getQuery() + "' in " + query.getRegion() + ": " + pois.size() + " places");
        for (Poi poi : pois) {
            System.out.println("  " + poi.getName() + " @ " + poi.getLocation());
        }
    }

    @Override
    public void onDrivingRouteSearched(DrivingRouteQuery query, DrivingRouteResult result) {
        answers++;
        System.out.println("driving route: " + Math.round(result.getDist()) + " m, "
                + Math.round(result.getTime()) + " s, " + result.getSteps().size() + " steps");
    }

    @Override
    public void onSearchError(int errorCode, String message) {
        answers++;
        System.out.println("search error " + errorCode + ": " + message);
    }

    @Override
    public void onInputTipsSearched(InputTipsQuery query, List<Tip> tips) {
    }

    @Override
    public void onGeocodeSearched(GeocodeQuery query, GeocodeResult result) {
    }

    @Override
    public void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result) {
    }

    @Override
    public void onTruckRouteSearched(TruckRouteQuery query, DrivingRouteResult result) {
    }

    @Override
    public void onBikeRouteSearched(BikeRouteQuery query, BikeRouteResult result) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteQuery query, BikeRouteResult result) {
    }

    @Override
    public void onDistrictSearched(DistrictQuery query, DistrictResult result) {
    }
}
