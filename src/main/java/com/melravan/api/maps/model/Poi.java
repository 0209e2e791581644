/*
 * A point of interest on the map: name, coordinate and poi id. It parcels in the order
 * PoiCreator reads.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Poi implements Parcelable {

    public static final PoiCreator CREATOR = new PoiCreator();

    public final String name;
    public final LatLng coordinate;
    public final String poiid;

    public Poi(String name, LatLng coordinate, String poiid) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiid = poiid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeParcelable(coordinate, flags);
        parcel.writeString(poiid);
    }
}
