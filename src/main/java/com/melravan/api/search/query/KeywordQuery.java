/*
 * Stores a query string and region that cannot change after construction, alongside paging values
 * adjusted by setters that return the same object for chaining.
 */
package com.melravan.api.search.query;

public class KeywordQuery {
    private final String query;
    private final String region;
    /**
     * The first page is numbered 1, not 0; the default size is 10, and neither setter checks its
     * argument.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public KeywordQuery(String query, String region) {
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

    public KeywordQuery pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public KeywordQuery pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
