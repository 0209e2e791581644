/*
 * Draws a line through PolylineImpl. The first onDraw after addToMap builds it with points, color
 * and width, then applies dash, geodesic, transparency, visibility and z-index; later calls push
 * all fields through the setters. Setters only store values until the overlay exists.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ExtralDrawPolyline extends ExtralBaseDraw {
	private List<LatLng> points = new ArrayList<>();
	private int color = Color.BLACK;
	private float width = 10;
	private boolean dottedLine;
	private boolean geodesic;
	/**
	 * Defaults to 0; dottedLine and geodesic default to false.
	 */
	private float transparency;

	public ExtralDrawPolyline(MapView sfmView) {
	}

	@Override
	public void onDraw() {
		// Only the controller is checked, so an empty or single-point list still reaches
		// PolylineImpl.
		if (mapController == null) return;
		if (overlay == null) {
			PolylineImpl impl = new PolylineImpl(points, color, width);
			impl.setMapController(mapController);
			impl.setDottedLine(dottedLine);
			impl.setGeodesic(geodesic);
			impl.setTransparency(transparency);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
			impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
			overlay = impl;
		} else {
			PolylineImpl impl = (PolylineImpl) overlay;
			impl.setPoints(points);
			impl.setColor(color);
			impl.setWidth(width);
			impl.setDottedLine(dottedLine);
			impl.setGeodesic(geodesic);
			impl.setTransparency(transparency);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
		}
	}

	public void setPoints(List<LatLng> points) {
		// Copied into the field, so the caller's list can change afterwards without effect; null
		// clears it.
		this.points.clear();
		if (points != null) this.points.addAll(points);
		if (overlay != null) onDraw();
	}

	public void setColor(int color) {
		this.color = color;
		if (overlay != null) onDraw();
	}

	public void setWidth(float width) {
		this.width = width;
		if (overlay != null) onDraw();
	}

	public void setDottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		if (overlay != null) onDraw();
	}

	public void setGeodesic(boolean geodesic) {
		this.geodesic = geodesic;
		if (overlay != null) onDraw();
	}

	public void setTransparency(float transparency) {
		this.transparency = transparency;
		if (overlay != null) onDraw();
	}
}
