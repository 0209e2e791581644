/*
 * Rebuilds a BitmapDescriptor from a Parcel for the Parcelable machinery.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapDescriptorCreator implements Parcelable.Creator<BitmapDescriptor> {
    public BitmapDescriptor createFromParcel(Parcel parcel) {
        // Starting from the null-bitmap constructor gives 0 by 0 defaults. The fields are then
        // overwritten in the order writeToParcel wrote them: bitmap, width, height.
        BitmapDescriptor bitmapDescriptor = new BitmapDescriptor(null);
        bitmapDescriptor.icon = parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        bitmapDescriptor.width = parcel.readInt();
        bitmapDescriptor.height = parcel.readInt();
        return bitmapDescriptor;
    }

    public BitmapDescriptor[] newArray(int size) {
        return new BitmapDescriptor[size];
    }
}
