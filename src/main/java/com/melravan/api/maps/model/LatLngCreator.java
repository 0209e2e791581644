/*
 * Restores a LatLng from a Parcel, reading longitude before latitude as LatLng.writeToParcel
 * writes them. It uses the unchecked constructor, so the values come back unchanged.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLngCreator implements Parcelable.Creator<LatLng> {
    
    @Override
    public LatLng createFromParcel(Parcel source) {
        double longitude= source.readDouble();
        double latitude = source.readDouble();
        return new LatLng(latitude, longitude, false);
    }

    @Override
    public LatLng[] newArray(int i) {
        return new LatLng[i];
    }

}
