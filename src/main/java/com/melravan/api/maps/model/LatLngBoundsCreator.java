/*
 * Rebuilds a LatLngBounds from a Parcel by reading two nested LatLng values, southwest then
 * northeast, which is the order LatLngBounds.writeToParcel writes them. LatLng's class loader
 * resolves the nested type.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {

    @Override
    public LatLngBounds createFromParcel(Parcel source) {
        LatLng southwest = source.readParcelable(LatLng.class.getClassLoader());
        LatLng northeast = source.readParcelable(LatLng.class.getClassLoader());
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public LatLngBounds[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
