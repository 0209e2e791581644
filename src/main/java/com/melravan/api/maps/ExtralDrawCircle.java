/*
 * Draws a circle through CircleImpl: the first onDraw with a controller and a center builds it
 * from the stored fields, and later calls push every field through CircleImpl's setters.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;

public class ExtralDrawCircle extends ExtralBaseDraw {
	private LatLng center;
	/**
	 * Defaults to 0, so a circle drawn before setRadius has zero radius.
	 */
	private double radius;
	/**
	 * Transparent fill by default, so only the outline shows.
	 */
	private int fillColor = Color.TRANSPARENT;
	private int strokeColor = Color.BLACK;
	private float strokeWidth = 4;

	public ExtralDrawCircle(MapView sfmView) {
	}

	@Override
	public void onDraw() {
		if (mapController == null || center == null) return;
		if (overlay == null) {
			CircleImpl impl = new CircleImpl(center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible);
			impl.setMapController(mapController);
			impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
			overlay = impl;
		} else {
			CircleImpl impl = (CircleImpl) overlay;
			// Each CircleImpl setter redraws on its own, so one update here runs six redraws and
			// then a z-order pass through the controller.
			impl.setCenter(center);
			impl.setRadius(radius);
			impl.setStrokeWidth(strokeWidth);
			impl.setStrokeColor(strokeColor);
			impl.setFillColor(fillColor);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
		}
	}

	public void setCenter(LatLng center) {
		this.center = center;
		if (overlay != null) onDraw();
	}

	public void setRadius(double radius) {
		this.radius = radius;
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
