/*
 * Chainable builder for ground overlay settings. Each setter stores its value unchecked and
 * returns this, and the getters hand the stored values back.
 */
package com.melravan.api.maps.model;

public final class GroundOverlayOptions {

	private BitmapDescriptor image;
	private LatLng location;
	/**
	 * Width and height stay 0 until position is called.
	 */
	private float width;
	private float height;
	private LatLngBounds bounds;
	private float bearing = 0f;
	/**
	 * No range is enforced on the stored value; 1.5 or -1 are kept as given.
	 */
	private float transparency = 0f;
	private float zIndex = 0f;
	private boolean visible = true;

	/**
	 * Setting an image for the GroundOverlay.
	 * 
	 * @param image
	 *            the desired image of the groundoverlay.
	 * @return the GroundOverlayOptions with image.
	 */
	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/**
	 * Set the abstract location and appearance of the groundoverlay on
	 * Earth.The location determines where the groundoverlay should be places on
	 * the map,and the dimension determines its size.
	 * 
	 * @param location
	 *            the location cooresponds to the groundoverlay.
	 * @param width
	 *            the width cooresponds to the groundoverlay.
	 * @param height
	 *            the height cooresponds to the groundoverlay.
	 * @return the GroundOverlayOptions with position.
	 */
	public GroundOverlayOptions position(LatLng location, float width,
			float height) {
		// Calling position does not clear bounds, and positionFromBounds does not clear location.
		// Both placements can therefore be set at once, and the getters return both.
		this.location = location;
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Set the abstract location own rectangle of the groundoverlay on Earth.
	 * 
	 * @param bounds
	 *            the bounds cooresponds to the groundoverlay .
	 * @return the GroundOverlayOptions with bounds.
	 */
	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}

	/**
	 * Set the abstract location and appearance of the groundoverlay on
	 * Earth.This defines the angle of rotation about its anchor point (in
	 * degrees clockwise).
	 * 
	 * @param bearing
	 *            the bearing cooresponds to the angle of rotation about its
	 *            anchor point
	 * @return the GroundOverlayOptions with bearing.
	 */
	public GroundOverlayOptions bearing(float bearing) {
		// The bearing is stored as given, so 400 is not reduced to 40.
		this.bearing = bearing;
		return this;
	}

	/**
	 * Set the abstract appearance of the groundoverlay on Earth.Indicate how
	 * transparent the overlay is.From 0.0,the overlay is opaque to 1.0,the
	 * overlay is completely transparent.Defaults to 0.0
	 * 
	 * @param transparency
	 *            the transparency cooresponds to the groundoverlay.
	 * @return the GroundOverlayOptions with transparency.
	 */
	public GroundOverlayOptions transparency(float transparency) {
		// Unlike HeatmapOptions.opacity, no clamping is done here.
		this.transparency = transparency;
		return this;
	}

	/**
	 * A ground overlay options to set ground overlay zIndex, and overlays are
	 * drawn based on z-order,where higher values means on top.
	 * 
	 * @param zIndex
	 *            the level of ground overlay.
	 * @return the GroundOverlayOptions with zIndex.
	 */
	public GroundOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

    /**
     * Toggles the visibility of the ground overlay.
     *
     * @return this ground overlay options object, with visible.
     */
    public GroundOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * Null until image is called, or when null was passed.
	 */
	public BitmapDescriptor getImage() {
		return image;
	}

	/**
	 * Null unless position has been called.
	 */
	public LatLng getLocation() {
		return location;
	}

	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}

	/**
	 * Null unless positionFromBounds has been called.
	 */
	public LatLngBounds getBounds() {
		return bounds;
	}

	public float getBearing() {
		return bearing;
	}

	public float getTransparency() {
		return transparency;
	}

	public float getZIndex() {
		return zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

}
