/*
 * Rebuilds a Poi from a Parcel by reading name, coordinate and poi id in that order, which must
 * match the order in which they were written.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiCreator implements Parcelable.Creator<Poi> {
    @Override
    public Poi createFromParcel(Parcel in) {
        String name = in.readString();
        LatLng coordinate = in.readParcelable(LatLng.class.getClassLoader());
        String poiid = in.readString();
        return new Poi(name, coordinate, poiid);
    }

    @Override
    public Poi[] newArray(int size) {
        return new Poi[size];
    }
}
