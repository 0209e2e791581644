/*
 * An immutable camera: target, zoom, tilt and bearing. It parcels in the order
 * CameraPositionCreator reads and converts to MapLibre's camera position.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CameraPosition implements Parcelable {

    public static final CameraPositionCreator CREATOR = new CameraPositionCreator();

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target, flags);
        parcel.writeFloat(zoom);
        parcel.writeFloat(tilt);
        parcel.writeFloat(bearing);
    }

    public org.maplibre.android.camera.CameraPosition toMapLibre() {
        return new org.maplibre.android.camera.CameraPosition.Builder()
                .target(target.toMapLibre()).zoom(zoom).tilt(tilt).bearing(bearing).build();
    }
}
