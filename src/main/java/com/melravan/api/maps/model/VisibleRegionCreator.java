/*
 * Rebuilds a VisibleRegion from a parcel by reading four LatLng values and then a LatLngBounds.
 * The reads must follow the exact order in which the region was written, since each is passed
 * positionally to the VisibleRegion constructor.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleRegionCreator implements Parcelable.Creator<VisibleRegion> {

	@Override
	public VisibleRegion createFromParcel(Parcel source) {
		LatLng latLng1 = source.readParcelable(LatLng.class.getClassLoader());
		LatLng latLng2 = source.readParcelable(LatLng.class.getClassLoader());
		LatLng latLng3 = source.readParcelable(LatLng.class.getClassLoader());
		LatLng latLng4 = source.readParcelable(LatLng.class.getClassLoader());
		LatLngBounds latLngBounds = source.readParcelable(LatLngBounds.class.getClassLoader());
		return new VisibleRegion(latLng1, latLng2, latLng3, latLng4, latLngBounds);
	}

	@Override
	public VisibleRegion[] newArray(int size) {
		return new VisibleRegion[size];
	}
}
