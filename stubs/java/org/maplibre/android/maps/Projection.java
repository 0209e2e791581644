/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): turns positions into screen
 * pixels and back by Web Mercator with 512-pixel tiles, the camera target at the centre of the
 * view and the map turned by the camera's bearing (tilt is not modelled). It keeps only its map;
 * every answer uses the map's current camera and view size.
 */
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;

public class Projection {
    private static final double TILE_SIZE = 512;

    private final MapLibreMap map;

    Projection(MapLibreMap map) {
        this.map = map;
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double world) {
        return (lng + 180) / 360 * world;
    }

    private static double worldY(double lat, double world) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double world = worldSize(c.zoom);
        double dx = worldX(latLng.getLongitude(), world) - worldX(c.target.getLongitude(), world);
        double dy = worldY(latLng.getLatitude(), world) - worldY(c.target.getLatitude(), world);
        double b = Math.toRadians(c.bearing);
        double sx = dx * Math.cos(b) + dy * Math.sin(b);
        double sy = -dx * Math.sin(b) + dy * Math.cos(b);
        return new PointF((float) (map.getUiSettings().getWidth() / 2 + sx), (float) (map.getUiSettings().getHeight() / 2 + sy));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition c = map.getCameraPosition();
        double world = worldSize(c.zoom);
        double sx = point.x - map.getUiSettings().getWidth() / 2.0;
        double sy = point.y - map.getUiSettings().getHeight() / 2.0;
        double b = Math.toRadians(c.bearing);
        double x = worldX(c.target.getLongitude(), world) + sx * Math.cos(b) - sy * Math.sin(b);
        double y = worldY(c.target.getLatitude(), world) + sx * Math.sin(b) + sy * Math.cos(b);
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360 - 180);
    }

    /** The positions under the view's corners and the box that holds all four. */
    public VisibleRegion getVisibleRegion() {
        float w = map.getUiSettings().getWidth(), h = map.getUiSettings().getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        double n = -90, s = 90, e = -Double.MAX_VALUE, west = Double.MAX_VALUE;
        for (LatLng p : new LatLng[]{farLeft, farRight, nearLeft, nearRight}) {
            n = Math.max(n, p.getLatitude());
            s = Math.min(s, p.getLatitude());
            e = Math.max(e, p.getLongitude());
            west = Math.min(west, p.getLongitude());
        }
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(n, e, s, west));
    }

}
