/*
 * Wraps an overlay implementation, cast to GenericOverlayImpl, and forwards removal, id, stroke
 * width, stroke color, visibility and z-index calls straight to it; the z-index is also kept here.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

public final class Arc {
	private final GenericOverlayImpl impl;
	private float zIndex;

	public Arc(OverlayImpl overlayImpl) {
		// The cast throws ClassCastException when the given overlay is not a GenericOverlayImpl.
		impl = (GenericOverlayImpl) overlayImpl;
	}

	public void remove() {
		impl.remove();
	}

	public String getId() {
		return impl.getId();
	}

	public void setStrokeWidth(float width) {
		impl.setWidth(width);
	}

	public float getStrokeWidth() {
		return impl.getWidth();
	}

	public void setStrokeColor(int color) {
		impl.setColor(color);
	}

	public int getStrokeColor() {
		return impl.getColor();
	}

	public void setVisible(boolean visible) {
		impl.setVisible(visible);
	}

	public boolean isVisible() {
		return impl.isVisible();
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		impl.setZIndex(zIndex);
	}

	public float getZIndex() {
		return zIndex;
	}
}
