/*
 * Thin handle over a GroundOverlayImpl. Every call is forwarded directly, except setImage, which
 * first checks for a usable bitmap.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GroundOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

public final class GroundOverlay {
  private final GroundOverlayImpl impl;

  public GroundOverlay(OverlayImpl overlayImpl) {
    // The cast throws ClassCastException when the given overlay is not a GroundOverlayImpl.
    impl = (GroundOverlayImpl) overlayImpl;
  }

  public void remove() {
    impl.remove();
  }

  public String getId() {
    return impl.getId();
  }

  public void setPosition(LatLng position) {
    impl.setPosition(position);
  }

  public LatLng getPosition() {
    return impl.getPosition();
  }

  public void setImage(BitmapDescriptor image) {
    // A null descriptor, or one with no bitmap, is ignored and the current image stays.
    if (image == null || image.getBitmap() == null) {
      return;
    }
    impl.setBitmap(image.getBitmap());
  }

  public void setDimensions(float width, float height) {
    impl.setDimensions(width, height);
  }

  public float getWidth() {
    return impl.getWidth();
  }

  public float getHeight() {
    return impl.getHeight();
  }

  public void setTransparency(float transparency) {
    impl.setTransparency(transparency);
  }

  public float getTransparency() {
    return impl.getTransparency();
  }

  public void setZIndex(float zIndex) {
    impl.setZIndex(zIndex);
  }

  public float getZIndex() {
    return impl.getZIndex();
  }

  public void setVisible(boolean visible) {
    impl.setVisible(visible);
  }

  public boolean isVisible() {
    return impl.isVisible();
  }

  public void setBearing(float bearing) {
    impl.setBearing(bearing);
  }

  public float getBearing() {
    return impl.getBearing();
  }

  /**
   * The bounds are forwarded as given; no width, height or position is derived here.
   */
  public void setPositionFromBounds(LatLngBounds bounds) {
	  impl.setBounds(bounds);
  }
}
