/*
 * Draws a polygon with optional holes through PolygonImpl. It is created on the first onDraw after
 * addToMap, and afterwards every stored field is passed through its setters. onDraw requires only
 * a controller, so an empty point list is still handed to PolygonImpl.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ExtralDrawPolygon extends ExtralBaseDraw {
	private List<LatLng> points = new ArrayList<>();
	private List<List<LatLng>> holes = new ArrayList<>();
	/**
	 * Transparent fill by default, leaving only the black outline.
	 */
	private int fillColor = Color.TRANSPARENT;
	private int strokeColor = Color.BLACK;
	private float strokeWidth = 4;

	public ExtralDrawPolygon(MapView sfmView) {
	}

	@Override
	public void onDraw() {
		if (mapController == null) return;
		if (overlay == null) {
			PolygonImpl impl = new PolygonImpl(points, holes, fillColor, strokeColor, strokeWidth);
			impl.setMapController(mapController);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
			impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
			overlay = impl;
		} else {
			PolygonImpl impl = (PolygonImpl) overlay;
			impl.setPoints(points);
			impl.setHoles(holes);
			impl.setFillColor(fillColor);
			impl.setStrokeColor(strokeColor);
			impl.setStrokeWidth(strokeWidth);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
		}
	}

	public void setPoints(List<LatLng> points) {
		// The caller's list is copied into the field, so later changes to it have no effect here;
		// null leaves the list empty.
		this.points.clear();
		if (points != null) this.points.addAll(points);
		if (overlay != null) onDraw();
	}

	public void setHoles(List<List<LatLng>> holes) {
		this.holes.clear();
		// Only the outer list is copied; each hole list is shared with the caller.
		if (holes != null) this.holes.addAll(holes);
		if (overlay != null) onDraw();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		if (overlay != null) onDraw();
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		if (overlay != null) onDraw();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		if (overlay != null) onDraw();
	}
}
