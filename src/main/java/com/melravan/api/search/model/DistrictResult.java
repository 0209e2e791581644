/*
 * Serializable result of a district search: the matched top-level DistrictItem list and its total,
 * both set by the parser without cross-checks.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区划检索结果。
 */
public class DistrictResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DistrictItem> districts;
    private int total;

    public List<DistrictItem> getDistricts() {
        return districts;
    }

    public void setDistricts(List<DistrictItem> districts) {
        this.districts = districts;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
