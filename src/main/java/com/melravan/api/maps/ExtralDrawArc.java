/*
 * Draws an arc from start, through an optional passed point, to end. The controller turns these
 * into a point list, which is shown as an ARC GenericOverlayImpl. That overlay is created on the
 * first successful draw and updated in place afterwards. Setters only store values until the
 * overlay exists, then redraw.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.LatLng;

import java.util.List;

public class ExtralDrawArc extends ExtralBaseDraw {
	private LatLng start;
	private LatLng passed;
	private LatLng end;
	private int strokeColor = Color.BLACK;
	private float width = 8;

	private static int arcCounter = 0;

	public ExtralDrawArc(MapView sfmView) {
	}

	@Override
	public void onDraw() {
		// passed is not checked and may be null; start and end are required.
		if (mapController == null || start == null || end == null) return;
		ArcOptions options = new ArcOptions()
				.start(start)
				.point(passed)
				.end(end);
		List<LatLng> points = mapController.buildArcPoints(options);
		// If the controller returns no points, no overlay is created or changed.
		if (points == null || points.isEmpty()) return;
		if (overlay == null) {
			// Ids run "extral-arc-0", "extral-arc-1" and so on, shared by all arcs.
			GenericOverlayImpl impl = new GenericOverlayImpl("extral-arc-" + (arcCounter++),
					GenericOverlayImpl.Type.ARC, points, strokeColor, width);
			impl.setMapController(mapController);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
			impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
			overlay = impl;
		} else {
			GenericOverlayImpl impl = (GenericOverlayImpl) overlay;
			impl.setPoints(points);
			impl.setColor(strokeColor);
			impl.setWidth(width);
			impl.setVisible(visible);
			impl.setZIndex(zIndex);
		}
	}

	public void setPoints(LatLng start, LatLng passed, LatLng end) {
		this.start = start;
		this.passed = passed;
		this.end = end;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
		if (overlay != null) {
			onDraw();
		}
	}

	public void setWidth(float width) {
		this.width = width;
		if (overlay != null) {
			onDraw();
		}
	}
}
