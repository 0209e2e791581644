/*
 * Static factory that turns SDK camera requests into CameraUpdate objects, each wrapping the
 * matching MapLibre camera update. Model types such as CameraPosition, LatLng and LatLngBounds are
 * converted with toMapLibre() before they reach MapLibre, so callers never touch MapLibre classes
 * directly. Scrolling has no MapLibre factory call here and is wrapped as the nested
 * ScrollByUpdate instead.
 */
package com.melravan.api.maps;

import android.graphics.Point;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.maplibre.android.maps.MapLibreMap;

public final class CameraUpdateFactory {
	/**
	 * Private constructor: only the static methods are meant to be used.
	 */
	private CameraUpdateFactory() { }

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomIn());
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomOut());
	}

	/**
	 * The pixel offsets are kept in a ScrollByUpdate rather than converted to a position here.
	 */
	public static CameraUpdate scrollBy(int xPixel, int yPixel) {
		return new CameraUpdate(new ScrollByUpdate(xPixel, yPixel));
	}

	public static CameraUpdate zoomTo(float zoomLevel) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomTo(zoomLevel));
	}

	public static CameraUpdate zoomBy(float amount) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomBy(amount));
	}

	public static CameraUpdate zoomBy(float amount, Point focusPoint) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomBy(amount, focusPoint));
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(cameraPosition.toMapLibre()));
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newLatLng(latLng.toMapLibre()));
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(latLng.toMapLibre(), zoom));
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(bounds.toMapLibre(), padding));
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(bounds.toMapLibre(), padding, padding, padding, padding));
	}

	/**
	 * Arguments arrive as left, right, top, bottom, but MapLibre's overload takes left, top,
	 * right, bottom, hence the reordering; e.g. (b, 10, 20, 30, 40) gives left 10, top 30, right
	 * 20, bottom 40.
	 */
	public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
		return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(bounds.toMapLibre(), paddingLeft, paddingTop, paddingRight, paddingBottom));
	}

	/**
	 * Gives the same result as newLatLng under a second name.
	 */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return newLatLng(latLng);
	}

	/**
	 * Holds the scroll offsets in pixels as a MapLibre CameraUpdate.
	 */
	static final class ScrollByUpdate implements org.maplibre.android.camera.CameraUpdate {
		final int xPixel;
		final int yPixel;

		ScrollByUpdate(int x, int y) {
			this.xPixel = x;
			this.yPixel = y;
		}

		@Override
		public org.maplibre.android.camera.CameraPosition getCameraPosition(MapLibreMap maplibreMap) {
			return null;
		}
	}
}
