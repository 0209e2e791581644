/*
 * Rebuilds a MyLocationStyle from a Parcel by starting from a default instance and applying,
 * through its setters, the five values MyLocationStyle.writeToParcel writes, in the same order.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyleCreator implements
        Parcelable.Creator<MyLocationStyle> {
    @Override
    public MyLocationStyle createFromParcel(Parcel source) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Java evaluates arguments left to right, so the first float read becomes anchorU and the
        // second anchorV, matching the write order.
        myLocationStyle.anchor(source.readFloat(), source.readFloat());
        myLocationStyle.radiusFillColor(source.readInt());
        myLocationStyle.strokeColor(source.readInt());
        myLocationStyle.strokeWidth(source.readFloat());
        return myLocationStyle;
    }

    @Override
    public MyLocationStyle[] newArray(int size) {
        return new MyLocationStyle[size];
    }

}
