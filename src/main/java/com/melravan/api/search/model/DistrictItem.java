/*
 * Serializable tree node for an administrative area, holding name, adcode, level code, center,
 * boundary data and child areas of the same type, so provinces can nest cities and cities can nest
 * districts. Fields are plain setter-filled values with no checks, and getLevelName turns the
 * level codes into display names.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域实体（支持递归子区域）。
 */
public class DistrictItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 行政区级别：省。 */
    public static final String LEVEL_PROVINCE = "1";
    /** 行政区级别：市。 */
    public static final String LEVEL_CITY = "2";
    /** 行政区级别：区县。 */
    public static final String LEVEL_DISTRICT = "3";

    private String name;
    private String adcode;
    private String level;
    private LatLonPoint center;
    private String geometry;
    /**
     * Each DistrictPolygon holds an outer ring with its holes, so one area may have several
     * separate parts.
     */
    private List<DistrictPolygon> polygons;
    private List<String> polylines;
    /**
     * Stored on its own and not derived from the size of subDistricts, so the two can differ.
     */
    private int subDistrictNum;
    private List<DistrictItem> subDistricts;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Maps "1", "2" and "3" to their display names. Any other code, including null, is returned
     * unchanged, so a level "4" yields "4".
     */
    public String getLevelName() {
        if (LEVEL_PROVINCE.equals(level)) {
            return "省";
        } else if (LEVEL_CITY.equals(level)) {
            return "市";
        } else if (LEVEL_DISTRICT.equals(level)) {
            return "区";
        }
        return level;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public void setCenter(LatLonPoint center) {
        this.center = center;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public List<DistrictPolygon> getPolygons() {
        return polygons;
    }

    public void setPolygons(List<DistrictPolygon> polygons) {
        this.polygons = polygons;
    }

    public List<String> getPolylines() {
        return polylines;
    }

    public void setPolylines(List<String> polylines) {
        this.polylines = polylines;
    }

    public int getSubDistrictNum() {
        return subDistrictNum;
    }

    public void setSubDistrictNum(int subDistrictNum) {
        this.subDistrictNum = subDistrictNum;
    }

    public List<DistrictItem> getSubDistricts() {
        return subDistricts;
    }

    public void setSubDistricts(List<DistrictItem> subDistricts) {
        this.subDistricts = subDistricts;
    }

    /**
     * Prints subDistrictNum instead of the child list, so child areas are not expanded. Fields
     * that are null print as "null".
     */
    @Override
    public String toString() {
        return "DistrictItem{" + name + "(" + adcode + ") level=" + level
                + " center=" + center + " subs=" + subDistrictNum + "}";
    }
}
