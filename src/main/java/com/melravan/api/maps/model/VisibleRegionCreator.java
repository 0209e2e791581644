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
		LatLng nearLeft = source.readParcelable(LatLng.class.getClassLoader());
		LatLng nearRight = source.readParcelable(LatLng.class.getClassLoader());
		LatLng farLeft = source.readParcelable(LatLng.class.getClassLoader());
		LatLng farRight = source.readParcelable(LatLng.class.getClassLoader());
		LatLngBounds latLngBounds = source.readParcelable(LatLngBounds.class.getClassLoader());
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, latLngBounds);
	}

	@Override
	public VisibleRegion[] newArray(int size) {
		return new VisibleRegion[size];
	}
}
