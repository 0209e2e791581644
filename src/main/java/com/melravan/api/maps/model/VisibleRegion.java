/*
 * The visible area of the map: its four corners and the bounds around them. It parcels in the
 * order VisibleRegionCreator reads.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable {

    public static final VisibleRegionCreator CREATOR = new VisibleRegionCreator();

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(nearLeft, flags);
        parcel.writeParcelable(nearRight, flags);
        parcel.writeParcelable(farLeft, flags);
        parcel.writeParcelable(farRight, flags);
        parcel.writeParcelable(latLngBounds, flags);
    }
}
