/*
 * Serializable place near a reverse-geocoded point: name, adcode, location, distance to the point
 * and its type and direction texts, filled by setters with no validation.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 逆地理编码周边 POI。
 */
public class ReGeocodePoi implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String adcode;
    private LatLonPoint location;
    private double distance;
    private String type;
    private String direction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
