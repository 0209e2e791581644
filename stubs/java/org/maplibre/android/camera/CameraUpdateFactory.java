/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): builds camera updates. Each
 * update keeps what it was built from and works out the new camera from the map's current one
 * when applied: zoom steps, a new target, or a box fitted into the view (Web Mercator, 512-pixel
 * tiles, north up, no tilt).
 */
package org.maplibre.android.camera;

import android.graphics.Point;
import android.graphics.PointF;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /**
     * Fits the box into the view minus the padding at the largest zoom that shows all of it; the
     * box's centre lands at the centre of the padded area.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return map -> {
            double w = map.getUiSettings().getWidth() - paddingLeft - paddingRight;
            double h = map.getUiSettings().getHeight() - paddingTop - paddingBottom;
            double west = bounds.getLonWest();
            double east = bounds.getLonEast() < west ? bounds.getLonEast() + 360 : bounds.getLonEast();
            double x0 = (west + 180) / 360, x1 = (east + 180) / 360;
            double y0 = mercatorY(bounds.getLatNorth()), y1 = mercatorY(bounds.getLatSouth());
            double scale = Math.min(w / Math.max(x1 - x0, 1e-12), h / Math.max(y1 - y0, 1e-12)) / TILE;
            double zoom = Math.max(0, Math.log(scale) / Math.log(2));
            double world = TILE * Math.pow(2, zoom);
            double cx = (x0 + x1) / 2 * world - (paddingLeft - paddingRight) / 2.0;
            double cy = (y0 + y1) / 2 * world - (paddingTop - paddingBottom) / 2.0;
            LatLng target = new LatLng(latitudeOf(cy / world), cx / world * 360 - 180);
            return new CameraPosition(target, zoom, 0, 0);
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).zoom(zoom).build();
    }

    public static CameraUpdate zoomBy(double amount) {
        return map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition.Builder(c).zoom(c.zoom + amount).build();
        };
    }

    /** Zooms so that the position under the focus point stays under it. */
    public static CameraUpdate zoomBy(double amount, Point focus) {
        return map -> {
            CameraPosition c = map.getCameraPosition();
            double keep = 1 - Math.pow(2, -amount);
            float cx = map.getUiSettings().getWidth() / 2f, cy = map.getUiSettings().getHeight() / 2f;
            LatLng target = map.getProjection().fromScreenLocation(
                    new PointF((float) (cx + (focus.x - cx) * keep), (float) (cy + (focus.y - cy) * keep)));
            return new CameraPosition.Builder(c).target(target).zoom(c.zoom + amount).build();
        };
    }

    private static final double TILE = 512;

    /** Web Mercator y of a latitude, 0 at the north edge of the world and 1 at the south edge. */
    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
