/*
 * Parcelable creator for MarkerOptions. createFromParcel reads back the fields writeToParcel
 * writes, in its order, and newArray builds typed arrays.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerOptionsCreator  implements Parcelable.Creator<MarkerOptions> {

	
    @Override
    public MarkerOptions createFromParcel(Parcel source) {
        return new MarkerOptions().position(source.readParcelable(LatLng.class.getClassLoader())).title(source.readString())
                .snippet(source.readString()).anchor(source.readFloat(), source.readFloat()).zIndex(source.readFloat())
                .draggable(source.readByte() != 0).visible(source.readByte() != 0);
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }

}
