/*
 * Validates and copies a set of colors with matching start points for heatmap coloring. Bad input
 * is logged rather than thrown, and the result is marked by isValid.
 */
package com.melravan.api.maps.model;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.MapException;

public class Gradient {
  private final int[] colors;
  private final float[] startPoints;
  private final int colorMapSize;
  private boolean valid = true;

  public Gradient(int[] colors, float[] startPoints) {
    // The public constructor always uses a color map size of 1000.
    this(colors, startPoints, 1000);
  }

  private Gradient(int[] colors, float[] startPoints, int colorMapSize) {
    this.colorMapSize = colorMapSize;
    boolean ok = false;
    // Null arrays are swapped for empty ones up front, so the getters never return null even for
    // invalid input.
    int[] resultColors = colors == null ? new int[0] : colors;
    float[] resultStartPoints = startPoints == null ? new float[0] : startPoints;
    try {
      if (colors == null || startPoints == null) {
        throw new MapException("colors and startPoints should not be null");
      }
      if (colors.length != startPoints.length) {
        throw new MapException("colors and startPoints should be same length");
      }
      if (colors.length == 0) {
        throw new MapException("No colors have been defined");
      }
      // Start points must rise strictly; {0.2f, 0.2f} is rejected as well as a decreasing pair.
      for (int i = 1; i < startPoints.length; i++) {
        if (startPoints[i] <= startPoints[i - 1]) {
          throw new MapException("startPoints should be in increasing order");
        }
      }
      // Copies are taken so that later edits to the caller's arrays do not change this gradient.
      resultColors = new int[colors.length];
      resultStartPoints = new float[startPoints.length];

      System.arraycopy(colors, 0, resultColors, 0, colors.length);
      System.arraycopy(startPoints, 0, resultStartPoints, 0, startPoints.length);
      ok = true;
    }catch (MapException e){
      SFMLog.e("MapSDK", e.getMessage());
    }
    this.colors = resultColors;
    this.startPoints = resultStartPoints;
    valid = ok;
  }

  public int[] getColors() {
    return colors;
  }

  public float[] getStartPoints() {
    return startPoints;
  }

  public int getColorMapSize() {
    return colorMapSize;
  }

  public boolean isValid() {
    return valid;
  }
}
