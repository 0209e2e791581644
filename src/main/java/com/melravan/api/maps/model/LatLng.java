/*
 * Holds a mutable latitude/longitude pair that can be parcelled, cloned and converted to and from
 * MapLibre's LatLng. The checking constructor wraps longitude into [-180, 180), clamps latitude to
 * [-90, 90] and rounds both to 16 decimal places. The unchecked path, used by parcels and MapLibre
 * conversion, keeps values exactly as given.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melravan.api.mapcore.util.SFMLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LatLng implements Parcelable, Cloneable {
    public double latitude;
    public double longitude;
    public static final LatLngCreator CREATOR = new LatLngCreator();
    /**
     * Uses sixteen fixed decimals with Locale.US symbols, so the output always uses '.' as the
     * separator and Double.parseDouble reads it back whatever the device locale.
     */
    private static final DecimalFormat COORDINATE_FORMAT = new DecimalFormat("0.0000000000000000", new DecimalFormatSymbols(Locale.US));

    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, true);
    }

    /**
     * With isCheck false both values are stored exactly as given, with no wrapping, clamping,
     * rounding or logging.
     */
    public LatLng(double latitude, double longitude,  boolean isCheck) {
        if (isCheck) {
            if (-180.0D <= longitude && longitude < 180.0D) {
                this.longitude = format(longitude);
            } else {
                // Wraps longitude into [-180, 180). For 190: ((10 % 360) + 360) % 360 - 180 =
                // -170. For -190: -370 % 360 = -10, then (-10 + 360) % 360 - 180 = 170. Exactly
                // 180 becomes -180.
                this.longitude = format(((longitude - 180.0D) % 360.0D + 360.0D) % 360.0D - 180.0D);
            }
            // An out-of-range latitude is logged but then clamped, not rejected, so 95 becomes 90.
            if (latitude < -90.0D || latitude > 90.0D) {
                SFMLog.e("MapSDK", "非法坐标值: latitude:" + latitude + ", longitude:" + longitude);
            }
            this.latitude = format(Math.max(-90.0D, Math.min(90.0D, latitude)));
        }else{
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    // Synchronized because DecimalFormat is not safe for use by several threads at once.
    private static synchronized double format(double coordinate) {
        return Double.parseDouble(COORDINATE_FORMAT.format(coordinate));
    }

    @Override
    public LatLng clone() throws CloneNotSupportedException {
        return (LatLng) super.clone();
    }

    @Override
    public int hashCode() {
        int result = 1;

        long temp = Double.doubleToLongBits(this.latitude);
        // Folds the raw bit patterns of both doubles, in line with equals.
        result = 31 * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(this.longitude);
        result = 31 * result + (int) (temp ^ temp >>> 32);
        return result;
    }

    @Override
    public boolean equals(Object latlng) {
        if (this == latlng) {
            return true;
        }

        if (!(latlng instanceof LatLng)) {
            return false;
        }

        LatLng other = (LatLng) latlng;

        // Compares bit patterns, so 0.0 and -0.0 are unequal and NaN equals NaN.
        return Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(other.latitude) && (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(other.longitude));
    }

    @Override
    public String toString()
    {
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Longitude is written before latitude, and LatLngCreator reads them back in that order.
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.latitude);
    }

    /**
     * Sets both fields directly, bypassing the wrapping, clamping and rounding of the checking
     * constructor.
     */
    public LatLng setValue(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public boolean isInValidLatLng() {
        return Math.abs(latitude) < 1.0E-4 || Math.abs(longitude) < 1.0E-4;
    }

    public org.maplibre.android.geometry.LatLng toMapLibre() {
        return new org.maplibre.android.geometry.LatLng(latitude, longitude);
    }

    /**
     * Returns null for null input and keeps the MapLibre values unchanged.
     */
    public static LatLng fromMapLibre(org.maplibre.android.geometry.LatLng mapLibre) {
        if (mapLibre == null) {
            return null;
        }
        return new LatLng(mapLibre.getLatitude(), mapLibre.getLongitude(), false);
    }
}
