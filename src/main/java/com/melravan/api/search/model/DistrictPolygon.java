/*
 * Serializable boundary of one area part: a single outer ring plus any number of hole rings, each
 * kept as a polyline string and set and read without checks.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域边界（支持外圈与洞）。
 */
public class DistrictPolygon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String outerPolyline;
    private List<String> holePolylines;

    public String getOuterPolyline() {
        return outerPolyline;
    }

    public void setOuterPolyline(String outerPolyline) {
        this.outerPolyline = outerPolyline;
    }

    public List<String> getHolePolylines() {
        return holePolylines;
    }

    public void setHolePolylines(List<String> holePolylines) {
        this.holePolylines = holePolylines;
    }
}
