/*
 * Places a bitmap on the map as a GroundOverlayImpl. It is created on the first onDraw that has
 * both a controller and a bitmap, and refreshed afterwards by copying every stored field onto it
 * through applyFields. Before that, setters only store values.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

public class ExtralDrawBitmap extends ExtralBaseDraw {
	private Bitmap bitmap;
	private LatLng position;
	/**
	 * Width and height default to 0 and are used only together with position.
	 */
	private float width;
	private float height;
	private LatLngBounds bounds;
	private float bearing;
	private float transparency;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;

	public ExtralDrawBitmap(MapView sfmView) {
	}

	@Override
	public void onDraw() {
		if (mapController == null || bitmap == null) return;
		if (overlay == null) {
			// The same applyFields call serves creation and update, so both paths set identical
			// properties.
			GroundOverlayImpl impl = new GroundOverlayImpl();
			impl.setMapController(mapController);
			applyFields(impl);
			impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
			overlay = impl;
		} else {
			applyFields((GroundOverlayImpl) overlay);
		}
	}

	private void applyFields(GroundOverlayImpl impl) {
		impl.setBitmap(bitmap);
		// Bounds win over position: with both set, position and dimensions are not passed; with
		// neither set, only the other properties are.
		if (bounds != null) {
			impl.setBounds(bounds);
		} else if (position != null) {
			impl.setPosition(position);
			impl.setDimensions(width, height);
		}
		impl.setAnchor(anchorU, anchorV);
		impl.setBearing(bearing);
		impl.setTransparency(transparency);
		impl.setVisible(visible);
		impl.setZIndex(zIndex);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setDimensions(float width, float height) {
		this.width = width;
		this.height = height;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setTransparency(float transparency) {
		this.transparency = transparency;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setAnchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		if (overlay != null) {
			onDraw();
		}
	}
}
