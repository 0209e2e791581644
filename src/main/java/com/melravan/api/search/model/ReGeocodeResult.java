/*
 * Serializable result of a point lookup: the address name, the administrative names and codes,
 * town, road and street number, the nearby places as ReGeocodePoi objects, and the aoi, road and
 * custom lists kept untyped as the gateway gave them, so readers cast their elements.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 逆地理编码结果。
 */
public class ReGeocodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String aoi;
    private LatLonPoint location;
    private String adcode;
    private String regcode;
    private String provinceCode;
    private String province;
    private String city;
    private String district;
    private String town;
    private String road;
    private String streetNo;
    private List<ReGeocodePoi> poiList;
    /**
     * A wildcard list of raw gateway values; elements need a cast when read.
     */
    private List<?> aoiList;
    private List<?> roadList;
    private List<?> custList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAoi() {
        return aoi;
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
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

    public String getRegcode() {
        return regcode;
    }

    public void setRegcode(String regcode) {
        this.regcode = regcode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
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

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public List<ReGeocodePoi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<ReGeocodePoi> poiList) {
        this.poiList = poiList;
    }

    public List<?> getAoiList() {
        return aoiList;
    }

    public void setAoiList(List<?> aoiList) {
        this.aoiList = aoiList;
    }

    public List<?> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<?> roadList) {
        this.roadList = roadList;
    }

    public List<?> getCustList() {
        return custList;
    }

    public void setCustList(List<?> custList) {
        this.custList = custList;
    }
}
