/*
 * Describes a rectangle by its southwest and northeast corners. It answers inclusive point and box
 * containment and overlap tests, grows to take in extra points, and converts to and from MapLibre
 * bounds and Parcels. All corner arithmetic compares plain latitude and longitude ranges. Corners
 * built here go through LatLng's unchecked constructor, so the computed values are kept as they
 * are. The Builder accumulates min and max edges over any number of points.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定义四至的地图显示范围
 *
 */
public final class LatLngBounds implements Parcelable {

    public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();

    /**
     * 西南角点经纬度
     */
    public final LatLng southwest;

    /**
     * 东北角点经纬度
     */
    public final LatLng northeast;

    /**
     * 构造函数，设置起始经纬度和终止经纬度
     *
     * @param southwest 西南角点经纬度
     * @param northeast 东北角点经纬度
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Inclusive on all four edges, comparing latitude and longitude ranges directly. A null point
     * throws NullPointerException.
     */
    public boolean contains(final LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public boolean contains(final LatLngBounds bounds) {
        // A box counts as contained when both of its corners are.
        return contains(bounds.southwest) && contains(bounds.northeast);
    }

    public boolean intersects(final LatLngBounds bounds) {
        // True unless one box lies wholly south, north, west or east of the other. Boxes that only
        // share an edge count as intersecting.
        return !(southwest.latitude > bounds.northeast.latitude || northeast.latitude < bounds.southwest.latitude || southwest.longitude > bounds.northeast.longitude || northeast.longitude < bounds.southwest.longitude);
    }

    /**
     * Returns a new box grown to cover the point and leaves this one unchanged.
     */
    public LatLngBounds including(final LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = Math.min(southwest.longitude, point.longitude);
        double east = Math.max(northeast.longitude, point.longitude);

        return new LatLngBounds(new LatLng(south, west, false), new LatLng(north, east, false));
    }

    @Override
    public int hashCode() {
        int result = southwest != null ? southwest.hashCode() : 0;
        result = 31 * result + (northeast != null ? northeast.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds other)) {
            return false;
        }
        if (southwest == null) {
            return other.southwest == null;
        }
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public String toString() {
        return "LatLngBounds{" + "southwest=" + this.southwest + ", northeast=" + this.northeast + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each corner is written as a nested Parcelable, southwest first, and LatLngBoundsCreator
        // reads them in the same order.
        parcel.writeParcelable(southwest, flags);
        parcel.writeParcelable(northeast, flags);
    }

    public org.maplibre.android.geometry.LatLngBounds toMapLibre() {
        org.maplibre.android.geometry.LatLng sw = southwest.toMapLibre();
        org.maplibre.android.geometry.LatLng ne = northeast.toMapLibre();
        // MapLibre's from() takes north, east, south and west in that order, so the northeast
        // values come first.
        return org.maplibre.android.geometry.LatLngBounds.from(ne.getLatitude(), ne.getLongitude(), sw.getLatitude(), sw.getLongitude());
    }

    public static LatLngBounds fromMapLibre(org.maplibre.android.geometry.LatLngBounds mapLibre) {
        if (mapLibre == null) {
            return null;
        }
        LatLng sw = LatLng.fromMapLibre(mapLibre.getSouthWest());
        LatLng ne = LatLng.fromMapLibre(mapLibre.getNorthEast());
        return new LatLngBounds(sw, ne);
    }

    public static final class Builder {

        /**
         * Starting at opposite infinities lets the first included point set all four edges. After
         * (30, 120) and (31, 119) the box is south 30, north 31, west 119 and east 120.
         */
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(final LatLng point) {
            // Null points are skipped.
            if (point == null) {
                return this;
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            // If no point was included, the corners keep the infinities: southwest is (+inf, +inf)
            // and northeast is (-inf, -inf). The unchecked constructor neither clamps nor wraps
            // them.
            return new LatLngBounds(new LatLng(south, west, false), new LatLng(north, east, false));
        }
    }
}
