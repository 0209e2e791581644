/*
 * Keeps one circle's geometry and style and draws it through an OverlayRenderer bound to a
 * MapLibre map. addToMap creates the renderer. After that, every geometry or style setter clears
 * what the renderer has drawn and draws again from the current fields, while z-index changes go to
 * the MapController for reordering. remove is final: it sets a flag that stops all later drawing.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import org.maplibre.android.maps.MapLibreMap;

public class CircleImpl implements OverlayImpl {
	private LatLng center;
	private double radius;
	private float strokeWidth;
	private int strokeColor;
	private int fillColor;
	private float zIndex;
	private boolean visible = true;
	private final String id;
	private MapLibreMap maplibreMap;
	private OverlayRenderer renderer;
	private boolean removed = false;
	private MapController mapController;

	/**
	 * Shared by all instances so ids differ: the first circle gets "melravan-circle-0", the next
	 * "melravan-circle-1".
	 */
	private static int counter = 0;

	public CircleImpl(LatLng center, double radius, float strokeWidth, int strokeColor, int fillColor, float zIndex, boolean visible) {
		this.id = "melravan-circle-" + (counter++);
		this.center = center;
		this.radius = radius;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.zIndex = zIndex;
		this.visible = visible;
	}

	@Override
	public void addToMap(MapLibreMap map, org.maplibre.android.maps.MapView mapView) {
		this.maplibreMap = map;
		this.renderer = new OverlayRenderer(map);
		this.renderer.withStyle(this::doRender);
	}

	private void doRender() {
		// Checked first, so a redraw requested after remove, or an addToMap on a removed circle,
		// draws nothing; nothing ever resets the flag.
		if (removed) return;
		if (renderer != null) {
			renderer.renderCircle(id, center, radius, fillColor, strokeColor, strokeWidth, visible);
		}
	}

	/**
	 * Setters called before addToMap only store the value, because renderer is still null; the
	 * first doRender then uses them.
	 */
	private void updateRender() {
		if (removed) return;
		if (renderer != null) {
			renderer.removeAll();
			doRender();
		}
	}

	void setMapController(MapController controller) {
		this.mapController = controller;
	}

	@Override
	public void bringToFront() {
		updateRender();
	}

	@Override
	public void remove() {
		// Set before clearing, so no later setter can redraw what is being removed.
		removed = true;
		if (renderer != null) renderer.removeAll();
		if (mapController != null) mapController.removeOverlay(this);
	}

	@Override
	public String getId() {
		return id;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		updateRender();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		updateRender();
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		updateRender();
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		updateRender();
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		updateRender();
	}

	@Override
	public float getZIndex() {
		return zIndex;
	}

	/**
	 * Does not redraw the circle; without a controller only the stored value changes.
	 */
	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		if (mapController != null) {
			mapController.reorderAllByZIndex();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		updateRender();
	}
}
