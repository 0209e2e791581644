/*
 * Holds the address to locate and the city that narrows the match, both fixed at construction,
 * plus a cc value whose chained setter returns this object.
 */
package com.melravan.api.search.query;

public class GeocodeQuery {
    private final String address;
    private final String city;
    /**
     * Starts at 1, as in the route queries; any int is stored unchecked.
     */
    private int cc = 1;

    public GeocodeQuery(String address, String city) {
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getCc() {
        return cc;
    }

    public GeocodeQuery cc(int cc) {
        this.cc = cc;
        return this;
    }
}
