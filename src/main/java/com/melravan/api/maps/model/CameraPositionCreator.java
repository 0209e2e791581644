/*
 * Rebuilds a CameraPosition from a Parcel by reading target, zoom, tilt and bearing.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraPositionCreator implements Parcelable.Creator<CameraPosition> {
    public CameraPosition createFromParcel(Parcel parcel) {
        // The values are read in a fixed order: target, zoom, tilt, then bearing. The writer side
        // must put them in that same order.
        LatLng latLng = parcel.readParcelable(LatLng.class.getClassLoader());
        float zoom = parcel.readFloat();
        float tilt = parcel.readFloat();
        float bearing = parcel.readFloat();
        return new CameraPosition(latLng, zoom, tilt, bearing);
    }

    public CameraPosition[] newArray(int size) {
        return new CameraPosition[size];
    }
}
