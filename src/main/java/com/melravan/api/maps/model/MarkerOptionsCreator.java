/*
 * Parcelable creator for MarkerOptions. createFromParcel returns a fresh instance carrying only
 * the constructor defaults, and newArray builds typed arrays.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerOptionsCreator  implements Parcelable.Creator<MarkerOptions> {

	
    @Override
    public MarkerOptions createFromParcel(Parcel source) {
        MarkerOptions options=new MarkerOptions();
        return options;
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }

}
