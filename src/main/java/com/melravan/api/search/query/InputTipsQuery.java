/*
 * Carries a query string and region, both fixed at construction, plus a page number and page size
 * that chained setters change and return this object for.
 */
package com.melravan.api.search.query;

public class InputTipsQuery {
    private final String query;
    private final String region;
    /**
     * Paging starts at page 1 with 10 entries per page; the setters accept any int, including zero
     * or negatives.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public InputTipsQuery(String query, String region) {
        this.query = query;
        this.region = region;
    }

    public String getQuery() {
        return query;
    }

    public String getRegion() {
        return region;
    }

    public int getPageNum() {
        return pageNum;
    }

    public InputTipsQuery pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public InputTipsQuery pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
