/*
 * Serializable holder for a traffic request's mesh, app package name, certificate SHA1 and
 * event-query flag. Plain getters and setters fill it, and toString renders the four values as a
 * JSON object string.
 */
package com.melravan.api.maps.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TmcBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mesh;

	/**
	 * 应用包名称
	 */
	private String appPackageName;

	/**
	 * 应用证书SHA1
	 */
	private String appCerSha1;

	/**
	 * 是否需要获取交通路况事件
	 */
	private int queryEvents;

	public String getMesh() {
		return mesh;
	}

	public void setMesh(String mesh) {
		this.mesh = mesh;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppCerSha1() {
		return appCerSha1;
	}

	public void setAppCerSha1(String appCerSha1) {
		this.appCerSha1 = appCerSha1;
	}

	public int getQueryEvents() {
		return queryEvents;
	}

	public void setQueryEvents(int queryEvents) {
		this.queryEvents = queryEvents;
	}

	@Override
	public String toString() {
		// JSONObject.put with a null value removes the key, so any unset String field is missing
		// from the output instead of appearing as null.
		JSONObject jo = new JSONObject();
		try {
			jo.put("mesh", mesh);
			jo.put("appPackageName", appPackageName);
			jo.put("appCerSha1", appCerSha1);
			jo.put("queryEvents", queryEvents);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
