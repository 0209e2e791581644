/*
 * Holds a bitmap together with its width and height, and can travel through a Parcel. It is turned
 * into a MapLibre icon on demand. The fields are package-private so BitmapDescriptorCreator can
 * fill them directly when rebuilding from a parcel.
 */
package com.melravan.api.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.maplibre.android.annotations.Icon;
import org.maplibre.android.annotations.IconFactory;

public final class BitmapDescriptor implements Cloneable, Parcelable {
    Bitmap icon;
    int width = 0;
    int height = 0;
    public static final BitmapDescriptorCreator CREATOR = new BitmapDescriptorCreator();

    /**
     * A null bitmap leaves icon null and the size at 0 by 0, which is the starting state
     * BitmapDescriptorCreator relies on.
     */
    BitmapDescriptor(Bitmap bitmap) {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            icon = bitmap;
        }
    }

    /**
     * Used by clone to carry over the stored size without reading it from the new bitmap.
     */
    private BitmapDescriptor(Bitmap bitmap, int width, int height) {
        this.width = width;
        this.height = height;
        icon = bitmap;
    }

    public BitmapDescriptor clone() {
        try {
            // Bitmap.createBitmap throws when icon is null, so a descriptor without a bitmap
            // clones to null after the stack trace is printed.
            return new BitmapDescriptor(Bitmap.createBitmap(icon), width, height);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is bitmap, width, height; BitmapDescriptorCreator.createFromParcel must read
     * in the same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(icon, flags);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    public Bitmap getBitmap() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {}

    /**
     * Equality looks only at width and height, after both icons are checked to exist and not be
     * recycled. Two different images of the same size compare equal. A descriptor with a null or
     * recycled icon is not even equal to itself.
     */
    public boolean equals(Object obj) {
        if (icon == null || icon.isRecycled()) {
            return false;
        }
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BitmapDescriptor bitmapDescriptor = (BitmapDescriptor) obj;
        if (bitmapDescriptor.icon == null || bitmapDescriptor.icon.isRecycled()) {
            return false;
        }
        if (width != bitmapDescriptor.getWidth() || height != bitmapDescriptor.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Converts this BitmapDescriptor to a MapLibre {@link Icon} via the given factory.
     */
    public Icon toMapLibreIcon(IconFactory iconFactory) {
        // Returns null when there is no bitmap or no factory.
        if (icon == null || iconFactory == null) {
            return null;
        }
        return iconFactory.fromBitmap(icon);
    }
}
