/*
 * Contract for a mutable point with x and y coordinates.
 */
package com.melravan.api.mapcore;

public interface IPoint {
	void set(double x, double y);
	double getX();
	double getY();
}
