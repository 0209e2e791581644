/*
 * Immutable pairing of a coordinate with a weight; the one-argument constructor uses a weight of
 * 1.0.
 */
package com.melravan.api.maps.model;

public class WeightedLatLng {
	public static final double DEFAULT_INTENSITY = 1.0;
	public final LatLng latLng;
	public final double intensity;

	public WeightedLatLng(LatLng latLng, double intensity) {
		this.latLng = latLng;
		this.intensity = intensity;
	}

	public WeightedLatLng(LatLng latLng) {
		this(latLng, DEFAULT_INTENSITY);
	}
}
