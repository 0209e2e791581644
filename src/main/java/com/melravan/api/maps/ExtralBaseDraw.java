/*
 * Base for drawable helpers: addToMap stores the controller and calls onDraw, which in a subclass
 * builds the overlay on first use and updates it afterwards, then hands the overlay to the
 * controller's zIndex order; a non-null overlay means the drawing is on the map.
 */
package com.melravan.api.maps;

public abstract class ExtralBaseDraw {
	protected OverlayImpl overlay;
	protected MapController mapController;
	protected float zIndex = 0;
	protected boolean visible = true;

	public abstract void onDraw();

	public void addToMap(MapController controller) {
		this.mapController = controller;
		onDraw();
		if (overlay != null) controller.track(overlay);
	}

	public void remove() {
		if (overlay != null) {
			overlay.remove();
			// Cleared so that a later onDraw builds a new overlay.
			overlay = null;
		}
	}

	public boolean isAdded() {
		return overlay != null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (overlay != null) {
			onDraw();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		if (overlay != null) {
			onDraw();
		}
	}

	public float getZIndex() {
		return zIndex;
	}
}
