/*
 * Serializable result of an address lookup: the located point, the administrative names and code
 * of the place, and the match level and mark texts of the gateway, set and read without checks.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 地理编码结果。
 */
public class GeocodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String src;
    private String type;
    private LatLonPoint location;
    private String adcode;
    private String province;
    private String city;
    private String district;
    private String geoLevel;
    private String geoLevelDesc;
    private String mark;
    private String markDesc;
    private String srcAddress;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGeoLevel() {
        return geoLevel;
    }

    public void setGeoLevel(String geoLevel) {
        this.geoLevel = geoLevel;
    }

    public String getGeoLevelDesc() {
        return geoLevelDesc;
    }

    public void setGeoLevelDesc(String geoLevelDesc) {
        this.geoLevelDesc = geoLevelDesc;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMarkDesc() {
        return markDesc;
    }

    public void setMarkDesc(String markDesc) {
        this.markDesc = markDesc;
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String srcAddress) {
        this.srcAddress = srcAddress;
    }
}
