/*
 * Collects the geometry and style of an arc through chained setters that each return this, then
 * exposes them through getters. The geometry is a start point, an end point and a middle point.
 */
package com.melravan.api.maps.model;

public final class ArcOptions {

	private LatLng startPoint;
	private LatLng endPoint;
	private LatLng point;

	/**
	 * Defaults: stroke width 10, opaque black color in ARGB, z-index 0, visible.
	 */
	private float strokeWidth = 10;
	private int strokeColor = 0xff000000;
	private float zIndex = 0.0f;
	private boolean visible = true;
	String id;
    /**
     * Takes the first element as start and the last as end. With three or more points the second
     * becomes the middle point, so [A, B, C, D] gives start A, point B, end D. With exactly two
     * points the middle point keeps its earlier value. A null array or one with fewer than two
     * points changes nothing.
     */
    public ArcOptions add(LatLng... latLngs) {
		if(latLngs != null && latLngs.length >= 2) {
			startPoint = latLngs[0];
			endPoint = latLngs[latLngs.length - 1];
			if(latLngs.length >= 3) {
				this.point = latLngs[1];
			}
		}
		return this;
	}

	public ArcOptions start(LatLng startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public ArcOptions end(LatLng endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public ArcOptions point(LatLng point) {
		this.point = point;
		return this;
	}

    public ArcOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

    public ArcOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public ArcOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public ArcOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public LatLng getStartPoint() {
		return startPoint;
	}

	public LatLng getEndPoint() {
		return endPoint;
	}

	public LatLng getPoint() {
		return point;
	}

    public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getZIndex() {
		return zIndex;
	}

	public boolean isVisible() {
		return visible;
	}
}
