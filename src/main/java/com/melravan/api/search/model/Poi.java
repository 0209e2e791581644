/*
 * Serializable place found by keyword search: ids and names as strings, the area codes of the
 * place and its city, type texts and a location point that stays null when the reply has none.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 关键词检索结果 POI。
 */
public class Poi implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String address;
    private String adcode;
    private String cityadcode;
    private String typeName;
    private String exttype;
    private LatLonPoint location;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCityadcode() {
        return cityadcode;
    }

    public void setCityadcode(String cityadcode) {
        this.cityadcode = cityadcode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getExttype() {
        return exttype;
    }

    public void setExttype(String exttype) {
        this.exttype = exttype;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
