/*
 * Serializable input-tip entry: uid, name, address and adcode, filled by setters and read by
 * matching getters with no validation.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 输入提示条目。
 */
public class Tip implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String address;
    private String adcode;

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
}
